/*
 * HTTP endpoints behind the song pages: a forward to the new-song editor, saving and downloading a
 * user's ChordPro text, converting editor HTML back to ChordPro, passing requests to the cowriter
 * service, and rendering single editor components or chord diagrams as markup. Song reads and
 * writes go through songDatabase with the current user, and rendering goes through htmlService.
 * Several endpoints catch any Throwable and return a failed RequestStatus with the exception
 * message, while downloadChordProText and generateComponent let failures surface as exceptions.
 */
package co.renralio.songbook;

import co.renralio.songbook.ai.CowriterService;
import co.renralio.songbook.chordpro.ChordProConversionService;
import co.renralio.songbook.html.HtmlRenderingService;
import co.renralio.songbook.parser.ChordProParser;
import co.renralio.songbook.parser.ChordProSong;
import co.renralio.songbook.parser.Component;

import com.jadaptive.api.db.PersonalObjectDatabase;
import com.jadaptive.api.db.SearchField;
import com.jadaptive.api.entity.ObjectNotFoundException;
import com.jadaptive.api.json.RequestStatus;
import com.jadaptive.api.json.RequestStatusImpl;
import com.jadaptive.api.permissions.AuthenticatedController;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Extension
public class SongController extends AuthenticatedController {

	static Logger log = LoggerFactory.getLogger(SongController.class);

	@Autowired
	private PersonalObjectDatabase<Song> songDatabase;

	@Autowired
	private HtmlRenderingService htmlService;

	@Autowired
	private CowriterService cowriter;

	@Autowired
	private ChordProConversionService conversionService;

	@RequestMapping(value = "/chordpro-wysiwyg", method = RequestMethod.GET)
	@ResponseStatus(value = HttpStatus.OK)
	public void forwardToChordProPage(HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// Server-side forward, so the browser's URL stays /chordpro-wysiwyg while the page
		// registered under the chordpro-wysiwyg path renders the response.
		request.getRequestDispatcher("/app/ui/chordpro-wysiwyg").forward(request, response);
	}

	@RequestMapping(value = "/app/api/songs/cowrite/{uuid}", method = RequestMethod.POST)
	@ResponseBody
	public RequestStatus cowriterRequest(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String lyrics, @RequestParam String requestText, @PathVariable String uuid)
			throws IOException {
		try {
			// The uuid, request text and lyrics go to the cowriter unchanged; its result becomes
			// the status payload, and any failure becomes a false status carrying the exception
			// message, which may be null.
			return new RequestStatusImpl(true, cowriter.processRequest(uuid, requestText, lyrics));
		} catch(Throwable e) {
			return new RequestStatusImpl(false, e.getMessage());
		}
	}

	@RequestMapping(value = "/app/api/songs/chordpro", method = RequestMethod.POST)
	@ResponseBody
	public RequestStatus convertToChordPro(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String html)
			throws IOException {
		try {
			// Turns the editor's HTML back into ChordPro text for the client; no song is read or
			// stored here.
			return new RequestStatusImpl(true, conversionService.generateChordProText(html));
		} catch(Throwable e) {
			return new RequestStatusImpl(false, e.getMessage());
		}
	}

	@RequestMapping(value = "/app/api/songs/save/{uuid}", method = RequestMethod.POST)
	@ResponseBody
	public RequestStatus saveSong(HttpServletRequest request, HttpServletResponse response,
			@RequestParam String chordProText, @PathVariable String uuid)
			throws IOException {
		Song song;
		
		try {
			// An existing song is updated in place; ObjectNotFoundException is the signal to
			// create a new one under the client-supplied uuid.
			song = songDatabase.getPersonalObject(Song.class, getCurrentUser(), SearchField.eq("uuid", uuid));
		} catch(ObjectNotFoundException e) {
			song = new Song();
			song.setUuid(uuid);

			// Picks a default name from how many of the user's songs match "Untitled" under a like
			// search: with no match it is "Untitled", and with two matches it becomes
			// "Untitled(2)". The count runs before the new song is saved, so the new song is not
			// counted.
			long count = songDatabase.getPersonalObjectCount(Song.class, getCurrentUser(), SearchField.like("name", "Untitled"));
			if(count > 0) {
				song.setName(String.format("Untitled(%d)", count));
			} else {
				song.setName("Untitled");
			}
		}

		try {
			// Parsing comes before any field changes, so text that fails to parse saves nothing
			// and returns a false status; only the first parsed song supplies the metadata.
			ChordProSong cps = ChordProParser.fromString(chordProText).iterator().next();
			
			song.setChordProText(chordProText);
			song.setName(StringUtils.defaultIfBlank(cps.getTitle(), song.getName()));
			song.setArtist(StringUtils.defaultIfBlank(cps.getArtist(), ""));
			song.setCopyright(StringUtils.defaultIfBlank(cps.getCopyright(), ""));
			
			// Runs before saveOrUpdate, so any change it makes to song is written by the same
			// save.
			cowriter.clearCurrentChat(song);
			
			songDatabase.saveOrUpdate(song, getCurrentUser());
			
			return new RequestStatusImpl(true);
		} catch(Throwable e) {
			log.error("Failed to save song", e);
			return new RequestStatusImpl(false, e.getMessage());
		}
	}

