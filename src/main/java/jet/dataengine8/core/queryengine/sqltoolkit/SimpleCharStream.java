package jet.dataengine8.core.queryengine.sqltoolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A character stream over a Reader that keeps a circular buffer together with
 * the line and column of every buffered character.
 */
public class SimpleCharStream {
	public static final boolean staticFlag = false;

	/** current length of the circular buffers. */
	int bufferSize;

	/** upper bound (exclusive) up to which the buffer may be filled next time. */
	int fillLimit;

	/** the index in the buffer of the current token being formed */
	int tokenBegin;
	/**
	 * the index in the buffer of the last character read. After a call to
	 * BeginToken(), it is the index of the first character of the current token.
	 */
	public int bufpos = -1;

	/** characters read so far and their line and column positions. */
	protected char[] buffer;
	protected int[] bufline;
	protected int[] bufcolumn;

	/**
	 * current column and line, stored into bufline[bufpos]
	 * and bufcolumn[bufpos]
	 */
	protected int column = 0, line = 1;

	protected boolean prevCharIsCR = false;
	protected boolean prevCharIsLF = false;

	protected Reader inputStream;

	/** the maximum char index in the buffer. Not inclusive */
	protected int maxNextCharInd = 0;
	/**
	 * Number of characters that were backed up and are still waiting in the
	 * buffer to be returned again.
	 */
	protected int inBuf = 0;

	/**
	 * Grows all three arrays by 2048 and keeps only the chars from tokenBegin on, so the current
	 * token is moved to index 0.
	 */
	protected void ExpandBuff(boolean wrapAround) {
		char[] newbuffer = new char[bufferSize + 2048];
		int newbufline[] = new int[bufferSize + 2048];
		int newbufcolumn[] = new int[bufferSize + 2048];

		try {
			// A wrapped token is copied in two runs, tail then head. With bufferSize 4096,
			// tokenBegin 4000 and bufpos 100, 96 chars are copied, then 100, and bufpos becomes
			// 196.
			if (wrapAround) {
				System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
				System.arraycopy(buffer, 0, newbuffer, bufferSize - tokenBegin, bufpos);
				buffer = newbuffer;

				System.arraycopy(bufline, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
				System.arraycopy(bufline, 0, newbufline, bufferSize - tokenBegin, bufpos);
				bufline = newbufline;

				System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
				System.arraycopy(bufcolumn, 0, newbufcolumn, bufferSize - tokenBegin, bufpos);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos += (bufferSize - tokenBegin));
			} else {
				System.arraycopy(buffer, tokenBegin, newbuffer, 0, bufferSize - tokenBegin);
				buffer = newbuffer;

				System.arraycopy(bufline, tokenBegin, newbufline, 0, bufferSize - tokenBegin);
				bufline = newbufline;

				System.arraycopy(bufcolumn, tokenBegin, newbufcolumn, 0, bufferSize - tokenBegin);
				bufcolumn = newbufcolumn;

				maxNextCharInd = (bufpos -= tokenBegin);
			}
		} catch (Throwable t) {
			// Only the message is kept; the cause and stack trace are dropped.
			throw new Error(t.getMessage());
		}

		bufferSize += 2048;
		fillLimit = bufferSize;
		tokenBegin = 0;
	}

	/**
	 * Chars from tokenBegin onward are never overwritten; each branch picks a fill region that
	 * avoids them.
	 */
	protected void FillBuff() throws IOException {
		if (maxNextCharInd == fillLimit) {
			if (fillLimit == bufferSize) {
				// Restarting at 0 is allowed only when more than 2048 chars lie before the token.
				// The fill then stops at tokenBegin.
				if (tokenBegin > 2048) {
					maxNextCharInd = bufpos = 0;
					fillLimit = tokenBegin;
				} else if (tokenBegin < 0)
					maxNextCharInd = bufpos = 0;
				else {
					ExpandBuff(false);
				}
			} else if (fillLimit > tokenBegin) {
				fillLimit = bufferSize;
			} else if ((tokenBegin - fillLimit) < 2048) {
				ExpandBuff(true);
			} else {
				fillLimit = tokenBegin;
			}
		}

		int i;
		try {
			if ((i = inputStream.read(buffer, maxNextCharInd, fillLimit - maxNextCharInd)) == -1) {
				// End of input closes the reader and is reported as IOException.
				inputStream.close();
				throw new IOException();
			} else
				maxNextCharInd += i;

			return;
		} catch (IOException e) {
			// Undoes readChar's increment. backup(0) only wraps a -1 to the last index.
			--bufpos;
			backup(0);

			// Gives getBeginLine and getBeginColumn a valid index when input ends before a token
			// starts.
			if (tokenBegin == -1)
				tokenBegin = bufpos;

			throw e;
		}
	}

