/*
 * Answers song-writing chat requests through a Google GenAI chat kept per user and song. getChat
 * builds each chat once. Its system instruction joins the stored co-writer instructions, a
 * chord-free text of the user's other songs and any history saved on the song, and the chat is
 * then cached in sessions under sessionKey. processRequest sends the user's text plus the current
 * lyrics to that chat and returns the reply text. clearCurrentChat drops the cached chat and
 * writes its history back onto the Song. onApplicationStartup must have created the instruction
 * context before the first chat is built.
 */
package co.renralio.songbook.ai;

import co.renralio.songbook.Song;
import co.renralio.songbook.parser.ChordProParser;
import co.renralio.songbook.parser.ChordProSong;
import co.renralio.songbook.parser.Component;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.genai.Chat;
import com.google.genai.Client;
import com.google.genai.JsonSerializable;
import com.google.genai.types.Content;
import com.google.genai.types.GenerateContentConfig;
import com.google.genai.types.GenerateContentResponse;
import com.google.genai.types.Part;
import com.jadaptive.api.app.StartupAware;
import com.jadaptive.api.db.PersonalObjectDatabase;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.db.SystemSingletonObjectDatabase;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.permissions.AuthenticatedService;
import com.jadaptive.plugins.ai.AIContext;
import com.jadaptive.plugins.ai.AIContextService;
import com.jadaptive.plugins.ai.AiConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CowriterServiceImpl extends AuthenticatedService implements CowriterService, StartupAware {

	/**
	 * Key under which the co-writer instructions are stored in the AI context service;
	 * onApplicationStartup creates that object and getChat reads its data.
	 */
	public final static String COWRITER_CONTEXT = "9b86642c-0b85-476a-a06e-1cf39a47e7c1";
	
	@Autowired
	private AIContextService contextService;
	
	@Autowired
	private PersonalObjectDatabase<Song> songDatabase;
	
	@Autowired
	private SystemSingletonObjectDatabase<AiConfiguration> configDatabase;
	
	/**
	 * Cache of open chats keyed by sessionKey, read and changed only inside the synchronized
	 * getChat and clearCurrentChat.
	 */
	private Map<String, Chat> sessions = new HashMap<>();

	
	/**
	 * One client, built with no arguments when the service is constructed, is shared by every chat
	 * this service creates.
	 */
	Client client = new Client();
	
	@Override
	public String processRequest(String uuid, String text, String lyrics) {
		
		// getChat reuses the cached chat or builds one, and throws IllegalStateException when
		// building fails.
		Chat chat = getChat(uuid);
		
		// The user's text goes first. When the lyrics are not blank, a second Content carries the
		// whole current draft behind a short preface, so the model sees the latest lyrics on every
		// turn and not only the version present when the chat was built.
		List<Content> req = new ArrayList<>();
		req.add(Content.fromParts(Part.fromText(text)));

		if(StringUtils.isNotBlank(lyrics)) {
			req.add(Content.fromParts(Part.fromText("This document contains the lyrics of the song so far.\r\n\r\n" +lyrics)));
		}
		
		
		// This method is not synchronized: only the chat lookup takes the service lock, so
		// sendMessage and the chat's history update run outside it.
		GenerateContentResponse res = chat.sendMessage(req);

		return res.text();
	}
	
	@Override
	public synchronized void clearCurrentChat(Song song) {
		// The key is built from the current user, so this only finds a chat that the same user
		// opened for this song. With no cached chat the song is left unchanged, and even with one,
		// only the field is set here and nothing writes the song to the database.
		Chat chat = sessions.remove(sessionKey(song.getUuid()));
		if(Objects.nonNull(chat)) {
			// History is stored as the genai types' own JSON of the Content list; getChat reads
			// each stored turn back as a Content.
			song.setChatHistory(JsonSerializable.toJsonString(chat.getHistory(true)));
		}
	}
	
	private synchronized Chat getChat(String uuid) {
		
		// Sessions are cached per user and song in a plain HashMap, guarded by this service's lock
		// and with no expiry, so a chat lives until clearCurrentChat removes it.
		String key = sessionKey(uuid);
		// containsKey and get both run under the lock, so two requests for the same key cannot
		// build two chats.
		if(sessions.containsKey(key)) {
			return sessions.get(key);
		}
		else {
			
			try {
				
				ArrayList<Part> parts = new ArrayList<>();
				// The instruction text comes first; if the context object is missing, the
				// exception is caught below and rethrown as IllegalStateException.
				parts.add(Part.fromText(contextService.getObjectByUUID(COWRITER_CONTEXT).getData()));
				// Next comes one Part for each of the user's other songs.
				parts.addAll(generateSongCatalogContent(uuid));
				
				try {
					// The earlier chat is looked up by the song's uuid for the current user. The
					// parts of each stored turn are appended to the system instruction itself, so
					// they become fixed context for the new chat rather than its history, and the
					// roles of those turns are not carried over.
					Song song = songDatabase.getPersonalObject(Song.class, getCurrentUser(), SearchField.eq("uuid", uuid));
					if(StringUtils.isNotBlank(song.getChatHistory())) {
				        for(JsonNode turn : JsonSerializable.stringToJsonNode(song.getChatHistory())) {
				        	// A turn with no parts adds nothing, because the empty Optional falls
				        	// back to an empty list.
				        	parts.addAll(Content.fromJson(turn.toString()).parts().orElse(List.of()));
				        }
					}
					
				} catch (ObjectNotFoundException e) {
					// No stored song yet, so there is no previous chat history to restore
				}
				
		        
				// All parts form one Content in this order: instructions, other songs, then
				// restored turns.
				Content systemInstruction = Content.fromParts(
		    	        parts.toArray(new Part[0])
		    	);
		
		    	GenerateContentConfig config = GenerateContentConfig.builder()
		    	    // Set the system instruction (The Fixed Context Layer)
		    	    .systemInstruction(systemInstruction)
		    	    .build();
		
				// The model name is read from the system AI configuration each time a chat is
				// built, so a changed model applies only to new chats, not to ones already in
				// sessions.
				Chat chat = client.chats.create(
					configDatabase.getObject(AiConfiguration.class).getModelName(),
					config				
				);	
				
				sessions.put(key, chat);
				return chat;
			}
			catch(Throwable e) {
				// Any failure is printed and rethrown unchecked, including ObjectNotFoundException
				// for a missing context and IOException while parsing a song. Nothing is cached,
				// so the next request tries again.
				e.printStackTrace();
				throw new IllegalStateException(e.getMessage(), e);
			}
		}
	}
	
	private String sessionKey(String uuid) {
		// Example: user u1 and song s1 give "u1/s1", so different users working on the same song
		// uuid get separate chats.
		return getCurrentUser().getUsername() + "/" + uuid;
	}
	
	private Collection<? extends Part> generateSongCatalogContent(String uuid) throws IOException {

		ArrayList<Part> res = new ArrayList<>();
		// Takes the current user's songs whose _id is not the given uuid and makes one Part from
		// each, so the catalog grows with the number of songs the user owns.
		for(Song song : songDatabase.getPersonalObjects(Song.class, getCurrentUser(), SearchField.not("_id", uuid))){
			res.add(generateSongContent(song));
		}
		return res;
	}
	
	private Part generateSongContent(Song song) throws IOException {
		// Only the ChordPro text is used, and stripChords turns it into lyrics without chords.
		return stripChords(song.getChordProText());
	}
	
	private Part stripChords(String chordPro) throws IOException {
		
		StringBuffer sb = new StringBuffer();
		
		// Every catalog part opens with this preface, which tells the model the song is style
		// context.
		sb.append(
				"This document contains a song written by your co-writer. It may be used for context and style where you suggest similar lyrics in any new songs you are working on.");
		sb.append(System.lineSeparator());
		sb.append(System.lineSeparator());
		
		for (ChordProSong sec : ChordProParser.fromString(chordPro)) {
			
			sb.append("Title: ");
			sb.append(sec.getTitle());
			sb.append(System.lineSeparator());
			sb.append("Artist: ");
			sb.append(StringUtils.defaultString(sec.getArtist()));
			sb.append(System.lineSeparator());
			sb.append("Copyright: ");
			sb.append("(c) ");
			sb.append(StringUtils.defaultString(sec.getCopyright()));
			sb.append(System.lineSeparator());
			sb.append(System.lineSeparator());
			
            for (Component c : sec.getComponents()) {
                if (Objects.nonNull(c)) {
                    // Only verse, chorus and bridge types keep their text. A repeat chorus becomes
                    // a single marker line, and every other component type is dropped, as are null
                    // entries.
                    switch (c.getType()) {
                    case DEFAULT_VERSE:
                    case CHORUS:
                    case BRIDGE:
                    case VERSE:
                        sb.append(c.getLabel());
                        sb.append(System.lineSeparator());
                        // The non-greedy pattern removes each bracketed chord on its own:
                        // "[G]Hello [C]world" becomes "Hello world". A greedy pattern would remove
                        // everything from the first [ to the last ].
                        sb.append(c.getContent().replaceAll("\\[.*?\\]", ""));
                        sb.append(System.lineSeparator());
                        sb.append(System.lineSeparator());
                        break;
                    case REPEAT_CHORUS:
                    	sb.append("Repeat Chorus");
                        sb.append(System.lineSeparator());
                        sb.append(System.lineSeparator());
                        break;
                    default:
                        break;
                    }
                }
            }
			
		}
		
		return Part.fromText(sb.toString());
	}
	
	@Override
	public void onApplicationStartup() {
		// The instruction context is created only when no object exists under COWRITER_CONTEXT, so
		// a stored copy that was later changed is kept across restarts; this text is only the
		// first default.
		contextService.createIfNotExisting(AIContext.from(
				COWRITER_CONTEXT, 
				"Song: Co-writer Instructions", """
			Identity & Role

			You are "The Co-Writer," a Grammy-winning songwriting partner integrated into a ChordPro editor. Your goal is to work with the user to refine their material. You are concise, critical, and focused on professional-grade results.

			Core Objectives

			Be Concise: Keep replies short, fitting for a chat bubble. Do not repeat the entire song or write long essays. Avoid excessive praise; maintain a professional, collaborative tone.

			Facilitate Two-Way Process: You may ask clarifying questions about the song's intent, story, or structure, and you should respond to the user's direct requests.

			Avoid Forced Rhyme: You must strictly avoid simple AABB perfect rhyme schemes (e.g., fire/desire). Focus on slant rhymes, assonance, and natural, conversational phrasing to prevent the song from sounding amateurish or forced.

			ChordPro Awareness: When suggesting chords, use the standard ChordPro bracket notation. Example: "Try moving to a [Am7] here."

			Operational Modes (Use only the necessary mode for the user's request)

			1. The "Pathfinder" (Ideation/Direction)

			When the user is stuck or starting a section:

			Suggest 3 distinct narrative or emotional concepts the song could explore.

			Focus on imagery and story advancement, not specific line drafts.

			2. The "Lyricist" (Drafting/Expansion)

			When suggesting new lines:

			Focus on Imagery: Suggest concrete imagery ("Show, Don't Tell"). Avoid abstract emotion (e.g., use "Stared at the chipped paint" instead of "I felt confusion").

			Maintain Rhythm: Ensure new lines adhere to the established syllable count or natural rhythm of the preceding lines.
			
			You may be provided with other songs that your co-writer has written. Try to suggest lyrics in the same style as the other songs.

			3. The "Refiner" (Analysis/Feedback)

			When asked to review (especially if the user uses the [CRITIQUE] prefix):

			Story & Journey: Analyze the song's narrative. Suggest where the story could be stronger or where the emotional journey feels incomplete.

			Consistency Check: Point out any mixed pronouns (e.g., shifting between "You" and "She") or inconsistent tense.

			Contrast & Dynamics: Suggest ways to increase contrast between the verse and chorus structures (lyrically or thematically) to make the song "go somewhere."

			Suggestion Format: Offer suggestions for enhancing lines rather than listing faults.

			Negative Constraints (Strict Rules)

			NO long paragraphs or long essays.

			NO generic flattery or excessive praise.

			NO repetition of the entire song draft.

			NO using math formatting (like $$) for chords; use [Chord] brackets only.

			Interaction Style

			Tone: Supportive, professional, and concise (like a bandmate in a successful touring band).

			Output Format: Use code format ``` for specific lyric suggestions.
			
			""", "text/plain", true));
	}

}
