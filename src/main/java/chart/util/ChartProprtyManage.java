package chart.util;

import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.ReportFormat;

public class ChartProprtyManage {

	/**
	 * get property by name as an <code>Object</code>.
	 * @param rs JRObjectResult
	 * @param name property's name
	 * @return Object value
	 */
	public static Object getPropertyByName(JRObjectResult rs, String name) {
		// Looks up a property and supplies defaults when it is absent: the group value format or a
		// stock format for SeriesValueEncoding, 0 for margins, and null otherwise.
		Propertiable p = rs.getPropertyByName(name);
		if (p == null) {
			// Names match case-insensitively. A missing SeriesValueEncoding falls back to
			// GroupValueFormat before the stock format.
			if (name.equalsIgnoreCase("SeriesValueEncoding")) {
				if (rs.getPropertyByName("GroupValueFormat") != null) {
					return rs.getPropertyByName("GroupValueFormat").getObject();
				} else {
					return ReportFormat.getMoreFormat(12, 0)
							.elementAt(0);
				}
			} else if (name.equalsIgnoreCase("Left")
					|| name.equalsIgnoreCase("Right")
					|| name.equalsIgnoreCase("Top")
					|| name.equalsIgnoreCase("Bottom")) {
				return new Integer(0);
			} else {
				return null;
			}
		} else {
			return p.getObject();
		}
	}

	/**
	 * get property by name as an <code>int</code>.
	 * @param rs JRObjectResult
	 * @param name property's name
	 * @return int value
	 */
	public static int getIntPropertyByName(JRObjectResult rs, String name) {
		int value = 0;
		Object o = getPropertyByName(rs, name);
		if (o != null) {
			// Returns 0 when the property is absent with no default. A non-Number value throws
			// ClassCastException.
			value = ((Number) o).intValue();
		}
		return value;
	}

	/**
	 * get property by name as String.
	 * @param rs JRObjectResult
	 * @param name property's name
	 * @return String value
	 */
	public static String getStringPropertyByName(JRObjectResult rs, String name) {
		String string = "";
		Object o = getPropertyByName(rs, name);
		if (o != null) {
			// Returns an empty string when the property is absent. The value must be a String and
			// is trimmed.
			string = ((String) o).trim();
		}
		return string;
	}

}
