package jet.datasource.oracle;

/**
 * Splits a string at any of the delimiter characters. Unlike java.util.StringTokenizer it keeps
 * empty tokens: "a,,b" gives "a", "" and "b", and a trailing delimiter gives a last "".
 */
public class MyStringTokenizer
{
	private String str;
	private String delimiters;
	private int position = 0;
	private boolean more;

	public MyStringTokenizer(String str, String delimiters)
	{
		// Null counts as empty, and an empty string gives no tokens at all rather than one empty
		// token.
		this.str = str == null ? "" : str;
		this.delimiters = delimiters;
		more = this.str.length() > 0;
	}

	public boolean hasMoreTokens()
	{
		return more;
	}

	public String nextToken()
	{
		if (!more)
			throw new java.util.NoSuchElementException();
		int end = position;
		while (end < str.length() && delimiters.indexOf(str.charAt(end)) == -1)
			end++;
		String token = str.substring(position, end);
		// Past a delimiter there is always one more token, even an empty one; only reaching the
		// end stops the tokenizer.
		if (end < str.length())
			position = end + 1;
		else
		{
			position = end;
			more = false;
		}
		return token;
	}

	public int countTokens()
	{
		if (!more)
			return 0;
		// The count is one more than the remaining delimiters: "a,,b" from the start counts 3.
		int n = 1;
		for (int i = position; i < str.length(); i++)
			if (delimiters.indexOf(str.charAt(i)) != -1)
				n++;
		return n;
	}
}
