package com.mirevo.dataservice.relational.datasource.xml;

import java.util.Vector;

/**
 * This class could parse the white space in the time string.
 */
public class SpecialDateTimeConverter {
	private Vector spaceCounts = new Vector();
	private Vector parsedValues = new Vector();
	private String text;

	private int segmentCount;

	private String delimiter;

	/**
	 * @param text
	 *            the text to scan for the delimiter
	 * @param delimiter
	 *            the delimiter
	 */
	SpecialDateTimeConverter(String text, String delimiter) {
		this.text = text;
		setDelimiter(delimiter);
	}

	/**
	 * Joins the non-empty values with the counted spaces into whole values.
	 * 
	 * @param OriValues
	 *            the split values
	 * @return the joined values
	 */
	public Vector parseValue(String[] OriValues) {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (int i = 0; i < OriValues.length; i++) {
			if (OriValues[i].length() > 0) {
				sb.append(OriValues[i]);
				// segmentCount pieces form one value: each but the last is followed by its
				// recorded spaces, and the last one closes the value.
				if (count != segmentCount) {
					// spaceCounts holds the counts as strings, so each is parsed back here.
					for (int j = 0; j < Integer.parseInt((String) spaceCounts
							.get(count)); j++) {
						sb.append(' ');
					}
					count++;
				} else {
					parsedValues.add(sb.toString());
					sb.delete(0, sb.length());
					count = 0;
				}

			}
		}
		// Results build up in the same vector, so calling this again appends to the earlier
		// values.
		return parsedValues;
	}

	/**
	 * special delimiter.
	 * 
	 * @param delimiter
	 */
	private void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
		add(text);
	}

	/**
	 * find the delimiter and count the spaces between the segments of the
	 * input.
	 * 
	 * @param input
	 */
	private void add(String input) {
		int count = 0;

		int start = input.indexOf(delimiter);

		while (true) {
			if (start == -1)
				break;

			// Runs of spaces reached from a delimiter hit are counted and recorded once a
			// non-space character ends the run.
			if (input.charAt(start) == ' ')
				count++;
			else {
				spaceCounts.add(String.valueOf(count));
				count = 0;
				start = input.indexOf(delimiter, start);
				segmentCount++;
				if (start == -1)
					break;
				count++;
			}
			start++;
			if (start >= input.length())
				break;

		}
	}

}
