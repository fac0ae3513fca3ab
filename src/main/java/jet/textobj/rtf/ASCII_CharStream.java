package jet.textobj.rtf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes of an RTF document as characters (one byte, one char: RTF is 7-bit text, other
 * characters come as escapes), keeping line and column for error messages. Characters read can
 * be given back with backup.
 */
public class ASCII_CharStream {
  private InputStream in;
  private int[] buf = new int[4096];
  private int bufLen = 0;
  /** characters read but given back, in buf[bufPos..bufLen) */
  private int bufPos = 0;
  private int line;
  private int column;
  private int[] lines = new int[4096];
  private int[] columns = new int[4096];
  private boolean prevCR = false;
  private int beginLine;
  private int beginColumn;

  public ASCII_CharStream(InputStream in, int startLine, int startColumn) {
    this.in = in;
    this.line = startLine;
    // readChar raises the column before storing it, so the first character gets startColumn.
    this.column = startColumn - 1;
  }

  /** The next character, or -1 at the end of the input. */
  public int readChar() throws IOException {
    if (bufPos < bufLen)
      return buf[bufPos++];
    int c = in.read();
    if (c == -1)
      return -1;
    // keep a window of the last characters so that backup can give them back
    if (bufLen == buf.length) {
      int keep = buf.length / 2;
      System.arraycopy(buf, bufLen - keep, buf, 0, keep);
      System.arraycopy(lines, bufLen - keep, lines, 0, keep);
      System.arraycopy(columns, bufLen - keep, columns, 0, keep);
      bufLen = keep;
    }
    // CR LF counts as one line end. The line is raised at LF, or at the character after a lone CR,
    // so a CR still counts on the line it ends.
    if (prevCR && c != '\n' || c == '\n') {
      line++;
      column = 0;
    }
    prevCR = c == '\r';
    column++;
    buf[bufLen] = c;
    lines[bufLen] = line;
    columns[bufLen] = column;
    bufLen++;
    bufPos = bufLen;
    return c;
  }

  /** Gives back the last amount characters read. */
  public void backup(int amount) {
    bufPos -= amount;
    // Giving back more than the window holds stops at its start.
    if (bufPos < 0)
      bufPos = 0;
  }

  /** Marks the start of a token at the next character. */
  public void beginToken() {
    beginLine = getLine();
    // Plus 1 because the token starts at the next character, not the last one read.
    beginColumn = getColumn() + 1;
  }

  public int getBeginLine() {
    return beginLine;
  }

  public int getBeginColumn() {
    return beginColumn;
  }

  /** Line of the last character read. */
  public int getLine() {
    // Before any read, this is the start position given to the constructor.
    return bufPos > 0 ? lines[bufPos - 1] : line;
  }

  /** Column of the last character read. */
  public int getColumn() {
    return bufPos > 0 ? columns[bufPos - 1] : column;
  }

  public void close() throws IOException {
    in.close();
  }
}
