package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * The text styles a paragraph gives its text: their names, by style type (the index). A
 * paragraph holds a property of each name as the default of its text; style nodes set one of
 * them for the text inside them. The names are those of the same properties of the report
 * fields.
 */
public interface StyleTypeDef {
	/**
	 * 0 font face, 1 bold, 2 italic, 3 font size, 4 background, 5 foreground, 6 underline colour,
	 * 7 strikeout colour, 8 underline, 9 underline style, 10 strikeout, 11 strikeout style,
	 * 12 URL, 13 superscript/subscript
	 */
	public static final String[] TYPE_NAME = { "FontFace", "Bold", "Italic", "FontSize", "Background",
			"Foreground", "UnderlineColor", "StrikeOutColor", "Underline", "UnderlineStyle", "StrikeOut",
			"StrikeOutStyle", "URL", "SuperSubscript" };
}
