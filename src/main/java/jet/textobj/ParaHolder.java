package jet.textobj;

import jet.util.CharBuf;
import jet.util.ObjBuf;

/**
 * The layout of one paragraph (ParObj): its lines (LineHolder), made by doLayout within the
 * bounds set on it. The paragraph format gives the indents (li, ri, fi), the space before and
 * after it (sb, sa), the line spacing (sl, slmult), the alignment and the tab stops.
 */
public class ParaHolder extends Holder {
	ParObj par;

	public ParaHolder(ParObj par) {
		super(null);
		this.par = par;
	}

	public ParObj getPar() {
		return par;
	}

	/**
	 * A prop the format does not hold gives the default, so an unset indent is 0 and unset line
	 * spacing is 240 with multiple 1.
	 */
	private int fmtValue(Obj pfmt, String prop, int def) {
		return pfmt.hasValue(prop) ? pfmt.getIntValue(prop) : def;
	}

	/** The text holders of the paragraph, in text order, not yet placed. */
	TextHolder[] makeTextHolders() {
		java.util.Vector v = new java.util.Vector();
		for (Obj o = (Obj) par.getHead(); o != null; o = (Obj) o.getNext()) {
			if (o instanceof KwdObj) {
				KwdObj k = (KwdObj) o;
				// A keyword with no table entry takes no place in the line.
				if (k.getKwd() == null)
					continue;
				// Only keywords 895 and 630 get a holder; every other known keyword is skipped.
				if (k.isKwd(895))
					v.addElement(newHolder(new ChrTabHolder(), o, 0));
				else if (k.isKwd(630))
					v.addElement(newHolder(new ChrParHolder(), o, 0));
				continue;
			}
			// Every other object is read as a character run; one whose head is a picture becomes a
			// single picture holder.
			Obj head = (Obj) ((DLLBufable) o).getHead();
			if (head instanceof PictDest) {
				v.addElement(newHolder(new PictHolder(), o, 0));
				continue;
			}
			CharBuf text = ((ChrObj) o).getText();
			int i = 0;
			// Splits the run into alternating stretches of spaces and non-spaces. For example, "ab
			// cd" gives a word at 0 with size 2, spaces at 2, and a word at 4 with size 2. Only
			// word holders get a chrSize here.
			while (i < text.size()) {
				boolean space = text.charAt(i) == ' ';
				int j = i;
				while (j < text.size() && (text.charAt(j) == ' ') == space)
					j++;
				TextHolder t = newHolder(space ? (TextHolder) new ChrSpaceHolder() : new CharsHolder(), o, i);
				if (!space)
					t.chrSize = j - i;
				v.addElement(t);
				i = j;
			}
		}
		TextHolder[] hs = new TextHolder[v.size()];
		v.copyInto(hs);
		return hs;
	}

	private TextHolder newHolder(TextHolder t, Obj chr, int startPos) {
		t.chr = chr;
		t.startPos = startPos;
		t.mtrcTmpl = mtrcTmpl;
		t.metrics = mtrcTmpl.getChrMtrc(chr);
		return t;
	}

	/** The tab stops of the paragraph in pixels from the left margin, and their tabdefs. */
	private int[] tabStops(ObjBuf defs) {
		int[] stops = new int[defs.size()];
		for (int i = 0; i < stops.length; i++)
			stops[i] = twipToScreen(((Obj) defs.objAt(i)).getFlagValue("tabstyle"));
		return stops;
	}

