package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Measures the texts of paragraphs, in pixels: widths and heights (with fractional metrics when
 * precision is asked for), base lines, leading, where a text wraps and its spaces.
 */
public class ParagraphTools {

	private static final FontRenderContext PLAIN = new FontRenderContext(null, false, false);
	private static final FontRenderContext PRECISE = new FontRenderContext(null, true, true);

	private ParagraphTools() {
	}

	private static Rectangle2D bounds(String text, Font font, boolean precision) {
		return font.getStringBounds(text == null ? "" : text, precision ? PRECISE : PLAIN);
	}

	private static LineMetrics metrics(String text, Font font) {
		// An empty or null text is measured as one space, so an empty line still has a height.
		String s = text == null || text.length() == 0 ? " " : text;
		return font.getLineMetrics(s, PRECISE);
	}

	public static int textWidthUsePrecision(String text, Font font, boolean precision) {
		if (text == null || text.length() == 0 || font == null)
			return 0;
		// Widths round up: 10.2 pixels gives 11.
		return (int) Math.ceil(bounds(text, font, precision).getWidth());
	}

	/**
	 * The height of a line of the text: ascent, descent and leading.
	 */
	public static float textHeightUsePrecision(String text, Font font, boolean precision) {
		if (font == null)
			return 0;
		LineMetrics lm = metrics(text, font);
		float h = lm.getAscent() + lm.getDescent() + lm.getLeading();
		// Without precision the height rounds up: 13.4 gives 14.
		return precision ? h : (float) Math.ceil(h);
	}

	public static int textHeight(Font font) {
		return Math.round(textHeightUsePrecision(" ", font, false));
	}

	/**
	 * The width of the text before its first '.', for aligning numbers on their decimal point;
	 * the whole width when there is none.
	 */
	public static int getWidthBeforeFirstDecimalUsePrecision(String text, Font font, boolean precision) {
		if (text == null)
			return 0;
		int i = text.indexOf('.');
		return textWidthUsePrecision(i < 0 ? text : text.substring(0, i), font, precision);
	}

	/**
	 * Where the lines of the text start when it wraps at the width (pixels): breaks fall after a
	 * space when one fits, else inside the word. The first line starts at 0.
	 */
	public static int[] getWrapPostionUsePrecision(String text, Font font, int width, boolean precision) {
		Vector starts = new Vector();
		starts.addElement(new Integer(0));
		// A null text, a null font or a width of 0 or less gives just {0}.
		if (text != null && font != null && width > 0) {
			int start = 0;
			int n = text.length();
			while (start < n) {
				int end = start + 1;
				while (end <= n && textWidthUsePrecision(text.substring(start, end), font, precision) <= width)
					end++;
				// end is now the longest prefix that fits; if it reaches the end, the rest fits on
				// this line.
				end--;
				if (end >= n)
					break;
				// When not even one character fits, one is taken anyway so the loop moves on.
				if (end <= start)
					end = start + 1;
				int brk = lastBreakPos(start, end, text);
				// Example: "ab cd" at a width that fits "ab c" gives end 4 and a break after the
				// space at 3, so the starts are {0, 3}.
				int next = brk > start ? brk : end;
				starts.addElement(new Integer(next));
				start = next;
			}
		}
		int[] result = new int[starts.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) starts.elementAt(i)).intValue();
		return result;
	}

	/**
	 * The position after the last space in [start, end) of the text, or start if there is none.
	 */
	public static int lastBreakPos(int start, int end, String text) {
		if (text == null)
			return start;
		end = Math.min(end, text.length());
		// The search runs back from end - 1, so the break is the latest space that fits.
		for (int i = end - 1; i >= start; i--)
			if (text.charAt(i) == ' ')
				return i + 1;
		return start;
	}

	/**
	 * The number of spaces before the first word.
	 */
	public static int getBeforeWordWNum(String text) {
		int n = 0;
		while (text != null && n < text.length() && text.charAt(n) == ' ')
			n++;
		return n;
	}

	/**
	 * The number of spaces after the last word.
	 */
	public static int getAfterWordWNum(String text) {
		if (text == null)
			return 0;
		int n = 0;
		for (int i = text.length() - 1; i >= 0 && text.charAt(i) == ' '; i--)
			n++;
		return n;
	}

	public static int getWhiteSpaceNum(String text) {
		int n = 0;
		for (int i = 0; text != null && i < text.length(); i++)
			if (text.charAt(i) == ' ')
				n++;
		return n;
	}

	/**
	 * The distance from the top of a line to its base line.
	 */
	public static float getTextBaseLineY(String text, Font font) {
		return font == null ? 0 : metrics(text, font).getAscent();
	}

	public static float getLeading(String text, Font font) {
		return font == null ? 0 : metrics(text, font).getLeading();
	}

	/**
	 * How much wider the words measured one by one are than the whole text, for each word, in
	 * report units.
	 */
	public static int getErrorWidth(String text, Vector words, Font font) {
		if (words == null || words.size() == 0 || font == null)
			return 0;
		int sum = 0;
		for (int i = 0; i < words.size(); i++)
			sum += textWidthUsePrecision((String) words.elementAt(i), font, true);
		int whole = textWidthUsePrecision(text, font, true);
		// The division truncates. Words summing to 105 pixels against a whole of 100, over 2
		// words, give 2 pixels each before conversion.
		return Unit.convertPixelToUnit((sum - whole) / words.size());
	}
}
