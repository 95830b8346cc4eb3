package co.renralio.songbook.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class ChordProSong {
	List<Component> indexedComponents = new ArrayList<>();
	Map<String, Component> componentsByDirective = new HashMap<String, Component>();

	public void appendComponent(Component component) {
		indexedComponents.add(component);
		// A later component with the same directive replaces the earlier one, so getTitle returns
		// the last title; types with an empty directive all share one key.
		componentsByDirective.put(component.getType().directive(), component);
	}

	public Collection<Component> getComponents() {
		return indexedComponents;
	}

	@Override
	public String toString() {
		return indexedComponents.parallelStream().map(component -> component.toString())
				.collect(Collectors.joining());
	}

	public String getTitle() {
		return getComponentValue(Component.Type.TITLE);
	}

	public String getArtist() {
		return getComponentValue(Component.Type.ARTIST);
	}

	public String getCopyright() {
		return getComponentValue(Component.Type.COPYRIGHT);
	}

	private String getComponentValue(Component.Type type) {
		var c = componentsByDirective.get(type.directive());
		if (Objects.nonNull(c)) {
			return c.getLabel();
		}
		return null;
	}

}
