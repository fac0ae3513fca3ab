package jet.dataengine8.util;

import java.lang.reflect.Array;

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
		return arrayToStr(base, values);
	}

	public static String booleanArrayToStr(int base, boolean[] values)
	{
		return arrayToStr(base, values);
	}

	/**
	 * Takes Object so one loop serves both primitive array types through reflection: base 1 and
	 * {7, 9} give "1:7, 2:9".
	 */
	private static String arrayToStr(int base, Object values)
	{
		if (values == null)
			return "null";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < Array.getLength(values); i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(i + base).append(':').append(Array.get(values, i));
		}
		return sb.toString();
	}
}
