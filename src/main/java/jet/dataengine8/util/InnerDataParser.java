package jet.dataengine8.util;

/**
 * Turns primitive values into bytes and back, high byte first. The scratch arrays are shared, so
 * the subclasses use them only in synchronized methods.
 */
public class InnerDataParser
{
	protected static byte[] twoByteType = new byte[2];
	protected static byte[] fourByteType = new byte[4];

	public static byte[] parseChar(char c)
	{
		return new byte[] { (byte) (c >>> 8), (byte) c };
	}

	public static char revertChar(byte[] b)
	{
		// The 0xFF masks stop a negative byte from sign-extending: {0x01, 0xFF} gives 0x01FF, not
		// 0xFFFF.
		return (char) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}

	public static byte[] parseInt(int v)
	{
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public static int revertInt(byte[] b)
	{
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	public static byte[] parseLong(long v)
	{
		byte[] b = new byte[8];
		// Fills from the last byte backwards, so b[0] ends up the high byte that revertLong reads
		// first.
		for (int i = 7; i >= 0; i--) {
			b[i] = (byte) v;
			v >>>= 8;
		}
		return b;
	}

	public static long revertLong(byte[] b)
	{
		long v = 0;
		for (int i = 0; i < 8; i++)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}
}
