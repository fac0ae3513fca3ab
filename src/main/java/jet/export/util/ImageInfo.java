package jet.export.util;

import java.awt.Image;

/**
 * An image of a result: the image, where it stands in the result and the size it is shown at
 * (report units), and its type (ImageEngine.IMAGETYPE_*).
 */
public class ImageInfo
{
	/**
	 * Null when nothing could be found or loaded.
	 */
	private Image image;
	/**
	 * x and y are offsets inside the result, not page positions.
	 */
	private int x;
	private int y;
	private int width;
	private int height;
	private int type;

	public Image getImage()
	{
		return image;
	}

	public void setImage(Image image)
	{
		this.image = image;
	}

	public int getX()
	{
		return x;
	}

	public void setX(int x)
	{
		this.x = x;
	}

	public int getY()
	{
		return y;
	}

	public void setY(int y)
	{
		this.y = y;
	}

	public int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}
}
