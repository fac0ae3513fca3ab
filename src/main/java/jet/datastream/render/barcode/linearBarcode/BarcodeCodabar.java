/*
 * Renders a Codabar symbol. init copies settings from the BarcodeConstraints, then paint draws
 * through printCodabar or calculateWidth measures through calculateCodabarWidth. Both reject empty
 * text or any character absent from BarcodeTable.codabar, then codabarTran frames the text with
 * start/stop characters and expands it into groups of seven elements. Within a group the elements
 * alternate bar and space, a '1' element is the ratio times the narrow width, and a narrow gap
 * follows each group. Each path ends by sizing barD and storing it on the constraints object.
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
 * This class implements one dimension barcode, codabar.
 * 
 */
public class BarcodeCodabar extends LinearBarcode {
	/**
	 * the center x of bar
	 */
	public int centreX;
	/**
	 * the center y of bar
	 */
	public int centreY;
	/**
	 * Overwritten by init, so this default only applies before init runs.
	 */
	String message = "12345";

	/**
	 * constructor
	 * @param paper the BarcodeConstraints that hold the entire constraints for
	 * all parameters
	 */
	public BarcodeCodabar(BarcodeConstraints paper) {
		this.paper = paper;
	}

	public void init()
	{
		this.message = paper.getBarMessage();
		this.centreX = paper.getCenterX();
		this.centreY = paper.getCenterY();
		this.foreColor = paper.getForeground();
		this.barHeight = paper.getBarHeight();
		this.showBottomText = paper.getBarHRDisplay();
		this.narrowWidth = paper.getBarNarrowWidth();
		this.scaleMode = paper.getBarScaleMode();
		this.bottomLabelFont = paper.getBarHRFont();
		this.startingQuietZone = paper.getBarQuietZone();
		this.unit = paper.getUnit();
		this.wideToNarrowRatio = (int)paper.getBarRatio();
		// Any ratio other than 3, for example 2.5 truncated to 2, ends up as 2.
		if (wideToNarrowRatio != 3)
			wideToNarrowRatio = 2;
		this.backColor = paper.getBackground();
		this.isExPDF = paper.getIsExportToPDF();
	}
	
	public void paint(Graphics2D g2d)
	{
		// No isOK call is made here; printCodabar checks the characters itself.
		printCodabar(g2d, message);
	}
	
	public void calculateWidth()
	{
		calculateCodabarWidth(message);
	}

	private void calculateCodabarWidth(String orData)
	{ 
		StringBuffer codabarData = new StringBuffer("");
		if(orData.length() == 0)
			return;
		// Returns without touching the dimension if any character is missing from the table.
		for(int i=0; i<orData.length(); i++)
		{
			boolean isCanbar = false;
			for(int j=0; j<BarcodeTable.codabar.length; j++)
			{
				if(orData.charAt(i) == BarcodeTable.codabar[j])
					isCanbar = true;
			}
			if(!isCanbar)
				return;
		}	
		// When only one end is A to D, codabarTran returns an empty string. The loop is then
		// skipped, and the size covers only the quiet zones and label margins.
		codabarData = codabarTran(orData);
		int length = codabarData.length() ;
		float left = 50.0f;
		float bottom = 50.0f;
		float s1 = 50.0f;
		float s2 = 20.0f;
		float narrowWidthUnit = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZoneUnit = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		float barHeightUnit = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float narrowWidth = narrowWidthUnit * unit;
		float quietZoneWidth = startingQuietZoneUnit * unit;

		// Symbol width in narrow units from BarcodeUtil.getCodabarLength, used here only to centre
		// the symbol.
		float barWidth = BarcodeUtil.getCodabarLength(codabarData, length, wideToNarrowRatio);
		left = centreX - barWidth * narrowWidth / 2;
		float pos = left;
		bottom = centreY - barHeightUnit / 2;

		for (int i = 0; i < length; i++) {
			// (i + 1) % 7 gives the element's place in its group: 2, 4 and 6 are spaces, and 1, 3,
			// 5 and 0 (the seventh) are bars. For example, i = 6 is the last bar of the first
			// group, and a narrow gap follows it.
			if (((i + 1) % 7 % 2 == 0) && ((i + 1) % 7 != 0)) 
			{
				if (codabarData.charAt(i) == '1') 
				{
					pos += wideToNarrowRatio * narrowWidth;
				} else 
				{
					pos += narrowWidth;
				}
			} else 
			{
				if (codabarData.charAt(i) == '1') 
					pos += wideToNarrowRatio * narrowWidth;
				else
					pos += narrowWidth;
				if ((i + 1) % 7 == 0)
					pos += narrowWidth;
			}
		}
		Rectangle2D bound = RenderGraphicsToolkit.getBounds("" + orData.charAt(0), bottomLabelFont);
		int _h = (int) bound.getWidth();
		int _v = (int) bound.getHeight();
		barD.setSize((int) (2 * quietZoneWidth + pos - left + 2 * _h), (int) (barHeightUnit + 2 * _v));
		paper.setBarDimension(barD);
	}

