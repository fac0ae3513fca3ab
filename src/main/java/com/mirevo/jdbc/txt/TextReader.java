package com.mirevo.jdbc.txt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

////////////////////////////////////////////////////////////////////////
//
// This class implements a reader of text file.
//
////////////////////////////////////////////////////////////////////////
public class TextReader {

	String path;
	String dateFormatPattern;
	String delimiter;
	String quote;
	boolean hasHeader;
	SimpleDateFormat dateFormat;
	
	private static JRLogger debug = JRLogger.getLogger(TextReader.class.getName());
	
//--------------------------------------------------------------------
// <p>TextReader constructor.
//--------------------------------------------------------------------
	TextReader(String path, String dateFormatPattern, String delimiter, String quote, boolean hasHeader) {
		this.path = path;
		this.dateFormatPattern = dateFormatPattern;
		this.delimiter = delimiter;
		this.quote = quote;
		this.hasHeader = hasHeader;
		// Built once per file read and handed to every record through the TableResult.
		dateFormat = new SimpleDateFormat(dateFormatPattern);
	}

//--------------------------------------------------------------------
// <p>Reads the text file into a TableResult object.
//--------------------------------------------------------------------
	public static TableResult read(String path, String dateFormatPattern, String delimiter, String quote, boolean hasHeader) throws IOException {
		TextReader jrctr = new TextReader(path, dateFormatPattern, delimiter, quote, hasHeader);
		return jrctr.readRecords();
	}

//--------------------------------------------------------------------
// <p>Reads every non-blank line as a record.
//--------------------------------------------------------------------
	private TableResult readRecords() throws IOException {
		
		if(debug.isDebugEnabled()){
			debug.debug(new StringBuffer().append("ReadText").append("\n").append(new File(path).getCanonicalPath()).toString());
		}
		
		BufferedReader br = new BufferedReader(new FileReader(path));
		Vector records = new Vector();
		TableResult reader = new TableResult(records, dateFormat);
		String line = null;
		// The header line is discarded unread, so column names are not taken from it.
		if (hasHeader)
			br.readLine();
		while ((line = br.readLine()) != null) {
			// Whitespace-only lines are skipped and produce no record.
			if (line.trim().length() != 0) {
				Object[] values = add(line);
				records.addElement(new RecordResult(values, reader));
			}
		}
		// Not reached if reading throws, so the reader is then left open.
		br.close();
		return reader;
	}

//--------------------------------------------------------------------
// <p> splits a line into field values
//--------------------------------------------------------------------
	Object[] add(String str) {
		// Delimiters are returned as tokens so that empty fields can be told apart.
		StringTokenizer st = new StringTokenizer(str, delimiter, true);
		Vector v = new Vector();

		String sel = "";
		// the line starts as after a delimiter, so a leading delimiter is an empty first field
		String prev_sel = delimiter;
		int num = 0;
		while (st.hasMoreTokens()) {
			// Values are trimmed; the delimiter token is not (a tab or space delimiter).
			sel = st.nextToken();
			if (!sel.equals(delimiter))
				sel = sel.trim();
			if (sel.equals(delimiter)) {
				// Two delimiters in a row mean an empty field, stored as null.
				if (prev_sel.equals(delimiter))
					v.add(null);
				// A trailing delimiter adds a null last field.
				if (!st.hasMoreTokens())
					v.add(null);
			} else {
				String s = sel;
				if (s.startsWith(quote)) {
					// A quoted field split by delimiters inside it is joined again, delimiters
					// included, until a token ends with the quote; an unclosed quote runs to the
					// end of the line.
					while ((s.length() < 2 * quote.length() || !s.endsWith(quote)) && st.hasMoreTokens()) {
						s = s + st.nextToken();
					}
					// Strips the quotes, e.g. "\"a,b\"" becomes "a,b".
					s = s.length() >= 2 * quote.length() && s.endsWith(quote) ? s.substring(quote.length(), s.length() - quote.length()) : s.substring(quote.length());
				}
				v.add(s);
			}
			prev_sel = sel;
			++num;
		}
		return v.toArray();
	}

}
