package jet.textobj;

import jet.util.Assertion;

/**
 * A character of the text: an Obj of a paragraph (ChrObj, KwdObj) and the position of the
 * character in it. A point a crack hands out from its Temp getters is inherited: the crack
 * reuses it, so nobody else may move it (copy it with the copy constructor instead).
 */
public class CharPoint {
	TextobjHolder holder;
	Obj obj;
	int objPos;
	boolean inherited = false;

	public CharPoint(TextobjHolder holder) {
		this.holder = holder;
	}

	public CharPoint(CharPoint cp) {
		// inherited is left false, so the copy may be moved.
		holder = cp.holder;
		obj = cp.obj;
		objPos = cp.objPos;
	}

	public Obj getObj() {
		return obj;
	}

	public int getObjPos() {
		return objPos;
	}

	public void set(Obj obj, int objPos) {
		// Moving an inherited point throws; move a copy instead.
		if (inherited)
			throw new Assertion("an inherited CharPoint cannot be moved");
		this.obj = obj;
		this.objPos = objPos;
	}

	public void setInherited(boolean inherited) {
		this.inherited = inherited;
	}

	public boolean isInherited() {
		return inherited;
	}

	public String toString() {
		return "CharPoint[" + obj + "," + objPos + "]";
	}
}
