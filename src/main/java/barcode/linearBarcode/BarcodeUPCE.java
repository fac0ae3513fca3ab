/*
 * Turns a 7- or 8-digit UPC-E message, plus an optional 2- or 5-digit add-on, into a module string
 * of '1' bars and '0' spaces, and paints it centred on a point taken from the BarcodeConstraints.
 * init must run first, because it copies every setting from paper into the inherited fields that
 * the other methods read. Both calculateWidth variants and printUPCE repeat the same geometry:
 * each checks the digits, builds the module string with UPCETran, then stores the bar size in barD
 * and on paper. Only printUPCE draws, and input with a non-digit or any other length ends each
 * method before barD is touched.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;


public class BarcodeUPCE extends LinearBarcode {

	/**
	 * Point in user space on which the bars and any add-on are centred; startY is derived from it
	 * as centreY minus half the bar height.
	 */
	public int centreX, centreY;
	/**
	 * Raw message digits from paper; with 7 digits a computed check digit is appended, while with
	 * 8 digits the message is encoded as given.
	 */
	String EAN13;
	/**
	 * True only when the supplement has exactly 2 or 5 characters; every layout step then widens
	 * to take in the add-on and its gap.
	 */
	boolean EAN13Translate=false;

	public BarcodeUPCE(BarcodeConstraints paper) {
		super();
		this.paper=paper;
	}

	public void init(){
		this.EAN13=paper.getBarMessage();
		this.centreX=paper.getCenterX();
		this.centreY=paper.getCenterY();
		this.foreColor=paper.getForeground();
		this.barHeight=paper.getBarHeight();
		this.narrowWidth=paper.getBarNarrowWidth();
		this.scaleMode=paper.getBarScaleMode();
		this.bottomLabelFont=paper.getBarHRFont();
		this.supplementText=paper.getBarSupplement();
		this.startingQuietZone=paper.getBarQuietZone();
		this.unit=paper.getUnit();
		// Reset before the test, so re-initialising with no valid supplement drops the add-on.
		EAN13Translate=false;
		if (supplementText!=null) {
			if (supplementText.length()==2||supplementText.length()==5){
				EAN13Translate=true;
			}
		}
		this.backColor=paper.getBackground();
		this.isExPDF=paper.getIsExportToPDF();
	}

	public void paint(Graphics2D g) {
		printUPCE(g, EAN13);
	}

	/**
	 * Sizes the barcode without a Graphics2D, so it can run before any paint call; the result
	 * lands in barD and on paper.
	 */
	public void calculateWidth() {
		EAN13(EAN13);
	}

	/**
	 * Measures the leading digit label through BarcodeUtil.getBounds with the label font rather
	 * than through font metrics of a graphics context.
	 */
	private void EAN13(String EAN13) {
		float X = 50;
		float Y = 50;
		float W = 50;
		float baseLineYOffset = 20;
		float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,
				scaleMode);
		float startingSpace = BarcodeUtil.getUserDimFromMils(
				startingQuietZone, scaleMode);
		float h = (BarcodeUtil.getUserDimFromMils(barHeight, scaleMode))*unit;
		float barw = barWidth*unit;
		float space = startingSpace*unit;
		float startY = centreY - h / 2.0f;
		float guard = h / 10;
		String EAN13Supplement = new StringBuffer().toString();
		StringBuffer Translated = new StringBuffer();
		StringBuffer supplementT = new StringBuffer();
		for (int i = 0; i < EAN13.length(); i++) {
			if (EAN13.charAt(i)<'0'||EAN13.charAt(i)>'9') return;
		}
		if (EAN13Translate && supplementText.length()==2) supplementT=BarcodeUtil.supplement2Tran(supplementText);
		else if (EAN13Translate && supplementText.length()==5) supplementT=BarcodeUtil.supplement5Tran(supplementText);
		if (EAN13.length()==7){
			int checkCode=upceCheckCode(EAN13);
			String productNumber = new StringBuffer()
			.append(EAN13)
			.append(String.valueOf(checkCode)).toString();
			Translated = UPCETran(productNumber);
		}
		else if (EAN13.length()==8){
			// The computed digit is only compared; the eighth digit of the message is what
			// UPCETran encodes.
			int checkCode=BarcodeUtil.checkCode(EAN13.substring(0,7));
			// a mismatching check digit is tolerated
			if (!(String.valueOf(checkCode).equals(
					String.valueOf(EAN13.charAt(7))))) {
			}
			Translated = UPCETran(EAN13);
		}
		else return;

		Rectangle2D barLabelSize = BarcodeUtil.getBounds((new StringBuffer())
				.append("").append(EAN13.charAt(0)).toString(),
				bottomLabelFont);
		int bl_width = (int) barLabelSize.getWidth();
		int bl_height = (int) barLabelSize.getHeight();
		// Starts the bars half the total width left of centreX; with an add-on, the total also
		// counts one gap module, the add-on modules and one label width. For example, barw 2, a
		// 51-module string, no add-on and centreX 200 give sX = 200 - 51 = 149.
		float sX = centreX-(EAN13Translate?(((Translated.length()+supplementT.length()+1)*barw/2.0f+bl_width/2)):(Translated.length()*barw/2.0f));
		float w1 = sX;
		for (int i = 0; i < Translated.length(); i++) {
			w1 += barw;
		}
		if (EAN13Translate) {
			w1+=bl_width;
			w1+=barw;
			float vw1=w1;
			for (int i = 0; i < supplementT.length(); i++) {
				w1 += barw;
			}
		}
				
		// Width adds a quiet zone on each side, the bar span, and two label widths for the leading
		// and trailing digits printed outside the bars; height adds two label heights to the bar
		// height.
		barD.setSize((int)(space*2+w1-sX+bl_width*2), (int)(h+bl_height*2));
		paper.setBarDimension(barD);
	}

	public void calculateWidth(Graphics2D g) {
		EAN13Translate(g, EAN13);
	}

	/**
	 * Same layout as EAN13, but it measures the leading digit with the font metrics of g, which is
	 * why the label font is set on g before measuring.
	 */
	private void EAN13Translate(Graphics2D g, String productNumber) {
		float X = 50;
		float Y = 50;
		float W = 50;
		float baseLineYOffset = 20;
		float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,
				scaleMode);
		float startingSpace = BarcodeUtil.getUserDimFromMils(
				startingQuietZone, scaleMode);
		float h = (BarcodeUtil.getUserDimFromMils(barHeight, scaleMode))*unit;
		float barw = barWidth*unit;
		float space = startingSpace*unit;
		float startY = centreY - h / 2.0f;
		float guard = h / 10;
		String EAN13Supplement = new StringBuffer().toString();
		StringBuffer Translated = new StringBuffer();
		StringBuffer supplementT = new StringBuffer();
		g.setFont(bottomLabelFont);
		for (int i = 0; i < productNumber.length(); i++) {
			if (productNumber.charAt(i)<'0'||productNumber.charAt(i)>'9') return;
		}
		if (EAN13Translate&&supplementText.length()==2) supplementT=BarcodeUtil.supplement2Tran(supplementText);
		else if (EAN13Translate && supplementText.length()==5) supplementT=BarcodeUtil.supplement5Tran(supplementText);
		if (productNumber.length()==7){
			int checkCode=upceCheckCode(productNumber);
			String productnumber = new StringBuffer()
			.append(productNumber)
			.append(String.valueOf(checkCode)).toString();
			Translated = UPCETran(productnumber);
		}
		else if (productNumber.length()==8){
			int checkCode=BarcodeUtil.checkCode(productNumber.substring(0,7));
			// a mismatching check digit is tolerated
			if (!(String.valueOf(checkCode).equals(
					String.valueOf(productNumber.charAt(7))))) {
			}
			Translated = UPCETran(productNumber);
		}
		else return;
		FontMetrics fm = g.getFontMetrics();
		int bl_width = fm.stringWidth((new StringBuffer())
				.append("").append(productNumber.charAt(0)).toString());
		int bl_height = (int) fm.getStringBounds((new StringBuffer())
				.append("").append(productNumber.charAt(0)).toString(), g).getHeight();
		float sX = centreX-(EAN13Translate?(((Translated.length()+supplementT.length()+1)*barw/2.0f+bl_width/2)):(Translated.length()*barw/2.0f));
		float w1 = sX;
		for (int i = 0; i < Translated.length(); i++) {
			w1 += barw;
		}
		g.setFont(bottomLabelFont);
		
		if (EAN13Translate) {
			w1+=bl_width;
			w1+=barw;
			float vw1=w1;
			for (int i = 0; i < supplementT.length(); i++) {
				w1 += barw;
			}
		}
		barD.setSize((int)(space*2+w1-sX+bl_width*2), (int)(h+bl_height*2));
		paper.setBarDimension(barD);
	}

	/**
	 * The argument needs at least 8 characters: index 0 is the number system digit, 1 to 6 are the
	 * data digits and 7 is the check digit.
	 */
	public static StringBuffer UPCETran(String UPCA) {
		String UPCETableQuery=new String();
		StringBuffer UPCETran3 = new StringBuffer();
		// parity pattern is chosen by number system digit and check digit
		if (UPCA.charAt(0) == '0') {
			// The check digit's position in BarcodeTable.EAN13 picks the column; row 0 serves
			// number system 0 and row 1 every other digit.
			for (int i = 0; i <= 9; i++) {
				if (UPCA.charAt(7) == BarcodeTable.EAN13[i]) {
					UPCETableQuery=BarcodeTable.UPCEMTable[0][i];
				}
			}
		}
		else {
			for (int i = 0; i <= 9; i++) {
				if (UPCA.charAt(7) == BarcodeTable.EAN13[i]) {
					UPCETableQuery=BarcodeTable.UPCEMTable[1][i];
				}
			}
		}
	    // Start guard; each data digit then appends its pattern from row 0 or row 1 of
	    // EAN13Translate, depending on whether its parity character is '0'.
	    UPCETran3.append("101");
			for (int i = 1; i <=6; i++) {
				if (UPCETableQuery.charAt(i-1)=='0') {
					for (int j = 0; j <= 9; j++) {
						if (UPCA.charAt(i) == BarcodeTable.EAN13[j]) {
							UPCETran3.append(BarcodeTable.EAN13Translate[0][j]);
						}
					}
				}
				else {
					for (int j = 0; j <= 9; j++) {
						if (UPCA.charAt(i) == BarcodeTable.EAN13[j]) {
							UPCETran3.append(BarcodeTable.EAN13Translate[1][j]);
						}
					}
				}
			}
			// End guard, which completes the module string.
			UPCETran3.append("010101");
		return UPCETran3;
	}

	/**
	 * Expands the number system digit and six data digits to the eleven UPC-A digits and returns
	 * the UPC-A check digit.
	 */
	private static int upceCheckCode(String upce) {
		// Example: "0123456" ends in 6, takes the last branch and expands to 01234500006;
		// "0123452" takes the first branch and expands to 01220000345.
		char n = upce.charAt(0);
		String d = upce.substring(1, 7);
		char last = d.charAt(5);
		String upca;
		if (last <= '2') upca = n + d.substring(0, 2) + last + "0000" + d.substring(2, 5);
		else if (last == '3') upca = n + d.substring(0, 3) + "00000" + d.substring(3, 5);
		else if (last == '4') upca = n + d.substring(0, 4) + "00000" + d.charAt(4);
		else upca = n + d.substring(0, 5) + "0000" + last;
		return BarcodeUtil.checkCode(upca);
	}

	public void printUPCE(Graphics2D g, String UPCA) {
		float X = 50;
		float Y = 50;
		float W = 50;
		float baseLineYOffset = 20;
		float barWidth = BarcodeUtil.getUserDimFromMils(narrowWidth,
				scaleMode);
		float startingSpace = BarcodeUtil.getUserDimFromMils(
				startingQuietZone, scaleMode);
		float h = (BarcodeUtil.getUserDimFromMils(barHeight, scaleMode))*unit;
		float barw = barWidth*unit;
		float barwN=barw;
		float space = startingSpace*unit;
		float startY = centreY - h / 2.0f;
		float guard = h / 10;
		String EAN13Supplement = new StringBuffer().toString();
		StringBuffer Translated = new StringBuffer();
		StringBuffer supplementT = new StringBuffer();
		g.setFont(bottomLabelFont);
		for (int i = 0; i < UPCA.length(); i++) {
			if (UPCA.charAt(i)<'0'||UPCA.charAt(i)>'9') return;
		}
		if (EAN13Translate && supplementText.length()==2) supplementT=BarcodeUtil.supplement2Tran(supplementText);
		else if (EAN13Translate && supplementText.length()==5) supplementT=BarcodeUtil.supplement5Tran(supplementText);
		// Assigned on both encoding paths, but only printed for 7-digit input; for 8 digits the
		// eighth message digit is printed instead.
		int checkCode;
		if (UPCA.length()==7){
			checkCode=upceCheckCode(UPCA);
			String UPCA1 = new StringBuffer()
			.append(UPCA)
			.append(String.valueOf(checkCode)).toString();
			Translated = UPCETran(UPCA1);
		}
		else if (UPCA.length()==8){
			checkCode=BarcodeUtil.checkCode(UPCA.substring(0,7));
			// a mismatching check digit is tolerated
			if (!(String.valueOf(checkCode).equals(String.valueOf(UPCA.charAt(7))))) {
			}
			Translated = UPCETran(UPCA);
		}
		else return;
		FontMetrics fm = g.getFontMetrics();
		int bl_width = fm.stringWidth((new StringBuffer())
				.append("").append(UPCA.charAt(0)).toString());
		int bl_height = (int) fm.getStringBounds((new StringBuffer())
				.append("").append(UPCA.charAt(0)).toString(), g).getHeight();
		// Same start formula as the measuring methods, so the painted bars line up with the size
		// they computed.
		float sX = centreX-(EAN13Translate?(((Translated.length()+supplementT.length()+1)*barw/2.0f+bl_width/2)):(Translated.length()*barw/2.0f));
		float w1 = sX;
		float vw1;
		for (int i = 0; i < Translated.length(); i++) {
			if (Translated.charAt(i)=='1') {
				g.setColor(foreColor);
				// Modules at index below 4 and the last six are drawn guard taller (h + guard);
				// the others stop at h, where the digit labels are anchored.
				if (i<4||i>=Translated.length()-6) {
					BarcodeUtil.drawbar(g, w1, startY, barw, h+guard);
				}
				else {
					BarcodeUtil.drawbar(g, w1, startY, barw, h);
				}
			}
			else{
				// Space modules are painted only for PDF export, at full guard height in the
				// background colour, or white when none is set; otherwise they are left unpainted.
				if (isExPDF){
					if(backColor!=null) g.setColor(backColor);
					else g.setColor(Color.white);
					if (i<4||i>=Translated.length()-6) {
						BarcodeUtil.drawbar(g, w1, startY, barw, h+guard);
					}
					else {
						BarcodeUtil.drawbar(g, w1, startY, barw, h+guard);
					}
				}
			}
			w1 += barw;
		}
		g.setColor(foreColor);
		g.setFont(bottomLabelFont);
		// The number system digit goes at sX, left of the bars. printBarcodeDataM gets the
		// midpoint between the end of the start guard (sX + 3 barw) and the start of the end guard
		// (w1 - 6 barw), and a width equal to the bar span less those nine guard modules.
		BarcodeUtil.printBarcodeDataB(String.valueOf(UPCA.charAt(0)), g,
				(int) (sX), (int) (startY + h));
		if (UPCA.length()==7){
			BarcodeUtil.printBarcodeDataM(
					UPCA.substring(1), g, (int)((w1-barw*6)/2+(sX+barw*3)/2),
					(int) (startY + h), (int) (w1-barw*9 - sX));
			// For 7-digit input, the digit printed after the bars is the computed check digit.
			BarcodeUtil.printBarcodeDataA(String.valueOf(checkCode), g,
					(int) (w1), (int) (startY + h));
		}
		else{
			BarcodeUtil.printBarcodeDataM(
					UPCA.substring(1, 7), g, (int)((w1-barw*6)/2+(sX+barw*3)/2),
					(int) (startY + h), (int) (w1-barw*9 - sX));
			BarcodeUtil.printBarcodeDataA(String.valueOf(UPCA.charAt(7)), g,
					(int) (w1), (int) (startY + h));
		}
		if (EAN13Translate) {
			// A gap of one label width plus one module separates the add-on from the main bars,
			// matching the widths counted in sX.
			w1+=bl_width;
			w1+=barwN;
			vw1=w1;
			for (int i = 0; i < supplementT.length(); i++) {
				if (supplementT.charAt(i)=='1') {
					
					g.setColor(foreColor);
					// Add-on bars start guard lower and are guard shorter, leaving the strip above
					// them for the add-on text, which is centred between vw1 and w1.
					BarcodeUtil.drawbar(g, w1, startY+guard, barwN, h-guard);
				}
				else{
					if (isExPDF){
						if(backColor!=null) g.setColor(backColor);
						else g.setColor(Color.white);
						BarcodeUtil.drawbar(g, w1, startY+guard, barwN, h-guard);
					}
				}
				w1 += barwN;
			}
			g.setColor(foreColor);
			
			BarcodeUtil.printBarcodeDataU(supplementText, g,
				(int) ((vw1+w1)/2), (int) (startY+guard), (int)(w1-vw1));
			
		}
		// Same size formula as calculateWidth(Graphics2D), so barD after painting agrees with what
		// that method produced for the same settings.
		barD.setSize((int)(space*2+w1-sX+bl_width*2), (int)(h+bl_height*2));
		paper.setBarDimension(barD);
	}
}
