package barcode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Helpers the symbologies share: sizes, check digits, add-on codes, bars and the human readable
 * text.
 */
public class BarcodeUtil
{
	public static final int SCALEENGLISH = 0;
	public static final int SCALEMETRIC = 1;
	public static final int SCALEPOINT = 2;

	/**
	 * A size in the scale mode's unit (mils, tenths of a millimetre or points) in points.
	 */
	public static float getUserDimFromMils(int value, int scaleMode)
	{
		// Mils are thousandths of an inch and a point is 1/72 inch, so 10 mils gives 0.72 points.
		// Metric values are tenths of a millimetre, 254 to the inch, so 10 (1 mm) gives about 2.83
		// points. Any unknown mode is treated as English.
		switch (scaleMode)
		{
			case SCALEMETRIC:
				return value * 72f / 254f;
			case SCALEPOINT:
				return value;
			default:
				return value * 72f / 1000f;
		}
	}

	/**
	 * The EAN/UPC check digit of the digits given: weights 3 and 1 from the rightmost digit.
	 */
	public static int checkCode(String digits)
	{
		int sum = 0;
		// The expression w = 4 - w switches the weight between 3 and 1, starting at 3 on the
		// rightmost digit. For "1234567" the sum is 7*3+6+5*3+4+3*3+2+1*3 = 60, so the check digit
		// is 0. Characters are not checked to be digits.
		for (int i = digits.length() - 1, w = 3; i >= 0; i--, w = 4 - w)
			sum += (digits.charAt(i) - '0') * w;
		// The outer % 10 turns a remainder of 0 into a check digit of 0 rather than 10. An empty
		// string also gives 0.
		return (10 - sum % 10) % 10;
	}

	/**
	 * The Code 39 check character: the sum of the characters' values modulo 43.
	 */
	public static char checkCode2(String data)
	{
		String chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";
		int sum = 0;
		for (int i = 0; i < data.length(); i++)
		{
			// Characters outside the set add nothing, so lower case letters are skipped rather
			// than rejected.
			int v = chars.indexOf(data.charAt(i));
			if (v >= 0)
				sum += v;
		}
		return chars.charAt(sum % 43);
	}

	/**
	 * The modules of a 2-digit add-on: its parity comes from the value modulo 4.
	 */
	public static StringBuffer supplement2Tran(String data)
	{
		// The data must hold at least two digits, and parseInt throws on anything else. Remainders
		// 0 to 3 give the parities odd-odd, odd-even, even-odd and even-even. For "34", 34 % 4 =
		// 2, so the first digit is even and the second odd.
		int value = Integer.parseInt(data) % 4;
		// The add-on starts with the "1011" guard, and "01" separates its digits.
		StringBuffer sb = new StringBuffer("1011");
		for (int i = 0; i < 2; i++)
		{
			if (i > 0)
				sb.append("01");
			boolean even = (i == 0) ? value >= 2 : value % 2 == 1;
			sb.append(BarcodeTable.EAN13Translate[even ? 1 : 0][data.charAt(i) - '0']);
		}
		return sb;
	}

	/**
	 * The modules of a 5-digit add-on: its parity comes from the weighted sum of its digits.
	 */
	public static StringBuffer supplement5Tran(String data)
	{
		int sum = 0;
		for (int i = 0; i < 5; i++)
			sum += (data.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
		String parity = BarcodeTable.supplement5Table[sum % 10];
		StringBuffer sb = new StringBuffer("1011");
		for (int i = 0; i < 5; i++)
		{
			if (i > 0)
				sb.append("01");
			sb.append(BarcodeTable.EAN13Translate[parity.charAt(i) - '0'][data.charAt(i) - '0']);
		}
		return sb;
	}

	/**
	 * The width in narrow modules of Codabar elements: a wide element is ratio modules, and a
	 * narrow gap follows each character.
	 */
	public static float getCodabarLength(StringBuffer data, int length, int ratio)
	{
		float width = 0;
		for (int i = 0; i < length; i++)
		{
			width += data.charAt(i) == '1' ? ratio : 1;
			// A narrow gap of one module follows every seven elements. With 14 elements, three of
			// them wide at ratio 3, the width is 9 + 11 + 2 = 22.
			if ((i + 1) % 7 == 0)
				width++;
		}
		return width;
	}

	public static void drawbar(Graphics2D g, float x, float y, float width, float height)
	{
		g.fill(new Rectangle2D.Float(x, y, width, height));
	}

	public static Rectangle2D getBounds(String text, Font font)
	{
		// A null font is measured as 10-point plain Dialog.
		if (font == null)
			font = new Font("Dialog", Font.PLAIN, 10);
		return font.getStringBounds(text, new FontRenderContext(null, true, true));
	}

	/**
	 * Text before the bars: it ends at x, its top on y.
	 */
	public static void printBarcodeDataB(String text, Graphics2D g, int x, int y)
	{
		FontMetrics fm = g.getFontMetrics();
		// The text ends one pixel short of x so it does not touch the bars.
		g.drawString(text, x - fm.stringWidth(text) - 1, y + fm.getAscent());
	}

	/**
	 * Text after the bars: it starts at x, its top on y.
	 */
	public static void printBarcodeDataA(String text, Graphics2D g, int x, int y)
	{
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, x + 1, y + fm.getAscent());
	}

	/**
	 * Text under the bars, centred on x over a span of the given width, its top on y.
	 */
	public static void printBarcodeDataM(String text, Graphics2D g, int x, int y, int width)
	{
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, x - fm.stringWidth(text) / 2, y + fm.getAscent());
	}

	/**
	 * Text over an add-on's bars, centred on x, its bottom on y.
	 */
	public static void printBarcodeDataU(String text, Graphics2D g, int x, int y, int width)
	{
		FontMetrics fm = g.getFontMetrics();
		// The baseline is lifted by the descent so that descenders end on y.
		g.drawString(text, x - fm.stringWidth(text) / 2, y - fm.getDescent());
	}
}