	@RequestMapping(value = "/app/api/songs/download/{uuid}", method = RequestMethod.GET)
	public void downloadChordProText(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String uuid)
			throws IOException {

		// Outside the try, so a missing song propagates as the lookup's own exception rather than
		// the wrapped IllegalStateException below.
		Song song = songDatabase.getPersonalObject(Song.class, getCurrentUser(), SearchField.eq("uuid", uuid));
		try {
			String chordProText = song.getChordProText();
			byte[] data = chordProText.getBytes("UTF-8");
			response.setStatus(HttpStatus.OK.value());
			// Length is the UTF-8 byte count, not the character count, so non-ASCII text such as
			// "é" (two bytes) is sized correctly.
			response.setContentLengthLong(data.length);
			response.setContentType("text/plain");
			response.setHeader("Content-Disposition", String.format("attachment; filename=\"%s\"", song.getName() + ".txt"));
			response.getOutputStream().write(data);
		} catch(Throwable e) {
			log.error("Failed to download chordpro text", e);
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
	
	@RequestMapping(value = "/app/api/songs/component/{directive}", method = RequestMethod.GET)
	@ResponseBody
	public RequestStatus generateComponent(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String directive)
			throws IOException {
		
		// directive must match a Component.Type constant name exactly, such as "CHORUS"; any other
		// value makes valueOf throw IllegalArgumentException before the switch.
		Component component = new Component(Component.Type.valueOf(directive));
		switch(component.getType()) {
			case TITLE:
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeTitle(component).toString()));
			case ARTIST:
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeArtist(component).toString()));
			case COMMENT:
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeComment(component).toString()));
			case COPYRIGHT:
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeCopyright(component).toString()));
			case CHORUS:
				component.setValue("Chorus");
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeChorus(component).toString()));
			case REPEAT_CHORUS:
				component.setValue("Repeat Chorus..");
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeRepeatChorus(component).toString()));
			case VERSE:
				component.setValue("Verse");
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeVerse(component).toString()));
			case BRIDGE:
				component.setValue("Bridge");
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeBridge(component).toString()));
			case CHORD:
				return new RequestStatusImpl(true, parseQuotes(htmlService.writeChords().toString()));
			case PAGE_BREAK:
				return new RequestStatusImpl(true, parseQuotes(htmlService.pageBreak().toString()));
			// Types with no case here get a false status with no payload.
			default:
				return new RequestStatusImpl(false);
		}
	
	}
	
	// Returns the markup unchanged
	private String parseQuotes(String string) {
		return string;
	}

	@RequestMapping(value = "/app/api/chord/select/{name}", method = RequestMethod.GET)
	@ResponseBody
	public RequestStatus selectChord(HttpServletRequest request, HttpServletResponse response,
			@PathVariable String name)
			throws IOException {

		try {
			// Returns writeAllChords' markup for a CHORD component carrying the path name;
			// failures give a false status with the message.
			return new RequestStatusImpl(true, htmlService.writeAllChords(new Component(Component.Type.CHORD, name)).toString());
		} catch(Throwable e) {
			return new RequestStatusImpl(false, e.getMessage());
		}
	}

	@RequestMapping(value = "/app/api/songs/newUser", method = RequestMethod.POST)
	@ResponseBody
	public RequestStatus newUser(HttpServletRequest request, HttpServletResponse response, @RequestParam String name,
			@RequestParam String emailAddress, @RequestParam Boolean marketing)
			throws IOException {

		try {
			// Only acknowledges the request; the submitted details are not used
			return new RequestStatusImpl(true);
		} catch(Throwable e) {
			return new RequestStatusImpl(false, e.getMessage());
		}
	}

}
