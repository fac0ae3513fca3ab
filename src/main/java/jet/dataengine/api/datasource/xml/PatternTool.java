package jet.dataengine.api.datasource.xml;

import java.sql.Types;
import java.text.SimpleDateFormat;

/**
 * Checks the pattern of an XML node before its values are read with it (see DataValueCheck): only
 * date and time values have patterns, of type 0 (the XSD formats, no pattern needed) or 1 (a
 * SimpleDateFormat pattern, which must be given and well formed).
 */
public class PatternTool
{
	public static boolean isValidPattern(String pattern, int patternType, int dataType)
	{
		// Values of other SQL types are read without a pattern, so any pattern passes for them.
		if (dataType != Types.DATE && dataType != Types.TIME && dataType != Types.TIMESTAMP)
			return true;
		if (patternType == 0)
			return true;
		// A pattern type other than 0 or 1 fails, as does type 1 with an empty or blank pattern.
		if (patternType != 1 || pattern == null || pattern.trim().length() == 0)
			return false;
		try
		{
			// The constructor throws on a malformed pattern, for example an unknown letter as in
			// "yyyy-qq".
			new SimpleDateFormat(pattern);
			return true;
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}
}
