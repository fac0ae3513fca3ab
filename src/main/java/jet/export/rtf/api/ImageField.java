/*
 * Adds to a field a background, given as a colour or a fill, and an image placed inside it.
 */
package jet.export.rtf.api;

import java.awt.Color;
import java.awt.Image;

/**
 * A box holding an image.
 */
public interface ImageField extends Field
{
	public void setBackGround(Color color);

	public void setBackGround(FillInfo fill);

	public void setImage(int x, int y, int w, int h, Image image);
}
