package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSTextObj;
import jet.util.HashVector;

/**
 * A text object while the engine lays it out: besides its results it keeps the document format
 * and the formats of its paragraphs, in order.
 */
public class JDSTextObj extends DSTextObj {
	private HashVector docFormat;
	private Vector paraFormats = new Vector();

	public void setDocFormat(HashVector format) {
		docFormat = format;
	}

	public HashVector getDocFormat() {
		return docFormat;
	}

	public void addParaFormat(HashVector format) {
		paraFormats.addElement(format);
	}

	public HashVector getParaFormat(int i) {
		// An index out of range gives null.
		return i >= 0 && i < paraFormats.size() ? (HashVector) paraFormats.elementAt(i) : null;
	}

	public int getParaFormatCount() {
		return paraFormats.size();
	}

	public Object clone() {
		JDSTextObj t = new JDSTextObj();
		dup(t);
		t.docFormat = docFormat;
		// The list is copied, so adding formats to the copy leaves the original unchanged. The
		// formats in it, and the document format, are shared.
		t.paraFormats = (Vector) paraFormats.clone();
		return t;
	}
}