	/**
	 * Starts a new token and returns its first character.
	 * 
	 * @throws IOException
	 */
	public char BeginToken() throws IOException {
		// Marks that no token is held while the first char is read, so FillBuff may reuse the
		// whole buffer.
		tokenBegin = -1;

		char c = readChar();
		tokenBegin = bufpos;

		return c;
	}

	protected void UpdateLineColumn(char c) {
		column++;

		// A line break takes effect on the next char. CR LF counts as one break because the LF
		// after a CR is flagged as the break.
		if (prevCharIsLF) {
			prevCharIsLF = false;
			// Sets column to 1 and adds 1 to line.
			line += (column = 1);
		} else if (prevCharIsCR) {
			prevCharIsCR = false;
			if (c == '\n') {
				prevCharIsLF = true;
			} else
				line += (column = 1);
		}

		switch (c) {
			case '\r':
				prevCharIsCR = true;
				break;
			case '\n':
				prevCharIsLF = true;
				break;
			case '\t':
				// Tabs stop every 8 columns. A tab read with column 3 is recorded at 8, and the
				// next char goes to 9.
				column--;
				column += (8 - (column & 07));
				break;
			default:
				break;
		}

		bufline[bufpos] = line;
		bufcolumn[bufpos] = column;
	}

	/** Read a character. */
	public char readChar() throws IOException {
		// Backed-up chars already have their line and column stored, so they are returned without
		// updating them.
		if (inBuf > 0) {
			--inBuf;
			if (++bufpos == bufferSize)
				bufpos = 0;
			return buffer[bufpos];
		}

		if (++bufpos >= maxNextCharInd)
			FillBuff();

		char c = buffer[bufpos];

		UpdateLineColumn(c);
		return c;
	}

	/**
	 * @see #getEndColumn
	 */
	public int getColumn() {
		return bufcolumn[bufpos];
	}

	/**
	 * @see #getEndLine
	 */
	public int getLine() {
		return bufline[bufpos];
	}

	/**
	 * Get token end column number.
	 */
	public int getEndColumn() {
		return bufcolumn[bufpos];
	}

	/**
	 * Get token end line number.
	 */
	public int getEndLine() {
		return bufline[bufpos];
	}

	/**
	 * Get token beginning column number.
	 */
	public int getBeginColumn() {
		return bufcolumn[tokenBegin];
	}

	/**
	 * Get token beginning line number.
	 */
	public int getBeginLine() {
		return bufline[tokenBegin];
	}

	/**
	 * Retreat.
	 */
	public void backup(int amount) {

		inBuf += amount;
		// Wraps a negative position to the end of the circular buffer.
		if ((bufpos -= amount) < 0)
			bufpos += bufferSize;
	}

	/**
	 * Constructor with contexts.
	 */
	public SimpleCharStream(Reader dstream, int startline, int startcolumn, int buffersize) {
		inputStream = dstream;

		line = startline;
		// One less than startcolumn because the first readChar adds one.
		column = startcolumn - 1;

		bufferSize = buffersize;
		fillLimit = buffersize;
		buffer = new char[buffersize];

		bufline = new int[buffersize];
		bufcolumn = new int[buffersize];
	}

	/**
	 * Constructor with contexts.
	 */
	public SimpleCharStream(Reader dstream, int startline, int startcolumn) {
		this(dstream, startline, startcolumn, 4096);
	}

