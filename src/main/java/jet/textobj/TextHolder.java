package jet.textobj;

import jet.util.ObjBuf;

/**
 * Text Holder...
 *
 * Text holders are the leaves in the presentation tree. Each one covers a
 * range of characters of its chr object and is laid out as a rectangle
 * with a height and a width inside a tab holder of a line.
 */

public abstract class TextHolder extends Holder {
	// chr is the pointer to its chr Obj.
	public Obj chr;
	// Start position of this holder's text within chr.
	public int startPos;
	// Number of chr characters covered by this holder.
	public int chrSize;

	int markStart;
	int markLength;

	ChrMtrc metrics = null;
	DLLBuf lineBuf = null;
	Holder containerHolder = null;

	// Baseline offset from the top of the holder.
	int baseline = 0;
	int underlineWidth = 0;

	int spacing = 0;


	public int getBaseline() {
		return baseline;
	}

	public int getUnderlineWidth() {
		return underlineWidth;
	}

	/**
	 * Needs metrics set first; it starts null. The offset (fontsize + 24) / 50 rounds fontsize/50:
	 * fontsize 100 gives 2.
	 */
	public int getStrikeline() {
		// The term strike line sounds confusing, a strike line should be 
		// above the base line.						

		return y + baseline + metrics.maxDescent - metrics.height / 2
			- (metrics.fontsize + 24) / 50;
	}

	/**
	 * Same value as getStrikeline() without the holder's y, so it is relative to this holder's
	 * top.
	 */
	public int getSelfStrikeline() {
		return baseline + metrics.maxDescent - metrics.height / 2
			- (metrics.fontsize + 24) / 50;
	}

	/**
	 * Rounds fontsize/25, about twice the strike offset: fontsize 100 gives a width of 4.
	 */
	public int getStrikelineWidth() {
		return (metrics.fontsize + 24) / 25;
	}
	
	/**
	 * Sets height and baseline.
	 */
	void setHeightAndBaseline(int h, int baseline) {
		this.height = h;			
		this.baseline = baseline;
	}
	
	/**
	 * Returns the next text holder.
	 */
	TextHolder nextTextHolder() {
		// Leaf order walk: a sibling is returned as is; otherwise climb to the first ancestor with
		// a next sibling and descend through heads to its first leaf. Returns null after the last
		// leaf.
		Holder h = (Holder)this;
		if (h.getNext() != null)
			// If this one is not a tail, return the next one.
			return (TextHolder)h.getNext();
		// Go up for the next guy.
		while ((h = h.getParent()) != null && h.getNext() == null)
			;
		// If we still have no find ,return null now.
		if (h == null)
			return null;
		h = (Holder)h.getNext();
		// return the head leaf.
		while (h.getHead() != null)
			h = (Holder)h.getHead();
		return (TextHolder)h;
	}

	/**
	 * Returns the previous text holder.
	 */
	TextHolder prevTextHolder() {
		// Mirror of nextTextHolder(): climb until an ancestor has a previous sibling, then descend
		// through tails to its last leaf.
		Holder h = (Holder)this;
		if (!h.isHead())
			return (TextHolder)h.getPrev();
		while ((h = h.getParent()) != null && h.getPrev() == null)
			;
		if (h == null)
			return null;
		h = (Holder)h.getPrev();
		while (h.getTail() != null)
			h = (Holder)h.getTail();
		return (TextHolder)h;
	}

	/**
	 * Returns the start character position within the chr object.
	 */
	public final int getStartPos() {
		return startPos;
	}

	public final int getChrSize() {
		return chrSize;
	}

	/**
	 * Returns the position of next char.
	 */
	public final int getEndPos() {
		// Exclusive end: startPos 4 and chrSize 3 give 7.
		return startPos + chrSize;
	}
	/**
	 * Returns the position of the last char in mark.
	 */
	public final int getMarkEndPos() {
		// Inclusive end: markStart 5 and markLength 3 give 7; a zero length gives markStart - 1.
		return markStart + markLength - 1;
	}

