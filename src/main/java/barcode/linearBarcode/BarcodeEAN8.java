/*
 * Draws an EAN-8 symbol centred on a point of the paper, prints the two halves of the number under
 * the bars, and reports its size to the paper. init copies the settings from the paper. digits
 * validates the message and adds a missing check digit, EAN8Tran turns the eight digits into a
 * module string, and paint draws one narrow-width bar for each '1'. paint and calculateWidth draw
 * or measure nothing when digits returns null, and paint ends with calculateWidth.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

/**
 * EAN-8: a start guard, four odd parity digits, a centre guard, four right-hand digits and an end
 * guard; seven digits get their check digit added.
 */
public class BarcodeEAN8 extends LinearBarcode
{
	public int centreX;
	public int centreY;
	String EAN8;

	public BarcodeEAN8(BarcodeConstraints paper)
	{
		this.paper = paper;
	}

	public void init()
	{
		this.EAN8 = this.paper.getBarMessage();
		this.centreX = this.paper.getCenterX();
		this.centreY = this.paper.getCenterY();
		this.foreColor = this.paper.getForeground();
		this.barHeight = this.paper.getBarHeight();
		this.showBottomText = this.paper.getBarHRDisplay();
		this.narrowWidth = this.paper.getBarNarrowWidth();
		this.scaleMode = this.paper.getBarScaleMode();
		this.bottomLabelFont = this.paper.getBarHRFont();
		this.enableCheckDigit = this.paper.getBarCheckEnable();
		this.startingQuietZone = this.paper.getBarQuietZone();
		this.unit = this.paper.getUnit();
		this.backColor = this.paper.getBackground();
		this.isExPDF = this.paper.getIsExportToPDF();
	}

	/**
	 * The eight digits to draw, or null when the data can't be drawn.
	 */
	String digits()
	{
		String str = this.EAN8;
		if (str == null)
			return null;
		// A single character outside 0-9 rejects the whole message.
		for (int i = 0; i < str.length(); i++)
			if (str.charAt(i) < '0' || str.charAt(i) > '9')
				return null;
		// For "1234567", the weights 3, 1, 3 and so on from the right give 21 + 6 + 15 + 4 + 9 + 2
		// + 3 = 60, so check digit 0 is appended to give "12345670".
		if (str.length() == 7)
			return str + BarcodeUtil.checkCode(str);
		if (str.length() == 8)
		{
			// An eight-digit message keeps its last digit as given; only when the check is enabled
			// does a wrong check digit reject it.
			if (this.enableCheckDigit && BarcodeUtil.checkCode(str.substring(0, 7)) != str.charAt(7) - '0')
				return null;
			return str;
		}
		return null;
	}

	public static StringBuffer EAN8Tran(String str)
	{
		// The modules are a 3-module start guard, the four left digits from table row 0, a
		// 5-module centre guard, the four right digits from row 2 and a 3-module end guard.
		// paint's guard indices and calculateWidth's 67 rely on each digit entry being seven
		// modules: 3 + 28 + 5 + 28 + 3.
		StringBuffer sb = new StringBuffer("101");
		for (int i = 0; i < 4; i++)
			sb.append(BarcodeTable.EAN13Translate[0][str.charAt(i) - '0']);
		sb.append("01010");
		for (int i = 4; i < 8; i++)
			sb.append(BarcodeTable.EAN13Translate[2][str.charAt(i) - '0']);
		sb.append("101");
		return sb;
	}

	public void paint(Graphics2D g)
	{
		String str = digits();
		if (str == null)
			return;
		StringBuffer modules = EAN8Tran(str);
		float width = BarcodeUtil.getUserDimFromMils(this.narrowWidth, this.scaleMode) * this.unit;
		float height = BarcodeUtil.getUserDimFromMils(this.barHeight, this.scaleMode) * this.unit;
		// Guard bars extend a tenth of the bar height further down than the digit bars.
		float guard = height / 10;
		float left = centreX - modules.length() * width / 2;
		float top = centreY - height / 2;
		float x = left;
		for (int i = 0; i < modules.length(); i++)
		{
			// the start, centre and end guards reach below the other bars
			boolean isGuard = i < 3 || (i >= 31 && i < 36) || i >= 64;
			if (modules.charAt(i) == '1')
			{
				g.setColor(this.foreColor == null ? Color.black : this.foreColor);
				BarcodeUtil.drawbar(g, x, top, width, isGuard ? height + guard : height);
			}
			else if (this.isExPDF)
			{
				// Spaces are painted only when isExPDF is set, and then at the full guard height.
				g.setColor(this.backColor == null ? Color.white : this.backColor);
				BarcodeUtil.drawbar(g, x, top, width, height + guard);
			}
			x += width;
		}
		if (this.showBottomText)
		{
			g.setColor(this.foreColor);
			if (this.bottomLabelFont != null)
				g.setFont(this.bottomLabelFont);
			// Each half's text is centred under its digits. The left digits span modules 3 to 31,
			// so their centre is 3 + 14 = 17 modules from the left edge; the right digits start
			// after 3 + 28 + 5 = 36 modules, so their centre is at 36 + 14 = 50.
			BarcodeUtil.printBarcodeDataM(str.substring(0, 4), g, (int)(left + 17 * width), (int)(top + height), (int)(28 * width));
			BarcodeUtil.printBarcodeDataM(str.substring(4), g, (int)(left + 50 * width), (int)(top + height), (int)(28 * width));
		}
		calculateWidth();
	}

	public void calculateWidth()
	{
		String str = digits();
		if (str == null)
			return;
		float width = BarcodeUtil.getUserDimFromMils(this.narrowWidth, this.scaleMode) * this.unit;
		float height = BarcodeUtil.getUserDimFromMils(this.barHeight, this.scaleMode) * this.unit;
		float quietZone = BarcodeUtil.getUserDimFromMils(this.startingQuietZone, this.scaleMode) * this.unit;
		Rectangle2D label = BarcodeUtil.getBounds(str.substring(0, 1), this.bottomLabelFont);
		// 67 is the module count of the symbol. The box adds a quiet zone and one label
		// character's width on each side, and two label character heights to the bar height.
		this.barD.setSize((int)(2 * quietZone + 67 * width + 2 * label.getWidth()), (int)(height + 2 * label.getHeight()));
		this.paper.setBarDimension(this.barD);
	}
}
