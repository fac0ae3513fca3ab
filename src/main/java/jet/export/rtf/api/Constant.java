package jet.export.rtf.api;

/**
 * Tables the RTF writers share.
 */
public interface Constant
{
	/**
	 * The hexadecimal digits.
	 */
	public static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

	/**
	 * The RTF shape types of the shapes the writers draw: 0 line, 1 rectangle, 2 rounded rectangle,
	 * 3 ellipse, 4 diamond, 5 text box, 6 picture frame.
	 */
	public static final int[] ShapeType = {20, 1, 2, 3, 4, 202, 75};
}