	/**
	 * Moves the caret.
	 */
	public boolean moveCaretToPoint(int x, int y, Caret C) {	
		// A point outside this holder returns false and leaves the caret untouched.
		if (!getBounds().contains(x, y))
			return false;	
		// The holder sits three levels below its paragraph: text holder, tab holder, line holder.
		ParaHolder para = (ParaHolder)getParent().getParent().getParent();			
		C.paraIndex = para.getParent().indexOf(para);
		boolean found = false;
		// Counts the paragraph and line number first.		
		LineHolder line = (LineHolder)para.getHead();
		for (C.lineIndex = 0; line != null; 
			line = (LineHolder)line.getNext())	{
			// charIndex counts from the start of each line, so it is reset for every line.
			C.charIndex = 0;				
			for (TabHolder tab = (TabHolder)line.getHead(); 
				!found && tab != null; tab = (TabHolder)tab.getNext()) {				
				for (TextHolder holder = (TextHolder)tab.getHead(); holder != null;
                      holder = (TextHolder)holder.getNext())	{
					if (holder == this)	{
						// Holders before this one add their full size; this one adds 1, putting
						// the caret after its first character.
						C.charIndex++;
						C.updatePosition();
						found = true;
						break;
					}	else	{
						C.charIndex += holder.chrSize;
					}
				}
			}
			if (found)
				break;
			C.lineIndex++;
		}
		// This holder must be reachable from its own paragraph; otherwise the tree is inconsistent
		// and an exception is thrown.
		if (!found)
			throw new RuntimeException(getClass().getName() + " not found");
		// A click in the left half of the holder puts the caret before it instead.
		if (x < this.x + width / 2)
			C.moveBefore();
		locateCaret(C);
		return true;
	}

	final boolean isSpace(char c) {
		return c == ' ';
	}

	static int findTabIndex(Obj chr, TextobjHolder container) {
		// Find the tab index of a selection. Return -1 if no tab stop
		// is found.
		Obj line = chr.getOwner();
		int marginl = line.getOwner().getOwner().getIntValue("docfmt.margl");
		ObjBuf subObjs = ((ObjVect)line.getObjValue("parfmt.tabdefs")).getSubObjs();		
		
		int tabs[] = new int[subObjs.size()];
		for (int i = 0; i < subObjs.size(); i++) {
			Obj t = (Obj)subObjs.objAt(i);
			// Tab stops are turned into the same scale as holder x: (tabstyle + left margin) /
			// defaultSpacing.
			tabs[i] = (t.getFlagValue("tabstyle") + marginl)
				/ defaultSpacing;
		}		
		// A tab character is located at its first position, any other object at its last
		// character.
		Crack crack = new Crack(container);
		if (Obj.isTab(chr))
			crack.moveToPosition(chr, 0);
		else
			crack.moveToPosition(chr, chr.getTextSize() - 1);

		TextHolder lastTextHolder = (TextHolder)
			((TabHolder)crack.getLine().getTail()).getTail();
		TextHolder curH = crack.getRightHolder();
		int tab = 0;
		// Only holders up to the end of that line are scanned; the first tab holder found decides
		// the result.
		for (; curH != null; curH = curH.nextTextHolder())	{
			if (curH instanceof ChrTabHolder) {
				while (tab < tabs.length)	{
					// Returns the first stop to the right of the tab holder; -1 when it lies past
					// every stop.
					if (curH.x < tabs[tab])
						return tab;
					else
						tab++;
				
				}
				return -1;
			}
			if (curH == lastTextHolder)
				break;
		}
		return -1;
	}
	
	/**
	 * Places the caret at this holder.
   */
	abstract void locateCaret(Caret C);

	/**
	 * Paints between start and end.
	 */
	public void paintBetween(int start, int end, ExtGraphics g) {
		// The range is ignored; the whole holder is painted.
		paint(g);
	}

	/**
	 * Paints the holder; does nothing by default.
	 */
	public void paint(ExtGraphics g) {
	}

	public String toString()	{
		return super.toString() + ", Loc:" + chr + ",{" + startPos
			+ "," + chrSize + "}";
	}
}