	/**
	 * codabar translate
	 * @param orData	the original data
	 */
	public StringBuffer codabarTran(String orData) {
		StringBuffer codabarData	= new StringBuffer("");
		StringBuffer orgData		= new StringBuffer("");
		int length = BarcodeTable.codabar.length;
		// Both ends are read, so orData must be non-empty.
		char first = orData.charAt(0);
		char last = orData.charAt(orData.length() - 1);
		boolean firstIsStartStop = first == 'A' || first == 'B' || first == 'C' || first == 'D';
		boolean lastIsStartStop = last == 'A' || last == 'B' || last == 'C' || last == 'D';
		// Text framed by A to D at both ends is used as is, and unframed text gets 'A' at each
		// end. Text framed at only one end, such as "12B", leaves orgData empty and yields an
		// empty result.
		if (firstIsStartStop && lastIsStartStop) 
		{
			orgData.append(orData);
		} else if (!firstIsStartStop && !lastIsStartStop) 
		{
			// neither end has a start/stop character, wrap the data with 'A'
			orgData.append('A').append(orData).append('A');
		}
		// Each character appends every matching table entry, so a character not in the table adds
		// nothing.
		for (int a = 0; a < orgData.length(); a++) {
			for (int b = 0; b < length; b++) {
				if (orgData.charAt(a) == BarcodeTable.codabar[b])
					codabarData.append(BarcodeTable.codabarTranslate[b]);

			}
		}
		return codabarData;
	}

	/**
	 *Print codabar
	 * @param orData the raw data
	 */
	public void printCodabar(Graphics2D g2d, String orData) {
		StringBuffer codabarData = new StringBuffer("");
		if(orData.length() == 0)
			return;
		for(int i=0; i<orData.length(); i++)
		{
			boolean isCanbar = false;
			for(int j=0; j<BarcodeTable.codabar.length; j++)
			{
				if(orData.charAt(i) == BarcodeTable.codabar[j])
					isCanbar = true;
			}
			if(!isCanbar)
				return;
		}
		codabarData = codabarTran(orData);
		// Catches text framed by A to D at only one end.
		if (codabarData.length() == 0)
			return;
		int length = codabarData.length() ;
		float left = 50.0f;
		float bottom = 50.0f;
		float s1 = 50.0f;
		float s2 = 20.0f;
		float narrowWidthUnit = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float startingQuietZoneUnit = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode);
		float barHeightUnit = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float narrowWidth = narrowWidthUnit * unit;
		float quietZoneWidth = startingQuietZoneUnit * unit;
	    float barWidth = BarcodeUtil.getCodabarLength(codabarData, length, wideToNarrowRatio);
		left = centreX - barWidth * narrowWidth / 2;
		float pos = left;
		bottom = centreY - barHeightUnit / 2;

		// Space elements are painted only for PDF export, in backColor or white. Bars are always
		// painted in foreColor.
		for (int i = 0; i < length; i++) {
			if (((i + 1) % 7 % 2 == 0) && ((i + 1) % 7 != 0)) 
			{
				if (isExPDF)
				{
					if (backColor != null)
						g2d.setColor(backColor);
					else
						g2d.setColor(Color.white);
				}
				if (codabarData.charAt(i) == '1') {
					if (isExPDF)
						BarcodeUtil.drawbar(g2d, pos, bottom, wideToNarrowRatio * narrowWidth, barHeightUnit);
					pos += wideToNarrowRatio * narrowWidth;
				} else 
				{
					if (isExPDF)
						BarcodeUtil.drawbar(g2d, pos, bottom, narrowWidth, barHeightUnit);
					pos += narrowWidth;
				}
			} else 
			{
				g2d.setColor(foreColor);
				if (codabarData.charAt(i) == '1') 
				{
					BarcodeUtil.drawbar(g2d, pos, bottom, wideToNarrowRatio * narrowWidth, barHeightUnit);
					pos += wideToNarrowRatio * narrowWidth;
				} else 
				{
					BarcodeUtil.drawbar(g2d, pos, bottom, narrowWidth, barHeightUnit);
					pos += narrowWidth;
				}
				// The gap is added after every seventh element, including the last, so pos - left
				// includes a trailing gap.
				if ((i + 1) % 7 == 0)
					pos += narrowWidth;
			}
		}

		if (showBottomText) {
			g2d.setColor(foreColor);
			g2d.setFont(bottomLabelFont);
			// The label is centred under the drawn elements, at their lower edge, within their
			// width.
			BarcodeUtil.printBarcodeDataM(orData, g2d, (int) (pos / 2 + left / 2), (int) (barHeightUnit + bottom), (int) (pos - left));
		}
		// Uses g2d's current font, which is bottomLabelFont only when the label was drawn.
		FontMetrics fm = g2d.getFontMetrics();
		int _h = fm.stringWidth("" + orData.charAt(0));
		int _v = (int) fm.getStringBounds("" + orData.charAt(0), g2d).getHeight();
		barD.setSize((int) (2 * quietZoneWidth + pos - left + 2 * _h), (int) (barHeightUnit + 2 * _v));
		paper.setBarDimension(barD);	
	}

}
