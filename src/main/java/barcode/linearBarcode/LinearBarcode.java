/*
 * Holds the settings shared by linear barcode types, filled from BarcodeConstraints by a
 * subclass's init. The methods here are empty defaults, returning null or 0, for subclasses to
 * replace.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class LinearBarcode extends BarcodeObject
{
	public BarcodeConstraints paper;
	public Color foreColor;
	public Color backColor;
	/**
	 * Bar size that subclasses overwrite when measuring or painting and then hand to paper.
	 */
	public Dimension barD=new Dimension();
	public short barHeight;
	public int narrowWidth;
	public int wideToNarrowRatio;
	public int scaleMode;
	public int trailingQuietZone;
	public int startingQuietZone;
	public String supplementText;
	public boolean enableCheckDigit;
	public boolean showBottomText;
	public boolean isExPDF;
	public Font bottomLabelFont;
	public float unit;	
	public FontMetrics fm;
	public int barcodeWidth;

	public void init(){
	}
	public void locate(){
	}
	public void paint(){
	}

	public int[] search(int i,int j)
	{
		return null;
	}

	public Vector toHtml()
	{
		return null;
	}

	public int getBarcodeWidth()
	{
		return 0;
	}

}
