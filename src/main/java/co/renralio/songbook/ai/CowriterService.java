/*
 * Contract for the song co-writer chat: answering requests and ending a song's chat.
 */
package co.renralio.songbook.ai;

import co.renralio.songbook.Song;

public interface CowriterService {

	String processRequest(String uuid, String text, String lyrics);

	void clearCurrentChat(Song song);
}
