package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

/**
 * An image standing for a cell (a hyperlink's display image, a rendered object), with the cells
 * it covers once they are known, its size, the link it opens (or null) and the cell format put
 * under it (-1 for none).
 */
public class ImageLink
{
	public Image img;
	public int width;
	public int height;
	public HLink link;
	/**
	 * Stays -1 until the constructor sets it: no cell format goes under the image.
	 */
	public int xfIndex = -1;
	public ChartLocInfo picLoc;

	public ImageLink(Image img, int width, int height, HLink link, int xfIndex)
	{
		this.img = img;
		this.width = width;
		this.height = height;
		this.link = link;
		this.xfIndex = xfIndex;
	}

	/**
	 * Set after construction, once the cells the image covers are known.
	 */
	public void setPicLoc(ChartLocInfo picLoc)
	{
		this.picLoc = picLoc;
	}
}
