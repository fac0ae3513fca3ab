/*
 * Carries one fill color for cell shading; it starts as null and is stored exactly as set.
 */
package jet.export.rtf.api;

import java.awt.Color;

public final class ShadeInfo
{
	private Color filledColor = null;
	public ShadeInfo()
	{
		filledColor = null;
	}
	public void setFilledColor(Color color)
	{
		filledColor = color;
	}
	public Color getFilledColor()
	{
		return filledColor;
	}
}
