package jet.textobj;

import java.util.Vector;

/**
 * A copy of the characters of a selection: deep clones of the objects between its start and
 * end, the first and last cut to the selected characters. It can be put into a paragraph of
 * the same or another text.
 */
public class CharBlock {
	CharSelection source;
	Vector objs = new Vector();

	public CharBlock(CharSelection sel) {
		source = sel;
	}

	/** Copies the characters of the selection. */
	void build(CharSelection sel) {
		// Cleared first, so building again does not append.
		objs.removeAllElements();
		CharPoint start = sel.startCrack.getRightCharPointSafe();
		CharPoint end = sel.endCrack.getLeftCharPointSafe();
		// An empty selection leaves the block empty.
		if (start == null || end == null || start.getObj() == null)
			return;
		Obj o = start.getObj();
		while (o != null) {
			Obj copy = o.deepClone();
			if (copy instanceof ChrObj && ((ChrObj) copy).getHead() instanceof CharsObj) {
				ChrObj c = (ChrObj) copy;
				int from = o == start.getObj() ? start.getObjPos() : 0;
				// end is the character left of the end crack, so it is kept: end objPos 3 gives to
				// 4, keeping characters 0 to 3.
				int to = o == end.getObj() ? end.getObjPos() + 1 : c.getTextSize();
				String text = c.getText().toString();
				// to is held to the text length, and min(from, to) gives "" rather than failing
				// when from > to.
				if (to > text.length())
					to = text.length();
				c.removeAll();
				c.add(CharsObj.newCharsObj(new jet.util.CharBuf(text.substring(Math.min(from, to), to))));
			}
			objs.addElement(copy);
			// Stops at the end object; if that is never met, the copy runs to the last leaf.
			if (o == end.getObj())
				break;
			o = o.getNextLeaf();
		}
	}

	public Vector getObjs() {
		return objs;
	}

	public int size() {
		return objs.size();
	}

	/** The text of the block. */
	public String getText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < objs.size(); i++) {
			Obj o = (Obj) objs.elementAt(i);
			// Only characters, paragraphs (as \n) and tabs (as \t) give text; other objects add
			// nothing.
			if (o instanceof ChrObj)
				sb.append(((ChrObj) o).getText().toString());
			else if (Obj.isPar(o))
				sb.append('\n');
			else if (Obj.isTab(o))
				sb.append('\t');
		}
		return sb.toString();
	}
}
