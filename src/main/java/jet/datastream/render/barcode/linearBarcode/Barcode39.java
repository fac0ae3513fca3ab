/*
 * Renders a Code 39 symbol from the message held by a BarcodeConstraints. init copies the settings
 * from the constraints object into fields, and after that paint draws the symbol or calculateWidth
 * only measures it. Both paths check the message with isOK, may append a check character, and
 * expand the text through Code39Tran into a string of '0' and '1' modules. Each path then walks
 * the modules to centre them on centreX and centreY, sizes barD, and stores it back on the
 * constraints object. init must run first, since message stays null until then.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.render.barcode.BarcodeTable;
import jet.datastream.render.barcode.BarcodeUtil;

/**
 * This class implements one dimension barcode, code39.
 * 
 */
public class Barcode39 extends LinearBarcode {
	/**
	 * the center x of bar
	 */
	public int centreX;
	/**
	 * the center y of bar
	 */
	public int centreY;
	/**
	 * Raw text to encode. It is set only by init and is null before init runs.
	 */
	String message;

	/**
	 * Constructor
	 * @param paper the BarcodeConstraints that hold the entire constraints for
	 * all parameters
	 */
	public Barcode39(BarcodeConstraints paper) {
		this.paper = paper;
	}

	/**
	 * The drawing methods read only these copies, so init must run again after the constraints
	 * change.
	 */
	public void init()
	{
		this.message = paper.getBarMessage();
		this.centreX = paper.getCenterX();
		this.centreY = paper.getCenterY();
		this.foreColor = paper.getForeground();
		this.barHeight = paper.getBarHeight();
		this.showBottomText = paper.getBarHRDisplay();
		this.narrowWidth = paper.getBarNarrowWidth();
		this.enableCheckDigit = paper.getBarCheckEnable();
		this.scaleMode = paper.getBarScaleMode();
		this.bottomLabelFont = paper.getBarHRFont();
		this.startingQuietZone = paper.getBarQuietZone();
		// The ratio is truncated to an int. Only a value of exactly 3 changes the layout, where it
		// doubles the width of a module that is followed by an equal one.
		this.wideToNarrowRatio = (int)paper.getBarRatio();
		this.unit = paper.getUnit();
		this.backColor = paper.getBackground();
		this.isExPDF = paper.getIsExportToPDF();
	}

	public void paint(Graphics2D g2d)
	{
		// Draws nothing when the message is empty or holds a character missing from the Code 39
		// tables.
		if (isOK(message))
			printCode39(g2d, message);
	}
	
	public void calculateWidth()
	{
		if (isOK(message))
			calculateCode39Width(message);
	}

