/*
 * Formats bit values, single or in an array, as text using a pattern of the form "true text/false
 * text", and parses text back into them. With pattern "Yes/No", true formats as "Yes" and false as
 * "No"; a pattern without '/' prints the value's own "true" or "false". The pattern must be set
 * through the constructor or applyPattern before a format method runs.
 */
package jet.util;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class BitFormat implements DbValueFormat
{
	private String pattern;

	public BitFormat()
	{
	}

	public BitFormat(String pattern)
	{
		this.pattern = pattern;
	}

	public synchronized String format(DbValue source)
	{
		int pos = pattern.indexOf('/');

		if(source.toString().equals("true"))
		    return (pos >= 0) ? pattern.substring(0, pos) : source.toString();
		else
			return (pos >= 0) ? pattern.substring(pos + 1) : source.toString();
	}

	public synchronized String format(DbValue source, String delimiters)
	{
		String retval = null;
		String tmp = null;

		int pos = pattern.indexOf('/');
		// The source must be a DbArray holding a boolean[]; with "," and "Yes/No", {true, false}
		// gives "Yes,No", and an empty array returns null.
		boolean[] vals = (boolean[]) ((DbArray)source).getValue();

		for(int i = 0; i < vals.length; i++)
		{
			if(vals[i])
				tmp = (pos >= 0) ? pattern.substring(0, pos) : String.valueOf(vals[i]);
			else
				tmp = (pos >= 0) ? pattern.substring(pos + 1) : String.valueOf(vals[i]);

			retval = (i == 0) ? tmp : (retval + delimiters + tmp);
		}
		return retval;
	}

	public String getPattern() { return pattern; }

	public String getLocalizedPattern() { return pattern; }

	public void applyPattern(String pattern) { this.pattern = pattern; }

	public void applyLocalizedPattern(String pattern) { this.pattern = pattern; }

	/**
	 * Only "true" in any letter case sets the bit; any other text, "1" included, sets false.
	 */
	public void parse(DbValue target, String source) throws ParseException
	{
		((DbBit)target).set(source.equalsIgnoreCase("true"));
	}

	public void parse(DbValue target, String source, String delimiters) throws ParseException, SQLException
	{
		// Each character of delimiters is a separator and empty tokens are dropped, so "a,,b"
		// yields two strings.
		StringTokenizer tokenizer = new StringTokenizer(source, delimiters);
		Vector vec = new Vector();

		while(tokenizer.hasMoreTokens())
			vec.addElement(tokenizer.nextToken());

		ArrayImpl array = new ArrayImpl();
		array.setBaseType(target.getSqlType());
		array.setValue(vec);

		((DbArray)target).set(array);
	}
}
