/*
 * Draws a Code 128 symbol centred on a point of the paper, with optional text under it, and
 * reports its size back to the paper. init copies the settings from the BarcodeConstraints paper
 * and must run before paint or calculateWidth. encode turns the message into symbol values,
 * modules measures them, and paint draws each value's width pattern as alternating bars and
 * spaces. paint and calculateWidth both re-encode the message and do nothing when it can't be
 * encoded, and paint ends by calling calculateWidth so the paper's dimension follows each paint.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

/**
 * Code 128 in code set A, B or C, or chosen from the data (C for an even number of digits, else B).
 */
public class Barcode128 extends LinearBarcode
{
	/**
	 * These code set values are also added to 103 to give the start symbol: 103 for A, 104 for B
	 * and 105 for C.
	 */
	public static final int CODE128A = 0;
	public static final int CODE128B = 1;
	public static final int CODE128C = 2;
	public static final int CODE128AUTO = 3;

	public int centreX;
	public int centreY;
	String message;
	int type;

	public Barcode128(BarcodeConstraints paper)
	{
		this.paper = paper;
	}

	public void init()
	{
		this.message = this.paper.getBarMessage();
		this.type = this.paper.getBar128Type();
		this.centreX = this.paper.getCenterX();
		this.centreY = this.paper.getCenterY();
		this.foreColor = this.paper.getForeground();
		this.barHeight = this.paper.getBarHeight();
		this.showBottomText = this.paper.getBarHRDisplay();
		this.narrowWidth = this.paper.getBarNarrowWidth();
		this.scaleMode = this.paper.getBarScaleMode();
		this.bottomLabelFont = this.paper.getBarHRFont();
		this.startingQuietZone = this.paper.getBarQuietZone();
		this.unit = this.paper.getUnit();
		this.backColor = this.paper.getBackground();
		this.isExPDF = this.paper.getIsExportToPDF();
	}

	/**
	 * The symbol values of the data with start, check and stop symbols, or null when the data
	 * can't be written in the code set.
	 */
	static int[] encode(String data, int type)
	{
		if (data == null || data.length() == 0)
			return null;
		// Auto picks C only for an all-digit message of even length, because C packs two digits
		// into each symbol; "1234" becomes C, while "123" and "12A4" become B.
		if (type == CODE128AUTO)
		{
			type = CODE128C;
			for (int i = 0; i < data.length(); i++)
				if (data.charAt(i) < '0' || data.charAt(i) > '9')
					type = CODE128B;
			if (data.length() % 2 != 0)
				type = CODE128B;
		}
		int count = type == CODE128C ? data.length() / 2 : data.length();
		// A message of odd length can't be split into digit pairs for set C, so it has no
		// encoding.
		if (type == CODE128C && data.length() % 2 != 0)
			return null;
		int[] values = new int[count + 3];
		values[0] = 103 + type;
		int sum = values[0];
		for (int i = 0; i < count; i++)
		{
			int v;
			if (type == CODE128C)
			{
				char hi = data.charAt(2 * i), lo = data.charAt(2 * i + 1);
				if (hi < '0' || hi > '9' || lo < '0' || lo > '9')
					return null;
				v = (hi - '0') * 10 + (lo - '0');
			}
			else
			{
				char c = data.charAt(i);
				// Set A maps control characters 0-31 to 64-95 and space through underscore to
				// 0-63; set B maps space through DEL to 0-95; any character outside these ranges
				// gives null.
				if (type == CODE128A)
					v = c < 32 ? c + 64 : c - 32;
				else
					v = c - 32;
				if (v < 0 || v > 95 || c > 127 || (type == CODE128A && c > 95))
					return null;
			}
			values[i + 1] = v;
			// The check sum weights the start value by 1 and each data symbol by its position. For
			// "1234" in set C the values are 105, 12 and 34, so the sum is 105 + 12 + 68 = 185,
			// the check value is 185 % 103 = 82, and the result is 105, 12, 34, 82, 106.
			sum += v * (i + 1);
		}
		values[count + 1] = sum % 103;
		values[count + 2] = 106;
		return values;
	}

	/**
	 * The width in modules of the symbols.
	 */
	static int modules(int[] values)
	{
		int n = 0;
		for (int i = 0; i < values.length; i++)
		{
			// Each table entry is a string of element widths in modules, so the symbol's width is
			// the sum of all those digits.
			String p = BarcodeTable.code128[values[i]];
			for (int j = 0; j < p.length(); j++)
				n += p.charAt(j) - '0';
		}
		return n;
	}

	public void paint(Graphics2D g)
	{
		int[] values = encode(this.message, this.type);
		if (values == null)
			return;
		float width = BarcodeUtil.getUserDimFromMils(this.narrowWidth, this.scaleMode) * this.unit;
		float height = BarcodeUtil.getUserDimFromMils(this.barHeight, this.scaleMode) * this.unit;
		// Starting half the total width to the left of centreX centres the symbol horizontally,
		// and top centres the bars vertically on centreY in the same way.
		float left = centreX - modules(values) * width / 2;
		float top = centreY - height / 2;
		float x = left;
		for (int i = 0; i < values.length; i++)
		{
			String p = BarcodeTable.code128[values[i]];
			for (int j = 0; j < p.length(); j++)
			{
				float w = (p.charAt(j) - '0') * width;
				// Even positions in a pattern are bars and odd positions are spaces; spaces are
				// filled with the background colour only when isExPDF is set and are otherwise
				// left unpainted.
				if (j % 2 == 0)
				{
					g.setColor(this.foreColor == null ? Color.black : this.foreColor);
					BarcodeUtil.drawbar(g, x, top, w, height);
				}
				else if (this.isExPDF)
				{
					g.setColor(this.backColor == null ? Color.white : this.backColor);
					BarcodeUtil.drawbar(g, x, top, w, height);
				}
				x += w;
			}
		}
		if (this.showBottomText)
		{
			g.setColor(this.foreColor);
			if (this.bottomLabelFont != null)
				g.setFont(this.bottomLabelFont);
			// The text is centred under the extent actually drawn, which runs from left to the
			// final x.
			BarcodeUtil.printBarcodeDataM(this.message, g, (int)((left + x) / 2), (int)(top + height), (int)(x - left));
		}
		calculateWidth();
	}

	public void calculateWidth()
	{
		int[] values = encode(this.message, this.type);
		if (values == null)
			return;
		float width = BarcodeUtil.getUserDimFromMils(this.narrowWidth, this.scaleMode) * this.unit;
		float height = BarcodeUtil.getUserDimFromMils(this.barHeight, this.scaleMode) * this.unit;
		float quietZone = BarcodeUtil.getUserDimFromMils(this.startingQuietZone, this.scaleMode) * this.unit;
		Rectangle2D label = BarcodeUtil.getBounds(this.message.substring(0, 1), this.bottomLabelFont);
		// The reserved box is the bars plus a quiet zone and one label character's width on each
		// side, and the bar height plus two label character heights. The bounds of the first
		// message character serve as the measure; encode has already rejected an empty message.
		this.barD.setSize((int)(2 * quietZone + modules(values) * width + 2 * label.getWidth()), (int)(height + 2 * label.getHeight()));
		this.paper.setBarDimension(this.barD);
	}
}
