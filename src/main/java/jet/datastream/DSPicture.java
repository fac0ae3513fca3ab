package jet.datastream;

/**
 * The result of an image object.
 */
public class DSPicture extends JRVisiableResult {

	public DSPicture() {
	}

	/**
	 * The picture's image, over its background, stretched to its bounds.
	 */
	public void paint(java.awt.Graphics g) {
		// The background is painted first so the image lies over it.
		super.paint(g);
		java.awt.Image img = getTemplate() == null ? null : getTemplate().getImg(this);
		java.awt.Rectangle r = getBounds();
		// The image is stretched to the bounds without keeping its aspect ratio. Without a
		// template or an image, only the background is drawn.
		if (img != null)
			g.drawImage(img, 0, 0, r.width, r.height, null);
	}

	public Object clone() {
		return dup(new DSPicture());
	}

	public DSPicture dup(DSPicture result) {
		super.dup(result);
		return result;
	}
}
