/*
 * Splits a string into pieces, each ending with one delimiter character, such as a space, tab,
 * comma, period, quote, newline or closing bracket; the delimiter stays on the end of the piece it
 * closes.
 */
package jet.report.fax;

public class JStringTokenizer {
	private String source;
	private int position;
	
	public JStringTokenizer(String text){
		if (null == text) {
			throw new NullPointerException("Attempt to tokenize a null String");
		}
		
		this.source = text;
		this.position = 0;
	}
	
	/**
	 * Reads characters until it reaches a delimiter or the last character, and keeps that final
	 * character too; for "ab, c" successive calls give "ab,", " " and "c", then null.
	 */
	public String nextToken(){
		if (!hasNext()) {
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		char nextChar = source.charAt(position++);
		while (isTokenChar(nextChar) && hasNext()) {
			buffer.append(nextChar);
			nextChar = source.charAt(position++);
		}
		
		buffer.append(nextChar);
		
		return buffer.toString();
	}
	
	private boolean isTokenChar(char c) {
		if ((' ' == c) ||
			('\t' == c) ||
			(',' == c) ||
			('.' == c) ||
			(';' == c) ||
			('!' == c) ||
			(')' == c) ||
			(']' == c) ||
			('}' == c) ||
			('?' == c) ||
			('\n' == c) ||
			('\'' == c) ||
			('"' == c) ||
			('>' == c)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Answers true if there are more tokens
	 */
	public boolean hasNext(){
		return position < source.length();
	}

}
