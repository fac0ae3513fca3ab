/*
 * Static helpers for placing an image inside a box during export, all on a 96 pixel-per-inch base.
 * getScalingSize sizes the image for a scaling mode. transAlignment turns a horizontal alignment
 * code plus a scaling mode into one of the ALIGN_ constants. getAlignPosition turns that constant
 * into the content's top-left offset. The class keeps no state, so the helpers can be called in
 * any order.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * This class is to deliver image general relative functions.
 * 
 */
public class ImageTool {
	public final static int SCALINGMODE_ACTUALSIZE = 0;
	public final static int SCALINGMODE_FITIMAGE = 1;
	public final static int SCALINGMODE_FITWIDTH = 2;
	public final static int SCALINGMODE_FITHEIGHT = 3;
	public final static int SCALINGMODE_CUSTOMSIZE = 4;
	public final static int SCALINGMODE_ORIGINALSIZE = 5;

	public final static int ALIGN_LEFTTOP = 1;
	public final static int ALIGN_CENTERTOP = 2;
	public final static int ALIGN_RIGHTTOP = 3;
	public final static int ALIGN_LEFTCENTER = 4;
	public final static int ALIGN_CENTERCENTER = 5;
	public final static int ALIGN_RIGHTCENTER = 6;
	public final static int ALIGN_LEFTBOTTOM = 7;
	public final static int ALIGN_CENTERBOTTOM = 8;
	public final static int ALIGN_RIGHTBOTTOM = 9;
	public final static int ALIGN_JUSTIFYTOP = 10;
	public final static int ALIGN_JUSTIFYCENTER = 11;
	public final static int ALIGN_JUSTIFYBOTTOM = 12;

	/**
	 * Returns null instead of an image when either side is zero or negative. isGIFOnly picks
	 * TYPE_INT_ARGB so the image has an alpha channel; otherwise TYPE_INT_RGB is used.
	 */
	public static BufferedImage creatBufferedImage(boolean isGIFOnly, int cx,
			int cy) {
		BufferedImage bi = null;
		int imagetype = BufferedImage.TYPE_INT_RGB;
		if (cx > 0 && cy > 0) {
			if (isGIFOnly) {
				imagetype = BufferedImage.TYPE_INT_ARGB;
			}
			bi = new BufferedImage(cx, cy, imagetype);
		}
		return bi;
	}

	// aligment: 0 left, 1 right, 2 center, 3 justify
	public static int transAlignment(int scalingMode, int aligment) {
		// Starts at 5, the value of ALIGN_CENTERCENTER, which is what any other scaling mode or
		// any code outside 0..3 gets. The mode picks the row (actual size gives centre, fit image
		// gives top, fit width gives bottom) and the code picks the column, so FITWIDTH with code
		// 1 gives ALIGN_RIGHTBOTTOM.
		int iAlignment = 5;
		switch (scalingMode) {
		case ImageTool.SCALINGMODE_ACTUALSIZE:
			if (aligment == 0) {
				iAlignment = ImageTool.ALIGN_LEFTCENTER;
			} else if (aligment == 2) {
				iAlignment = ImageTool.ALIGN_CENTERCENTER;
			} else if (aligment == 1) {
				iAlignment = ImageTool.ALIGN_RIGHTCENTER;
			} else if (aligment == 3) {
				iAlignment = ImageTool.ALIGN_JUSTIFYCENTER;
			}
			break;
		case ImageTool.SCALINGMODE_FITIMAGE:
			if (aligment == 0) {
				iAlignment = ImageTool.ALIGN_LEFTTOP;
			} else if (aligment == 2) {
				iAlignment = ImageTool.ALIGN_CENTERTOP;
			} else if (aligment == 1) {
				iAlignment = ImageTool.ALIGN_RIGHTTOP;
			} else if (aligment == 3) {
				iAlignment = ImageTool.ALIGN_JUSTIFYTOP;
			}
			break;
		case ImageTool.SCALINGMODE_FITWIDTH:
			if (aligment == 0) {
				iAlignment = ImageTool.ALIGN_LEFTBOTTOM;
			} else if (aligment == 2) {
				iAlignment = ImageTool.ALIGN_CENTERBOTTOM;
			} else if (aligment == 1) {
				iAlignment = ImageTool.ALIGN_RIGHTBOTTOM;
			} else if (aligment == 3) {
				iAlignment = ImageTool.ALIGN_JUSTIFYBOTTOM;
			}
			break;
		}
		return iAlignment;
	}

	/*
	 * @param ri:resolution information
	 * 
	 * @return ratio between "user resolution" and "default resolution"
	 */
	public static float getResolutionRatio(int ri) {
		// Divides by the 96 base, so 144 gives 1.5.
		return (float) ri / 96;
	}

