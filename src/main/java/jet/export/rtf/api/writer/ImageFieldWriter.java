/*
 * Extends an image field with its output text, the Image itself and its bounding Rectangle.
 */
package jet.export.rtf.api.writer;

import java.awt.Image;
import java.awt.Rectangle;

import jet.export.rtf.api.ImageField;

public interface ImageFieldWriter extends ImageField 
{

	public String getContents();

	public Image getImage();

	public Rectangle getBounds(); 

}