	/**
	 * Constructor with contexts.
	 */
	public SimpleCharStream(Reader dstream) {
		this(dstream, 1, 1, 4096);
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(Reader dstream, int startline, int startcolumn, int buffersize) {
		inputStream = dstream;
		line = startline;
		column = startcolumn - 1;

		// Existing arrays are reused when the size matches; the positions are reset either way.
		if (buffer == null || buffersize != buffer.length) {
			bufferSize = buffersize;
			fillLimit = buffersize;
			buffer = new char[buffersize];

			bufline = new int[buffersize];
			bufcolumn = new int[buffersize];
		}
		prevCharIsLF = prevCharIsCR = false;
		tokenBegin = inBuf = maxNextCharInd = 0;
		bufpos = -1;
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(Reader dstream, int startline, int startcolumn) {
		ReInit(dstream, startline, startcolumn, 4096);
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(Reader dstream) {
		ReInit(dstream, 1, 1, 4096);
	}

	/**
	 * Constructor.
	 */
	public SimpleCharStream(InputStream dstream, int startline, int startcolumn, int buffersize) {
		this(new InputStreamReader(dstream), startline, startcolumn, 4096);
	}

	/**
	 * Constructor.
	 */
	public SimpleCharStream(InputStream dstream, int startline, int startcolumn) {
		this(dstream, startline, startcolumn, 4096);
	}

	/**
	 * Constructor.
	 */
	public SimpleCharStream(InputStream dstream) {
		this(dstream, 1, 1, 4096);
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(InputStream dstream, int startline, int startcolumn, int buffersize) {
		ReInit(new InputStreamReader(dstream), startline, startcolumn, 4096);
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(InputStream dstream) {
		ReInit(dstream, 1, 1, 4096);
	}

	/**
	 * Reinitialise.
	 */
	public void ReInit(InputStream dstream, int startline, int startcolumn) {
		ReInit(dstream, startline, startcolumn, 4096);
	}

	/**
	 * Get token literal value.
	 */
	public String GetImage() {
		// A token can wrap past the end. With bufferSize 10, tokenBegin 8 and bufpos 1, the image
		// is chars 8, 9, 0 and 1.
		if (bufpos >= tokenBegin)
			return new String(buffer, tokenBegin, bufpos - tokenBegin + 1);
		else
			return new String(buffer, tokenBegin, bufferSize - tokenBegin) + new String(buffer, 0, bufpos + 1);
	}

	/**
	 * Get the suffix.
	 */
	public char[] GetSuffix(int len) {
		// Returns the last len chars up to bufpos, taking the wrapped part from the end of the
		// buffer. len must not exceed bufferSize.
		char[] ret = new char[len];

		if ((bufpos + 1) >= len) {
			System.arraycopy(buffer, bufpos - len + 1, ret, 0, len);
		} else {
			System.arraycopy(buffer, bufferSize - (len - bufpos - 1), ret, 0, len - bufpos - 1);
			System.arraycopy(buffer, 0, ret, len - bufpos - 1, bufpos + 1);
		}

		return ret;
	}

	/**
	 * Set buffers back to null when finished.
	 */
	public void Done() {
		// Any read after this throws NullPointerException until ReInit allocates new arrays.
		buffer = null;
		bufline = null;
		bufcolumn = null;
	}

	/**
	 * Method to adjust line and column numbers for the start of a token.
	 */
	public void adjustBeginLineColumn(int newLine, int newCol) {
		// Renumbers the current token, backed-up chars included, so it starts at newLine and
		// newCol.
		int start = tokenBegin;
		int len;

		if (bufpos >= tokenBegin) {
			len = bufpos - tokenBegin + inBuf + 1;
		} else {
			len = bufferSize - tokenBegin + bufpos + 1 + inBuf;
		}

		int i = 0, j = 0, k = 0;
		int nextColDiff = 0, columnDiff = 0;

		// Chars on the token's first line are shifted together, so the gaps between their columns
		// stay the same.
		while (i < len && bufline[j = start % bufferSize] == bufline[k = ++start % bufferSize]) {
			bufline[j] = newLine;
			nextColDiff = columnDiff + bufcolumn[k] - bufcolumn[j];
			bufcolumn[j] = newCol + columnDiff;
			columnDiff = nextColDiff;
			i++;
		}

		if (i < len) {
			bufline[j] = newLine++;
			bufcolumn[j] = newCol + columnDiff;

			// Each later source line gets the next line number but keeps its original columns.
			while (i++ < len) {
				if (bufline[j = start % bufferSize] != bufline[++start % bufferSize])
					bufline[j] = newLine++;
				else
					bufline[j] = newLine;
			}
		}

		// Later chars continue counting from the last renumbered position.
		line = bufline[j];
		column = bufcolumn[j];
	}

}
