/*
 * Plugin entry point; it only passes the wrapper to AbstractSpringPlugin.
 */
package co.renralio.songbook;

import com.jadaptive.api.spring.AbstractSpringPlugin;

import org.pf4j.PluginWrapper;

public class RenralioSongbookPlugin extends AbstractSpringPlugin {

	public RenralioSongbookPlugin(PluginWrapper wrapper) {
		super(wrapper);
	}
}
