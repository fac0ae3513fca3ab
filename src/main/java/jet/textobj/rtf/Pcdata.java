package jet.textobj.rtf;

import jet.util.CharBuf;

/**
 * The plain text between RTF control words and group braces: the images of consecutive text
 * tokens, gathered by the parser into one run.
 */
public class Pcdata {
	private StringBuffer text = new StringBuffer();

	public Pcdata() {
	}

	public void add(String image) {
		// A null image is skipped; StringBuffer would otherwise append the text "null".
		if (image != null)
			text.append(image);
	}

	public CharBuf toCharBuf() {
		return new CharBuf(text.toString());
	}

	public String toString() {
		return text.toString();
	}
}