	/**
	 * Calculate code 39 bar width
	 * @param	orData	the c39 data to encode 
	 */
	protected void calculateCode39Width(String orData)
	{ 
		float left = 50.0f;
		float bottom = 50.0f;
		float s1 = 50.0f;
		float s2 = 20.0f;
		// Sizes are converted from the stored settings by BarcodeUtil.getUserDimFromMils under
		// scaleMode and are multiplied by unit further down.
		float narrowWidthUnit = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZoneUnit = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		StringBuffer code39Data = new StringBuffer("");
		boolean checkData = enableCheckDigit;

		// An empty message leaves barD and the constraints' bar dimension unchanged.
		if (orData.length() == 0)
			return;
		
		if (checkData) {
			// add check-data
			char checkDigit = BarcodeUtil.checkCode2(orData);
			// The check character from BarcodeUtil.checkCode2 is appended to the raw text and
			// encoded like any other character, ahead of the stop pattern.
			String checkDigitStr = String.valueOf(checkDigit);
			code39Data = Code39Tran(orData + checkDigitStr);
		}
		else
			code39Data = Code39Tran(orData);

		// Starts as one narrow width per module, so a 40-module string gives 40 before the ratio
		// adjustment.
		float barWidth = code39Data.length();
		float barHeightUnit = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float narrowWidth = narrowWidthUnit * unit;
		float quietZoneWidth = startingQuietZoneUnit * unit;

		// With ratio 3, each pair of adjacent equal modules adds one narrow width, so the total is
		// (modules + pairs) * narrowWidth. For "110" the pair at 0-1 counts once, and three
		// modules span four narrow widths, which the next line halves to centre the symbol on
		// centreX.
		int consecutiveNum=0;
		for (int i = 0; i < code39Data.length(); i++) {
			if(i != code39Data.length()-1) {
				if ((code39Data.charAt(i) == code39Data.charAt(i + 1))&&(wideToNarrowRatio == 3)) {
					consecutiveNum++;
				}
			}
		}
		left = centreX - ((barWidth * narrowWidth) + (narrowWidth * consecutiveNum)) / 2;
		float pos = left;
		// Top edge in Graphics2D coordinates, half the bar height above centreY.
		bottom = centreY - barHeightUnit / 2;

		// Applies the same width rule as the counting loop, so pos ends at left plus the full
		// symbol width. The last module never widens because it has no successor.
		for (int i = 0; i < code39Data.length(); i++) {
			float barWidthitem = 0;
			if (i != code39Data.length() -1) {
				if (code39Data.charAt(i) == code39Data.charAt(i + 1)) {
					if (wideToNarrowRatio == 3) {
						barWidthitem = narrowWidth * 2;
					} else {
						barWidthitem = narrowWidth;
					}
				} else {
					barWidthitem = narrowWidth;
				}
			} else {
				barWidthitem = narrowWidth;
			}
			pos += barWidthitem;
		}
		// The label margin comes from the first character's bounds in bottomLabelFont. orData is
		// non-empty here, so charAt(0) is in range.
		Rectangle2D bound = RenderGraphicsToolkit.getBounds("" + orData.charAt(0), bottomLabelFont);
		int _h = (int) bound.getWidth();
		int _v = (int) bound.getHeight();
		// The width adds a quiet zone and one glyph width on each side of the modules, and the
		// height adds one glyph height per side. barD is handed to paper by reference.
		barD.setSize((int) (2 * quietZoneWidth + pos - left + 2 * _h), (int) (barHeightUnit + 2 * _v));
		paper.setBarDimension(barD);
	}
	
	/**
	 *code 39 translate
	 */
	public StringBuffer Code39Tran(String originalData) {
		StringBuffer translateData = new StringBuffer();
		int originalDataLength = originalData.length();
		// The start pattern code39STranslate[7] and a '0' gap are added only when the text does
		// not already begin with '*'.
		if (originalDataLength > 0 && originalData.charAt(0) != '*') {
			translateData.append(BarcodeTable.code39STranslate[7]);
			translateData.append("0");
		}
		for (int i = 0; i < originalDataLength; i++) {
			if (originalData.charAt(i) >= '0' && originalData.charAt(i) <= '9') {
				for (int j = 0; j < 10; j++) {
					if (originalData.charAt(i) == BarcodeTable.code39N[j]) {
						translateData.append(BarcodeTable.code39NTranslate[j]);
					}
				}
			} else if (originalData.charAt(i) >= 'A' && originalData.charAt(i) <= 'Z') {
				for (int j = 0; j < 26; j++) {
					if (originalData.charAt(i) == BarcodeTable.code39C[j]) {
						translateData.append(BarcodeTable.code39CTranslate[j]);
					}
				}
			} else {
				for (int j = 0; j < 8; j++) {
					if (originalData.charAt(i) == BarcodeTable.code39S[j]) {
						translateData.append(BarcodeTable.code39STranslate[j]);
					}
				}
			}
			// A '0' gap follows every character. A character with no table entry adds only this
			// gap.
			translateData.append("0");
		}
		// The stop pattern is added unless the text ends with '*'. Reading the last character
		// requires non-empty input.
		if (originalData.charAt(originalDataLength - 1) != '*') {
			translateData.append(BarcodeTable.code39STranslate[7]);
		}
		return translateData;
	}

