package jet.report.xls;

/**
 * Groups a type, a byte array, an int array and a title; the constructor replaces the
 * default-sized arrays with its arguments.
 */
class Info
{
	int type;
	byte[] data = new byte[0x11];
	int[] values = new int[8];
	String title;

	Info(int type, byte[] data, int[] values, String title)
	{
		this.type = type;
		this.data = data;
		this.values = values;
		this.title = title;
	}
}
