package jet.textobj;

import jet.util.CharBuf;

/**
 * A run of characters of a ChrObj: the Obj of the "chars" template, its text in the prop
 * "chars".
 */
public class CharsObj extends Obj {

	CharsObj() {
	}

	public static CharsObj newCharsObj(CharBuf chars) {
		// The cast holds only while the "chars" template makes a CharsObj.
		CharsObj o = (CharsObj) ObjTmpl.makeInst("chars");
		o.setCharsValue("chars", chars);
		return o;
	}

	/** The characters; an empty buffer when none were set. */
	public CharBuf getText() {
		// The empty buffer is new on each call and is not stored, so changes to it never reach the
		// prop.
		if (!hasValue("chars"))
			return new CharBuf();
		return getCharsValue("chars");
	}

	public int getTextSize() {
		return getText().size();
	}

	/**
	 * Cuts the text at pos: this keeps the characters before pos, the new CharsObj returned
	 * holds those from pos on.
	 */
	public CharsObj split(int pos) {
		CharBuf tail = getText().split(pos);
		setModified();
		return newCharsObj(tail);
	}
}