	public static Dimension getImageSize(int width, int height, float ratio) {
		int cx = width;
		int cy = height;
		// Sizes are scaled only for a positive ratio other than 1, so 200x100 at 1.5 becomes
		// 300x150, truncated to int. Unit then receives a resolution of ratio times 96, here 144.
		if (ratio != 1.0f && ratio > 0.0f) {
			cx = (int) (width * ratio);
			cy = (int) (height * ratio);
		}
		int resolution = (int) (ratio * 96.0f);
		cx = Unit.convertPixelToUnit(cx, resolution);
		cy = Unit.convertPixelToUnit(cy, resolution);
		return new Dimension(cx, cy);
	}

	/**
	 * Returns the size of the image for the given scaling mode.
	 */
	public static Dimension getScalingSize(int imageCx, int imageCy, int cx,
			int cy, int scalingmode, float sizeRatio) {
		// If imageCx or imageCy is zero, that pair comes back as it is. Otherwise imageCx/imageCy
		// act as the frame, and cx/cy as the source whose aspect ratio wh is kept.
		if (imageCx == 0 || imageCy == 0) {
			return new Dimension(imageCx, imageCy);
		}
		int newX, newY;
		if (scalingmode == ImageTool.SCALINGMODE_ORIGINALSIZE) {
			return new Dimension(cx, cy);
		}
		if (scalingmode == ImageTool.SCALINGMODE_CUSTOMSIZE) {
			return new Dimension(imageCx, imageCy);
		}
		float wh = (float) cx / (float) cy;
		// FITIMAGE becomes fit-width when the source is at least as wide, in proportion, as the
		// frame, and fit-height otherwise. A 200x100 frame (ratio 2) with a 50x50 source (ratio 1)
		// becomes FITHEIGHT.
		if (scalingmode == ImageTool.SCALINGMODE_FITIMAGE) {
			if (wh >= (float) imageCx / (float) imageCy) {
				scalingmode = ImageTool.SCALINGMODE_FITWIDTH;
			} else {
				scalingmode = ImageTool.SCALINGMODE_FITHEIGHT;
			}
		}
		switch (scalingmode) {
		case ImageTool.SCALINGMODE_FITWIDTH:
			float zoomRatio = (float) imageCx / (float) cx;
			// A positive sizeRatio caps the zoom. The capped side is then sizeRatio times the
			// source side instead of the frame side, and the other side follows with the same
			// zoom.
			if (sizeRatio > 0.0f && zoomRatio > sizeRatio) {
				zoomRatio = sizeRatio;
				newX = (int) (zoomRatio * cx);
			} else {
				newX = imageCx;
			}
			newY = (int) (zoomRatio * (cx / wh));
			imageCx = newX;
			imageCy = newY;
			break;
		case ImageTool.SCALINGMODE_FITHEIGHT:
			// Continuing the example, the zoom is 100/50 = 2, giving 100x100. With sizeRatio 1.5
			// the zoom drops to 1.5, giving 75x75.
			zoomRatio = (float) imageCy / (float) cy;
			if (sizeRatio > 0.0f && zoomRatio > sizeRatio) {
				zoomRatio = sizeRatio;
				newY = (int) (zoomRatio * cy);
			} else {
				newY = imageCy;
			}
			newX = (int) ((cy * wh) * zoomRatio);
			imageCx = newX;
			imageCy = newY;
			break;
		case ImageTool.SCALINGMODE_ACTUALSIZE:
			imageCx = cx;
			imageCy = cy;
			break;
		default:
			imageCx = cx;
			imageCy = cy;
		}
		return new Dimension(imageCx, imageCy);
	}

	public static Point getAlignPosition(Dimension box, Dimension content,
			int alignment) {
		Point retPoint = new Point(0, 0);
		// Offsets come from the slack between box and content: centre rows and columns take half
		// of it, bottom rows and right columns take all of it, and top, left and justify stay at
		// 0. A 100x80 box with 40x20 content at ALIGN_CENTERCENTER gives (30, 30); content larger
		// than the box gives negative offsets.
		switch (alignment) {
		case ImageTool.ALIGN_LEFTCENTER:
		case ImageTool.ALIGN_CENTERCENTER:
		case ImageTool.ALIGN_RIGHTCENTER:
		case ImageTool.ALIGN_JUSTIFYCENTER:
			retPoint.y = (box.height - content.height) / 2;
			break;
		case ImageTool.ALIGN_LEFTBOTTOM:
		case ImageTool.ALIGN_CENTERBOTTOM:
		case ImageTool.ALIGN_RIGHTBOTTOM:
		case ImageTool.ALIGN_JUSTIFYBOTTOM:
			retPoint.y = (box.height - content.height);
			break;
		}
		switch (alignment) {
		case ImageTool.ALIGN_CENTERBOTTOM:
		case ImageTool.ALIGN_CENTERTOP:
		case ImageTool.ALIGN_CENTERCENTER:
			retPoint.x = (box.width - content.width) / 2;
			break;
		case ImageTool.ALIGN_RIGHTBOTTOM:
		case ImageTool.ALIGN_RIGHTTOP:
		case ImageTool.ALIGN_RIGHTCENTER:
			retPoint.x = (box.width - content.width);
			break;
		}
		return retPoint;
	}
}
