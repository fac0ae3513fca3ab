package jet.export.rtf.api;

import java.awt.Color;

/**
 * A page header or footer: where it stands, how high it is, its fill and borders.
 */
public interface PHeadFooter
{
	public void setVerticalPosition(int point);

	public void setHeight(int height);

	public void fill(Color color);

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom);

	/**
	 * A line under the header or footer, apart from its four borders.
	 */
	public void setBottomLine(LineInfo bottomLine);
}
