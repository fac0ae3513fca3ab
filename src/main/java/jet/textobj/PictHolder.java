package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;

/**
 * Holds a picture of the text (a ChrObj whose head is a PictDest): one text position, as wide
 * and high as the picture is shown, standing on the baseline.
 */
public class PictHolder extends TextHolder {

	public PictDest getPict() {
		return (PictDest) ((DLLBufable) chr).getHead();
	}

	public void doLayout() {
		visible = true;
		Rectangle r = getPict().getPixelSize();
		width = r.width;
		// Keeps any larger height already set; the height only grows here.
		height = Math.max(height, r.height);
		chrSize = 1;
		position = 5;
		layoutOk = true;
	}

	/** The height above the baseline: the whole picture. */
	int getAscent() {
		return getPict().getPixelSize().height;
	}

	public void paint(ExtGraphics g) {
		Image img = getPict().getImg();
		Rectangle r = getPict().getPixelSize();
		if (img != null)
			g.drawImage(img, x, y + baseline - r.height, r.width, r.height, null);
		if (dirty) {
			// A dirty picture is marked by XOR with white over its area.
			g.setXORMode(java.awt.Color.white);
			g.fillRect(x, y + baseline - r.height, r.width, r.height);
			g.setPaintMode();
		}
	}

	void locateCaret(Caret caret) {
		// After the picture the caret sits at its right edge, otherwise at its left.
		int xr = caret.isHolderTail(this) ? x + width - 1 : x;
		caret.setPos(xr, y, xr, y + height - 1);
	}
}
