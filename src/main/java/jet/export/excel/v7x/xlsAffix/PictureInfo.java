package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSPicture;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.HLink;

/**
 * A picture object with its hyperlink (or null) and, once placed, the cells it covers.
 */
public class PictureInfo
{
	private DSPicture picture;
	private HLink link;
	private ChartLocInfo loc;

	public PictureInfo(DSPicture picture, HLink link)
	{
		this.picture = picture;
		this.link = link;
	}

	public DSPicture getPicture()
	{
		return picture;
	}

	public HLink getLink()
	{
		return link;
	}

	public ChartLocInfo getLoc()
	{
		return loc;
	}

	public void setLoc(ChartLocInfo loc)
	{
		// Null until the picture is placed on the grid.
		this.loc = loc;
	}
}
