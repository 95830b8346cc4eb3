/*
 * Represents one parsed ChordPro element: a type, an optional label and, for section types, the
 * body text. Type links each kind to its directive name and closing directive, and toString writes
 * the component back out as ChordPro source.
 */
package co.renralio.songbook.parser;

import org.apache.commons.lang3.StringUtils;

public class Component {

	Type type;
	String value;

	public static enum Type {

		TITLE("title"), 
		ARTIST("artist"), 
		COPYRIGHT("copyright"),
		CHORUS("start_of_chorus", "end_of_chorus"), 
		DEFAULT_VERSE(""),
		VERSE("start_of_verse", "end_of_verse"), 
		CHORD("chord"), 
		COMMENT("comment"), 
		PRIVATE_COMMENT(""), 
		NEWLINE(""), 
		TRANSPOSE("transpose"), 
		REPEAT_CHORUS("chorus"), 
		BRIDGE("start_of_bridge", "end_of_bridge"), 
		PAGE_BREAK("new_page");

		/**
		 * Single-name types use the same text to open and close; DEFAULT_VERSE, PRIVATE_COMMENT
		 * and NEWLINE have an empty directive.
		 */
		Type(String directive) {
			this(directive, directive);
		}

		Type(String directive, String end) {
			this.directive = directive;
			this.end = end;
		}

		String directive;
		String end;

		public String directive() {
			return directive;
		}

		String end() {
			return end;
		}

	};

	String content = null;

	public Component(Type type) {
		this.type = type;
	}

	Component(Type type, String value, String content) {
		this.type = type;
		this.value = value;
		this.content = content;
	}

	public Component(Type type, String value) {
		this(type, value, null);
	}

	public Type getType() {
		return type;
	}

	public boolean hasContent() {
		switch (type) {
		case CHORUS:
		case DEFAULT_VERSE:
		case VERSE:
		case BRIDGE:
			return true;
		default:
			return false;
		}
	}

	public String getContent() {
		// Null content reads as an empty string, and so does a null label in getLabel.
		return StringUtils.defaultString(content);
	}

	public String getLabel() {
		return StringUtils.defaultString(value);
	}

	@Override
	public String toString() {
		if (type == Type.PRIVATE_COMMENT) {
			return String.format("# %s%s", value, System.lineSeparator());
		} else if (type == Type.NEWLINE) {
			return System.lineSeparator();
		}
		var b = new StringBuilder();
		if (type != Type.DEFAULT_VERSE) {
			b.append("{");
			b.append(type.directive());
			if (StringUtils.isNotBlank(value)) {
				b.append(": ");
				b.append(value);
			}
			b.append("}");
			b.append(System.lineSeparator());
		}

		if (hasContent()) {
			b.append(content);

			if (type != Type.DEFAULT_VERSE) {
				b.append("{");
				b.append(type.end());
				b.append("}");
				b.append(System.lineSeparator());
			}
		}
		return b.toString();
	}

	public void setValue(String value) {
		this.value = value;
	}

}
