package jet.textobj.rtf;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Splits RTF text into raw tokens: "{" (LBRACE), "}" (RBRACE), control words and control
 * symbols (KWD, as KwdTokens whose keyword may be unknown), runs of text (TEXT) and characters
 * given as \'hh (CHAR). Line ends outside control words are dropped, as RTF ignores them; a
 * backslash before a line end is \par. The data after \binN is read into the token's bdata.
 */
public class RTFRawLexerTokenManager implements TokenManager, RTFParserConstants {
	ASCII_CharStream input_stream;
	/** code page of \'hh characters (\ansicpgN changes it) */
	String charset = "windows-1252";

	public RTFRawLexerTokenManager(ASCII_CharStream stream) {
		input_stream = stream;
	}

	public void ReInit(ASCII_CharStream stream) {
		input_stream = stream;
	}

	public Token getNextToken() {
		try {
			return nextToken();
		}
		catch (IOException e) {
			throw new TokenMgrError(e);
		}
	}

	private Token nextToken() throws IOException {
		int c;
		do {
			input_stream.beginToken();
			c = input_stream.readChar();
		} while (c == '\r' || c == '\n' || c == 0);

		Token t;
		switch (c) {
		case -1:
			t = new Token(EOF, "");
			break;
		case '{':
			t = new Token(LBRACE, "{");
			break;
		case '}':
			t = new Token(RBRACE, "}");
			break;
		case '\\':
			t = controlToken();
			break;
		default:
			StringBuffer sb = new StringBuffer();
			sb.append((char) c);
			while ((c = input_stream.readChar()) != -1 && c != '\\' && c != '{' && c != '}' && c != '\r'
					&& c != '\n' && c != 0)
				sb.append((char) c);
			// Gives back the delimiter so the next token starts with it.
			if (c != -1)
				input_stream.backup(1);
			t = new Token(TEXT, sb.toString());
		}
		t.beginLine = input_stream.getBeginLine();
		t.beginColumn = input_stream.getBeginColumn();
		t.endLine = input_stream.getLine();
		t.endColumn = input_stream.getColumn();
		return t;
	}

	private Token controlToken() throws IOException {
		int c = input_stream.readChar();
		if (c == -1)
			return new Token(EOF, "");
		// A backslash before a line end is read as \par.
		if (c == '\r' || c == '\n')
			return new KwdToken(KWD, "par");
		if (c == '\'') {
			// A non-hex character, or the end of input, counts as digit 0.
			int h = hex(input_stream.readChar());
			int l = hex(input_stream.readChar());
			return new Token(CHAR, decode((h << 4) | l));
		}
		if (!isLetter(c))
			return new KwdToken(KWD, String.valueOf((char) c));

		StringBuffer word = new StringBuffer();
		// At most 32 letters make the word. A longer keyword is cut, and its next letter is given
		// back and read as text.
		while (c != -1 && isLetter(c) && word.length() < 32) {
			word.append((char) c);
			c = input_stream.readChar();
		}
		KwdToken kt;
		if (c == '-' || (c >= '0' && c <= '9')) {
			boolean neg = c == '-';
			StringBuffer num = new StringBuffer();
			if (neg)
				c = input_stream.readChar();
			// At most 10 digits are read. A value past the int range wraps in the cast below.
			while (c >= '0' && c <= '9' && num.length() < 10) {
				num.append((char) c);
				c = input_stream.readChar();
			}
			// A sign with no digits gives parameter 0, but hasParam is still true.
			long value = num.length() == 0 ? 0 : Long.parseLong(num.toString());
			kt = new KwdToken(KWD, word.toString(), (int) (neg ? -value : value));
		}
		else
			kt = new KwdToken(KWD, word.toString());
		// a space ends the control word and belongs to it; any other character is text
		if (c != ' ' && c != -1)
			input_stream.backup(1);

		// The binary data is read raw, braces and backslashes included, one char a byte. It comes
		// up short at the end of input.
		if (kt.img.equals("bin") && kt.param > 0) {
			StringBuffer data = new StringBuffer(kt.param);
			for (int i = 0; i < kt.param; i++) {
				int b = input_stream.readChar();
				if (b == -1)
					break;
				data.append((char) b);
			}
			kt.bdata = data.toString();
		}
		else if (kt.img.equals("ansicpg") && kt.hasParam) {
			// Later \'hh characters decode in this code page; for example, \ansicpg1251 gives
			// windows-1251.
			charset = "windows-" + kt.param;
		}
		return kt;
	}

	private String decode(int b) {
		try {
			return new String(new byte[] { (byte) b }, charset);
		}
		catch (UnsupportedEncodingException e) {
			return String.valueOf((char) b);
		}
	}

	private static boolean isLetter(int c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private static int hex(int c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		return 0;
	}

	/** An input error while reading tokens. */
	public static class TokenMgrError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public TokenMgrError(Throwable cause) {
			super(cause);
		}
	}
}
