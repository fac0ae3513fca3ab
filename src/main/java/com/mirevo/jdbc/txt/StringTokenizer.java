package com.mirevo.jdbc.txt;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/*
 * The string tokenizer class allows an application to break a 
 * string into tokens. The tokenization method is much simpler than
 * the one used by the StreamTokenizer class. The StringTokenizer 
 * methods do not distinguish among identifiers, numbers, and quoted 
 * strings, nor do they recognize and skip comments. 
 *
 * The set of delimiters (the characters that separate tokens) may
 * be specified either at creation time or on a per-token basis. 
 *
 * An instance of StringTokenizer behaves in one of two ways
 * depending on whether it was created with the return Delimiters 
 * flag having the value true or false: 
 *    * If the flag is false, delimiter characters serve to
 *        separate tokens. A token is a maximal sequence of 
 *        consecutive characters that are not delimiters. 
 *    * If the flag is true, delimiter characters are
 *         considered to be tokens. A token is either one
 *         delimiter character, or a maximal sequence of 
 *         consecutive characters that are not delimiters. 
 *
 */

public class StringTokenizer implements Enumeration {
	/**
	 * end is fixed at construction; position only moves forward, so a tokenizer is used once.
	 */
	private int position = 0, end;
	private String str;
	private String delimiters;
	private boolean returnDelimiters;
	
   /**
	* Constructs a string tokenizer for the specified string.
	* All characters in the delimiters argument are the delimiters for
	* separating tokens.
	*
	* @param	str	a string to be parsed.
	* @param delimiters	the delimiters.
	* @param	returnDelimiters	flag indicating whether to return 
	*                                  the delimiters as tokens.
	*
	*/
	public StringTokenizer(String str, String delimiters, boolean returnDelimiters) {
		this.str = str;
		end = str.length();
		this.delimiters = delimiters;
		this.returnDelimiters = returnDelimiters;
	}
	
   /**
	* Constructs a string tokenizer for the specified string.
	* All characters in the delim argument are the delimiters for
	* separating tokens.
	* Delimiter characters themselves will not be 
	* treated as tokens.
	* @param	str	a string to be parsed.
	* @param delimiters	the delimiters.
	*
	*/
	public StringTokenizer(String str, String delimiters) {
		this(str, delimiters, false);
	}
	
   /**
	* Constructs a string tokenizer for the specified string. The
	* tokenizer uses the default delimiter set, which is
	* " \t\n\r\f": the space character, the tab character, the newline
	* character, the carriage-return character, and the form-feed character. 
	* Delimiter characters themselves will not be treated as tokens.
	*
	* @param	str	a string to be parsed.
	*
	*/
	public StringTokenizer(String str) {
		this(str, " \t\n\r\f", false);
	}
	
	/**
	 * Skips at most one delimiter, so two adjacent delimiters produce an empty token in between
	 * instead of being merged.
	 */
	private void skipDelimiter() {
		if (!returnDelimiters && position < end && (delimiters.indexOf(str.charAt(position)) >= 0))
			position++;
	}
	
	/**
	* Checks if there are characters left in this 
	* tokenizer's string.
	*
	* @return	true	if and only if the current position 
	*					is before the end of the string;
	*          false 	 otherwise.
	*/
	public boolean hasMoreTokens() {
		// Counts characters left, not tokens, so after a trailing delimiter nextToken still
		// returns one more token, which may be "".
		return (position < end);
	}
	
   /**
	* Returns the next token from this string tokenizer.
	*
	* @return	the next token from this string tokenizer.
	* @exception	NoSuchElementException	if there are no more 
	*                                        tokens in this tokenizer's string.
	*
	*/
	public String nextToken() {
		skipDelimiter();
		// position can pass end by one, after the empty-token step, and only then does this throw.
		if (position > end)
			throw new NoSuchElementException();
		int start = position;
		while (position < end && (delimiters.indexOf(str.charAt(position)) < 0))
			position++;
		// In delimiter-returning mode a delimiter at the current position becomes a one-character
		// token. The check on position < end is implied, since start == position here only when a
		// delimiter stopped the scan or the string ended.
		if (returnDelimiters && (start == position) && (delimiters.indexOf(str.charAt(position)) >= 0))
			position++;
		// An empty token is returned when nothing was consumed; stepping past keeps the loop from
		// repeating forever.
		if (start == position) {
			position++;
			return "";
		}
		return str.substring(start, position);
	}
	
   /**
	* Returns the next token from this string tokenizer.
	*
	* @param	delimiters	the new delimiters.
	* @return	the next token, after switching to the new delimiter set.
	*
	*/
	public String nextToken(String delimiters) {
		// The new delimiter set stays in effect for all later calls.
		this.delimiters = delimiters;
		return nextToken();
	}
	
   /**
	* Checks if there are characters left in this 
	* tokenizer's string.
	
   * @return	true	if and only if the current position 
	*					is before the end of the string;
	*          false 	 otherwise.
	*
	*/
	
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}
	
	/**
	* Returns the next token from this string tokenizer.
	*
	* @return	the next token from this string tokenizer.
	* @exception	NoSuchElementException	if there are no more 
	*                                        tokens in this tokenizer's string.
	*
	*/
	public Object nextElement() {
		return nextToken();
	}
	
   /**
	* Returns the number of delimiter characters after the
	* current position, plus one.
	* @return	the number of token in this string.
	*/
	
	public int countTokens() {
		int count = 0;
		int i;
		for (i = position; i < end; i++)
			if (delimiters.indexOf(str.charAt(i)) >= 0)
				count++;
		// Counts delimiters plus one, e.g. "a,,b" with "," gives 3, regardless of
		// returnDelimiters.
		return count + 1;
	}
	
}
