package jet.reportLogic.objectLogic.paragraphLogic;

import guitools.toolkit.Unit;

import jet.naming.EnumerationConstant;

/**
 * Defaults and value lists of paragraphs. Lengths are in report units (Unit).
 */
public interface ParagraphConstant {
	/** single line spacing: 12 points (240 twips) */
	public static final int SINGLE_LINE_SPACING = Unit.UNITS_PER_INCH / 6;

	/** distance of the default tab stops: half an inch */
	public static final int DEFAULT_TABSTOPPOS = Unit.UNITS_PER_INCH / 2;

	/** the values of the underline style (UnderlineStyle) */
	public static final String[] UNDERLINE_STYLE_NAME = EnumerationConstant.UNDERLINE_STYLE_NAME;

	/** the values of the superscript/subscript style: 0 none, 1 superscript, 2 subscript */
	public static final String[] SUPERSUBSCRIPT_NAME = EnumerationConstant.SUPERSUBSCRIPT_NAME;

	/** the values of the strikeout style (StrikeOutStyle) */
	public static final String[] STRIKETHROUGH_NAME = EnumerationConstant.STRIKETHROUGH_NAME;
}