	/**
	 *Print code 39
	 */
	public void printCode39(Graphics2D g2d, String orData) {
		float left = 50.0f;
		float bottom = 50.0f;
		float s1 = 50.0f;
		float s2 = 20.0f;
		float narrowWidthUnit = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZoneUnit = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		StringBuffer code39Data = new StringBuffer("");
		boolean checkData = enableCheckDigit;
		if(orData.length() == 0)
			return;
		if (checkData) {
			// add check-data
			char checkDigit = BarcodeUtil.checkCode2(orData);
			String checkDigitStr = String.valueOf(checkDigit);
			code39Data = Code39Tran(orData + checkDigitStr);
		}
		else
			code39Data = Code39Tran(orData);

		float barWidth = code39Data.length();
		float barHeightUnit = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float narrowWidth = narrowWidthUnit * unit;
		float quietZoneWidth = startingQuietZoneUnit * unit;

		int consecutiveNum = 0;
		for (int i = 0; i < code39Data.length(); i++) {
			if(i != code39Data.length() - 1) {
				if ((code39Data.charAt(i) == code39Data.charAt(i + 1)) && (wideToNarrowRatio == 3)) {
					consecutiveNum++;
				}
			}
		}
		left = centreX - ((barWidth * narrowWidth) + (narrowWidth * consecutiveNum)) / 2;
		float pos = left;
		bottom = centreY - barHeightUnit / 2;
		for (int i = 0; i < code39Data.length(); i++) {
			float barWidthItem = 0;
			if (i != code39Data.length() - 1) {
				if (code39Data.charAt(i) == code39Data.charAt(i + 1)) {
					if (wideToNarrowRatio == 3) {
						barWidthItem = narrowWidth * 2;
					} else {
						barWidthItem = narrowWidth;
					}
				} else {
					barWidthItem = narrowWidth;
				}
			} else {
				barWidthItem = narrowWidth;
			}
			// '1' modules are bars in foreColor, or black when none is set. '0' modules are
			// painted only for PDF export, in backColor or white.
			if (code39Data.charAt(i) == '1') 
			{
				if (foreColor != null)
					g2d.setColor(foreColor);
				else
					g2d.setColor(Color.black);
				BarcodeUtil.drawbar(g2d, pos, bottom, barWidthItem, barHeightUnit);
			}
			else
			{
				if (isExPDF)
				{
					if (backColor != null)
						g2d.setColor(backColor);
					else
						g2d.setColor(Color.white);
					BarcodeUtil.drawbar(g2d, pos, bottom, barWidthItem, barHeightUnit);
				}
			}
			pos += barWidthItem;
		}
		// The label is centred on the midpoint of the drawn modules, placed at the bars' lower
		// edge, and limited to their width.
		if (showBottomText) {
			g2d.setColor(foreColor);
			g2d.setFont(bottomLabelFont);
			BarcodeUtil.printBarcodeDataM(orData, g2d, (int) (pos / 2 + left / 2), (int) (barHeightUnit + bottom), (int) (pos - left));
		}
		// Measured with g2d's current font, which is bottomLabelFont only when the label was
		// drawn. The size can therefore differ from the one calculateCode39Width gives.
		FontMetrics fm = g2d.getFontMetrics();
		int _h = fm.stringWidth("" + orData.charAt(0));
		int _v = (int) fm.getStringBounds("" + orData.charAt(0), g2d).getHeight();
		barD.setSize((int) (2 * quietZoneWidth + pos - left + 2 * _h), (int) (barHeightUnit + 2 * _v));
		paper.setBarDimension(barD);
	}
//	Judged whether or not all the data can be processed .
	protected boolean isOK(String orData) {
		// Returns false for empty text, or at the first character not found in the table for its
		// range. Lowercase letters are searched in the symbol table.
		int length = orData.length();
		boolean ok = true;
		boolean state = false;
		if(length == 0)
			return false;
		for (int a = 0; a < length; a++) {
			state = false;
			if (orData.charAt(a) >= '0' && orData.charAt(a) <= '9') {
				for (int b = 0; b < 10; b++) {
					if (orData.charAt(a) == BarcodeTable.code39N[b]) {
						state = true;
					}
				}
			} else if (orData.charAt(a) >= 'A' && orData.charAt(a) <= 'Z') {
				for (int b = 0; b < 26; b++) {
					if (orData.charAt(a) == BarcodeTable.code39C[b]) {
						state = true;
					}
				}
			} else {
				for (int b = 0; b < 8; b++) {
					if (orData.charAt(a) == BarcodeTable.code39S[b]) {
						state = true;
					}
				}
			}
			if (!state) {
				ok = false;
				return ok;
			}
		}
		return ok;
	}
}
