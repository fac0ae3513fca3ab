package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSPicture;
import jet.report.xls.ChartLocInfo;

/**
 * A picture waiting to be written once the cells are: either a picture object of the report or
 * an image already drawn (isImage), with the cells it covers.
 */
public class ImageCell
{
	public ChartLocInfo picLoc;
	public boolean isImage;
	public Image image;
	public DSPicture cell;

	public ImageCell(ChartLocInfo picLoc, DSPicture cell)
	{
		this.picLoc = picLoc;
		this.cell = cell;
	}

	public ImageCell(ChartLocInfo picLoc, Image image)
	{
		this.picLoc = picLoc;
		this.image = image;
		// isImage tells which constructor ran: image is set when true, cell otherwise.
		isImage = true;
	}
}
