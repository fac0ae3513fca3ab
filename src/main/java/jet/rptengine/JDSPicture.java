package jet.rptengine;

import jet.datastream.DSPicture;

/**
 * A picture laid out in a text object: it takes the paragraph format of the text and may be
 * stretched to the height of its line.
 */
public class JDSPicture extends DSPicture {
	private int stretchHeight = -1;
	private int textObjParaFmtNO = -1;

	public void setStretchHeight(int h) {
		stretchHeight = h;
		// Only a positive height resizes the picture; the default -1 leaves it unchanged.
		if (h > 0)
			setHeight(h);
	}

	public int getStretchHeight() {
		return stretchHeight;
	}

	public void setTextObjParaFmtNO(int no) {
		textObjParaFmtNO = no;
	}

	public int getTextObjParaFmtNO() {
		return textObjParaFmtNO;
	}

	/**
	 * dup copies the inherited state; the two fields of this class are copied after it.
	 */
	public Object clone() {
		JDSPicture p = new JDSPicture();
		dup(p);
		p.stretchHeight = stretchHeight;
		p.textObjParaFmtNO = textObjParaFmtNO;
		return p;
	}
}
