package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * Class <CODE>CustomMediaMargin</CODE> is a printing attribute, which
 * specifies the margins of the media. The printable area is computed from
 * these margins, the media size and the current page orientation.
 */
public final class CustomMediaMargin extends CustomMedia 
{
	public final static byte PORTRAIT = 0;
	public final static byte LANDSCAPE = 1;
	public final static byte REVERSE_PORTRAIT = 2;
	public final static byte REVERSE_LANDSCAPE = 3;

			/**
			 * Use inch as unit.
			 */
	public static final int INCH = 25400;

			/**
			 * Use mm as unit.
			 */
	public static final int MM = 1000;

	/**
	 * specifies the left margin.
	 */
	private float left;

	/**
	 * specifies the right margin.
	 */
	private float right;

	/**
	 * specifies the top margin
	 */
	private float top;

		private float bottom;

		/**
		 * The unit of length, specified as the number of micrometers.
		 */
	private int unit;

		/**
		 * Construct a new CustomMediaMargin instance with the given margins
		 * in the given units.
		 * 
		 * @param left
		 *            is the left margin.
		 * @param right
		 *            is the right margin.
		 * @param top
		 *            is the top margin.
		 * @param bottom
		 *            is the bottom margin.
		 * @param unit
		 *            is the unit of measure.
		 * @exception IllegalArgumentException
		 *                if unit is neither MM nor INCH.
		 */
		public CustomMediaMargin(float left, float right, float top,
										float bottom, int unit) {
				this.left = left;
				this.right = right;
				this.top = top;
				this.bottom = bottom;

				// The margins are assigned first, but a bad unit still throws, so no instance with
				// another unit is created.
				if (unit == INCH || unit == MM)
						this.unit = unit;
				else
						throw new IllegalArgumentException(
										"Argument unit error: must be MM or INCH");
		}

		/**
		 * Get the printable area on the page orientation for the given
		 * MediaSize name attribute.
		 * 
		 * @return printable area.
		 */
		public MediaPrintableArea getPrintableArea(MediaSize mediaSizeName) {
				MediaPrintableArea mediaPrintableArea = null;

				// The media size is read in this margin's own unit, so margins can be subtracted
				// from it directly.
				float mediaWidth = mediaSizeName.getX(this.getUnit());
				float mediaLength = mediaSizeName.getY(this.getUnit());
				// Example: portrait on 210 x 297 mm media with 10 mm on every side starts at (10,
				// 10) and is 190 x 277. MediaPrintableArea throws IllegalArgumentException when
				// margins leave no positive width or length.
				switch (orientation) {
				case LANDSCAPE:
						// Landscape starts at the top and right margins. Its width subtracts top
						// and bottom, and its length subtracts left and right.
						mediaPrintableArea = new MediaPrintableArea(
										this.getTop(), this.getRight(), mediaWidth
														- this.getTop() - this.getBottom(),
										mediaLength - this.getLeft() - this.getRight(),
										this.getUnit());
						break;
				// Reverse portrait starts at the right and bottom margins and has the same extents
				// as portrait.
				case REVERSE_PORTRAIT:
						mediaPrintableArea = new MediaPrintableArea(
										this.getRight(), this.getBottom(), mediaWidth
														- this.getLeft() - this.getRight(),
										mediaLength - this.getTop() - this.getBottom(),
										this.getUnit());
						break;
				// Reverse landscape starts at the bottom and left margins and has the same extents
				// as landscape.
				case REVERSE_LANDSCAPE:
						mediaPrintableArea = new MediaPrintableArea(
										this.getBottom(), this.getLeft(), mediaWidth
														- this.getTop() - this.getBottom(),
										mediaLength - this.getLeft() - this.getRight(),
										this.getUnit());
						break;
				case PORTRAIT:
				// Any orientation value outside 0..3 is laid out as portrait.
				default:
						mediaPrintableArea = new MediaPrintableArea(
										this.getLeft(), this.getTop(), mediaWidth
														- this.getLeft() - this.getRight(),
										mediaLength - this.getTop() - this.getBottom(),
										this.getUnit());
						break;
				}

				return mediaPrintableArea;
		}

		/**
		 * Get the string value of this custom attribute's category.
		 */
		public final String getAttributeCategory() {
				return "MediaPrintableArea";
		}

		/**
		 * Get the margin of the left.
		 */
		private float getLeft() {
				return left;
		}

		/**
		 * Get the margin of the right.
		 */
		private float getRight() {
				return right;
		}

		/**
		 * Get the margin of the top .
		 */
		private float getTop() {
				return top;
		}

		/**
		 * Get the margin of the bottom .
		 */
		private float getBottom() {
				return bottom;
		}

		/**
		 * Get the unit of measure.
		 */
		private int getUnit() {
				return unit;
		}

		/**
		 * orientation represents one of the four possible media page orientations:
		 * portrait (the default), landscape, reverse portrait, and reverse
		 * landscape.
		 */
	private byte orientation = PORTRAIT;

		/**
		 * Set the orientation of media.
		 */
	public void setLandScape(byte orientation) {
		// Any byte is accepted here. Values other than the four constants fall back to portrait in
		// getPrintableArea.
		this.orientation = orientation;
	}
}
