package jet.textobj;

/**
 * One line of a paragraph: its tab holders, each holding text holders. arrange gives every text
 * holder of the line the line's top, height and baseline, after the line spacing of the
 * paragraph, and aligns the line.
 */
public class LineHolder extends Holder {
	int ascent;
	int descent;

	public LineHolder() {
		super(null);
	}

	TextHolder firstText() {
		TabHolder th = (TabHolder) getHead();
		return th == null ? null : (TextHolder) th.getHead();
	}

	TextHolder lastText() {
		TabHolder th = (TabHolder) getTail();
		return th == null ? null : (TextHolder) th.getTail();
	}

	/**
	 * Places the line at top: its height is the largest ascent and descent of its holders, or the
	 * line spacing of the paragraph (sl twips: at least sl when positive, exactly -sl when
	 * negative; with slmult 1 a multiple of single spacing, 240 being single). align: 0 left,
	 * 1 center, 2 right, 3 justify (not on the last line), 4 distributed. Returns the height.
	 */
	int arrange(int top, int left, int right, int align, int sl, int slmult, boolean lastLine) {
		ascent = 0;
		descent = 0;
		for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext())
			for (TextHolder t = (TextHolder) th.getHead(); t != null; t = (TextHolder) t.getNext()) {
				// A picture raises only the ascent, as it stands on the baseline with no descent.
				if (t instanceof PictHolder)
					ascent = Math.max(ascent, ((PictHolder) t).getAscent());
				else {
					ascent = Math.max(ascent, t.metrics.maxAscent);
					descent = Math.max(descent, t.metrics.maxDescent);
				}
			}
		int h = ascent + descent;
		if (sl != 0) {
			if (slmult == 1 && sl > 0)
				h = h * sl / 240;
			else if (sl > 0)
				h = Math.max(h, twipToScreen(sl));
			else
				h = twipToScreen(-sl);
		}
		// The baseline leaves room for the descent below it but is at least the ascent, and never
		// below h: with ascent 12, descent 4 and h 24 it is 20; with h 10 it is 10.
		int base = Math.max(ascent, h - descent);
		if (base > h)
			base = h;

		// alignment: the space left at the end of the line, trailing spaces and marks left out
		TextHolder last = lastText();
		int end = left;
		int spaces = 0;
		for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext())
			for (TextHolder t = (TextHolder) th.getHead(); t != null; t = (TextHolder) t.getNext()) {
				// Spaces and paragraph marks do not push the end, so trailing blanks are not
				// aligned.
				if (!(t instanceof ChrSpaceHolder) && !(t instanceof ChrParHolder))
					end = t.x + t.width;
				// The trailing space is not stretched by justify.
				if (t instanceof ChrSpaceHolder && t != last)
					spaces++;
			}
		int extra = right - end;
		// A full or overfull line keeps its positions.
		if (extra > 0) {
			if (align == 1 || align == 2) {
				// Center shifts half the free space: 10 pixels give 5.
				int shift = align == 1 ? extra / 2 : extra;
				for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext())
					th.translate(shift, 0);
			}
			else if ((align == 3 && !lastLine || align == 4) && spaces > 0)
				justify(extra, spaces, last);
		}

		for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext()) {
			for (TextHolder t = (TextHolder) th.getHead(); t != null; t = (TextHolder) t.getNext()) {
				t.y = top;
				t.setHeightAndBaseline(h, base);
				if (!(t instanceof PictHolder))
					t.underlineWidth = Math.max(1, t.metrics.height / 14);
			}
			// After y and heights are set, so the tab holder fits children already placed.
			th.fitChildren();
		}
		x = left;
		y = top;
		width = right - left;
		height = h;
		layoutOk = true;
		return h;
	}

	/** Spreads extra pixels over the spaces of the line (not the trailing one). */
	private void justify(int extra, int spaces, TextHolder last) {
		// 10 pixels over 3 spaces give 4, 3 and 3: the remainder goes to the first spaces.
		int each = extra / spaces;
		int rest = extra % spaces;
		int shift = 0;
		for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext())
			for (TextHolder t = (TextHolder) th.getHead(); t != null; t = (TextHolder) t.getNext()) {
				// Moved before its own width grows, so each holder shifts by the widths added
				// before it.
				t.translate(shift, 0);
				if (t instanceof ChrSpaceHolder && t != last) {
					int add = each + (rest-- > 0 ? 1 : 0);
					((ChrSpaceHolder) t).setExpandWidth(((ChrSpaceHolder) t).getExpandWidth() + add);
					t.width += add;
					shift += add;
				}
			}
	}

	public void doLayout() {
		for (TabHolder th = (TabHolder) getHead(); th != null; th = (TabHolder) th.getNext())
			th.doLayout();
		layoutOk = true;
	}
}
