/*
 * Exposes two authenticated JSON GET endpoints that pass a path value to ChordService and return
 * its result. One finds every shape for a chord name, and the other loads a single shape by UUID.
 * Both run in a system authentication context and answer with status 200 when they return
 * normally.
 */
package co.renralio.songbook.chords;

import com.jadaptive.api.permissions.AuthenticatedContext;
import com.jadaptive.api.permissions.AuthenticatedController;
import com.jadaptive.api.servlet.PluginController;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.Collection;

import org.pf4j.Extension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Controller
@Extension
public class ChordController extends AuthenticatedController implements PluginController {
	
	@Autowired
	private ChordService chordService; 
	
	/**
	 * Returns every version stored under exactly this chordName, for example all the numbered
	 * shapes of "Am".
	 */
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = "/app/api/chords/search/{name}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@AuthenticatedContext(system = true)
	public Collection<Chord> findChords(final HttpServletRequest request, final HttpServletResponse response, 
			@PathVariable String name) {
		return chordService.getChords(name);
	}
	
	/**
	 * Looks up one shape by its entity UUID, such as a UUID taken from the results of the search
	 * endpoint.
	 */
	@ResponseBody
	@ResponseStatus(HttpStatus.OK)
	@RequestMapping(value = "/app/api/chords/get/{uuid}", method = RequestMethod.GET, produces = MediaType.APPLICATION_JSON_VALUE)
	@AuthenticatedContext(system = true)
	public Chord get(final HttpServletRequest request, final HttpServletResponse response, 
			@PathVariable String uuid) {
		return chordService.getChord(uuid);
	}
}