	/**
	 * Breaks the paragraph into lines from the top of its bounds; its height becomes that of
	 * its lines plus the space before and after.
	 */
	public void doLayout() {
		removeAll();
		Obj pfmt = par.getObjValue("parfmt");
		Obj doc = par.getOwner() != null ? par.getOwner().getOwner() : null;
		int margl = doc != null && doc.hasProp("docfmt") ? twipToScreen(doc.getIntValue("docfmt.margl")) : 0;
		// A missing or non-positive default tab width falls back to 720 twips, so the division for
		// the next default stop never divides by zero.
		int deftab = doc != null && doc.hasProp("docfmt") ? twipToScreen(doc.getIntValue("docfmt.deftab")) : twipToScreen(720);
		if (deftab <= 0)
			deftab = twipToScreen(720);
		int li = twipToScreen(fmtValue(pfmt, "li", 0));
		int ri = twipToScreen(fmtValue(pfmt, "ri", 0));
		int fi = twipToScreen(fmtValue(pfmt, "fi", 0));
		int sb = twipToScreen(fmtValue(pfmt, "sb", 0));
		int sa = twipToScreen(fmtValue(pfmt, "sa", 0));
		int sl = fmtValue(pfmt, "sl", 240);
		int slmult = fmtValue(pfmt, "slmult", 1);
		int align = fmtValue(pfmt, "paraalign", 0);
		ObjBuf defs = ((Vect) pfmt.getObjValue("tabdefs")).getSubObjs();
		int[] stops = tabStops(defs);

		int left = x + li;
		int right = x + width - ri;
		// Keeps the line at least one pixel wide when the indents exceed the width.
		if (right <= left + 1)
			right = left + 1;
		int top = y + sb;

		TextHolder[] hs = makeTextHolders();
		LineHolder line = newLine(left, right);
		TabHolder tab = (TabHolder) line.getHead();
		int cx = left + fi;
		for (int i = 0; i < hs.length; i++) {
			TextHolder t = hs[i];
			t.x = cx;
			if (t instanceof ChrTabHolder) {
				// The tab first gets the rest of the line, so its own doLayout sees the room left.
				t.width = right - cx;
				tab.add(t);
				t.doLayout();
				if (t.position != 4) {
					int stop = -1;
					// The first stop right of cx in tabdefs order wins. Stops count from x plus
					// the document's left margin.
					for (int s = 0; s < stops.length; s++)
						if (x + stops[s] + margl > cx) {
							stop = x + stops[s] + margl;
							Obj def = (Obj) defs.objAt(s);
							((ChrTabHolder) t).leaderType = def.hasValue("tablead") ? def.getIntValue("tablead") : 0;
							break;
						}
					if (stop < 0)
						stop = x + ((cx - x) / deftab + 1) * deftab;
					// The tab reaches at most the right edge and never gets a negative width.
					t.width = Math.max(0, Math.min(stop, right) - cx);
				}
				cx += t.width;
				// Each tab closes the current part of the line and opens a new one.
				tab = new TabHolder(this);
				line.add(tab);
				continue;
			}
			tab.add(t);
			t.doLayout();
			if (t instanceof CharsHolder && cx + t.width > right) {
				// The word moves down only when something precedes it on the line; the first word
				// of a line stays and is cut below instead.
				if (cx > left + (line.getPrev() == null ? fi : 0) && line.firstText() != t) {
					// the word goes to a new line
					tab.remove(t);
					top += finishLine(line, top, left, right, align, sl, slmult, false);
					line = newLine(left, right);
					tab = (TabHolder) line.getHead();
					cx = left;
					t.x = cx;
					tab.add(t);
				}
				// A single character is never cut. The rest goes right after t in hs, so the next
				// pass places it, and cuts it again if needed.
				if (cx + t.width > right && t.chrSize > 1) {
					// a word wider than the line is cut
					CharsHolder rest = (CharsHolder) newHolder(new CharsHolder(), t.chr, 0);
					int n = ((CharsHolder) t).fit(right - cx);
					rest.startPos = t.startPos + n;
					rest.chrSize = t.chrSize - n;
					t.chrSize = n;
					t.doLayout();
					hs = insertAfter(hs, i, rest);
				}
			}
			cx += t.width;
		}
		top += finishLine(line, top, left, right, align, sl, slmult, true);
		// The height includes the space before, already in top, and the space after.
		height = top + sa - y;
		layoutOk = true;
	}

	private LineHolder newLine(int left, int right) {
		LineHolder line = new LineHolder();
		line.x = left;
		line.width = right - left;
		add(line);
		line.add(new TabHolder(this));
		return line;
	}

	private int finishLine(LineHolder line, int top, int left, int right, int align, int sl, int slmult,
			boolean last) {
		// a line whose last tab part stayed empty drops it
		TabHolder tail = (TabHolder) line.getTail();
		if (tail.isEmpty() && line.size() > 1)
			line.remove(tail);
		if (line.firstText() == null) {
			remove(line);
			return 0;
		}
		return line.arrange(top, left, right, align, sl, slmult, last);
	}

	private static TextHolder[] insertAfter(TextHolder[] hs, int i, TextHolder t) {
		TextHolder[] n = new TextHolder[hs.length + 1];
		System.arraycopy(hs, 0, n, 0, i + 1);
		n[i + 1] = t;
		System.arraycopy(hs, i + 1, n, i + 2, hs.length - i - 1);
		return n;
	}
}
