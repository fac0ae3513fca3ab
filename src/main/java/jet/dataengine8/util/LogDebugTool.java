package jet.dataengine8.util;

/**
 * Formats index mappings for debug logs, one "position:value" pair per element, the positions
 * counted from the given base (1 for the column numbering of the relations).
 */
public final class LogDebugTool
{
	private LogDebugTool()
	{
	}

	public static String intArrayToStr(int base, int[] values)
	{
		if (values == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(i + base).append(':').append(values[i]);
		}
		return sb.toString();
	}

	public static String booleanArrayToStr(int base, boolean[] values)
	{
		if (values == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(i + base).append(':').append(values[i]);
		}
		return sb.toString();
	}
}
