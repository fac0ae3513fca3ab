/*
 * Declares a box placed on a page, with a byte kind code, bounds, a border for each side and an
 * optional shadow colour.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * A framed box placed on a page.
 */
public interface Field
{
	/**
	 * Interface fields are implicitly static and final, so these kind codes are constants.
	 */
	public static byte TEXT_FIELD = 0;
	public static byte IMAGE_FIELD = 1;

	public byte getFieldType();

	public void reset();

	public void setBorderInfo(LineInfo left, LineInfo top, LineInfo right, LineInfo bottom);

	public void setBounds(int x, int y, int w, int h);

	public void setHasShadow(boolean has, Color shadowColor);
}
