package jet.textobj;

import jet.log.JRLogger;
import jet.util.Assertion;

/**
 * a crack is where a Caret appears. typically, the caret
 * blinks, and points to a character. For a Crack there
 * is a left and a right character, the caret appearing in
 * the site between the two
 *
 */
public class Crack {
	//
	// the position contained by this crack
	// expressed as a line and paragraph
	//
	int paraIndex;
	int lineIndex;
	/**
	 * holderPos counts chrSize units from the start of the current line. rtfPos counts from the
	 * start of the paragraph, so it equals the chrSize of all earlier lines plus holderPos.
	 */
	int holderPos;
	//
	// the position of this crack in terms of holderPos
	//
	int rtfPos;

	TextobjHolder holder;

	/**
	 * The end of one line and the head of the next share one rtfPos. When true, syncHolderFromRtf
	 * keeps such a position at the end of the earlier line; when false, it resolves it to the head
	 * of the next line.
	 */
	boolean atBoundary = false;

	/**
	 * These are reused by the Temp getters, so each call overwrites the point returned by the
	 * previous one.
	 */
	private CharPoint leftPoint = null;
	private CharPoint rightPoint = null;

	private static JRLogger logger = JRLogger.getLogger(Crack.class.getName());

	protected Crack() {}

	//
	// all cracks must be initialized with a holder
	//
	public Crack(TextobjHolder holder) {
		paraIndex        = 0;
		lineIndex        = 0 ;
		holderPos        = 0;
		rtfPos           = 0;
		this.holder      = holder;

		// Each crack owns its own points, so points returned by one crack's Temp getters are never
		// changed by another crack.
		leftPoint = new CharPoint(holder);
		rightPoint = new CharPoint(holder);
	}

	//
	// copy constructor
	//
	public Crack(Crack crack) {
		// atBoundary is not copied, so the copy starts with it false.
		paraIndex   = crack.paraIndex;
		lineIndex   = crack.lineIndex;
		holderPos   = crack.holderPos;
		rtfPos      = crack.rtfPos;
		holder      = crack.holder;

		leftPoint = new CharPoint(holder);
		rightPoint = new CharPoint(holder);
	}

	/**
	 * gets the LineHolder for the line this crack is at
	 *
	 * @return 		the LineHolder for the line this crack is at
	 */
	public LineHolder getLine() {
		// Needs lineIndex to be a valid line of the current paragraph.
		return (LineHolder)getPara().objAt(lineIndex);
	}

	/**
	 * gets the ParaHolder for the paragraph this crack is at
	 *
	 * @return 		the ParaHolder for the paragraph this crack is at
	 */
	public ParaHolder getPara() {
		return (ParaHolder)getPage().objAt(paraIndex);
	}

	/**
	 * gets the PageHolder for the page this crack is at
	 *
	 * @return 		the PageHolder for the page this crack is at
	 */
	public PageHolder getPage() {
		return holder.pageHolder;
	}

	/**
	 * gets the DocObj for the current document
	 *
	 * @return 		the DocObj for the current document
	 */
	public DocObj getDocObj() {
		return (DocObj)holder.docBuf.getHead();
	}

	/**
	 * gets the SecObj for the current section
	 *
	 * @return 		the SecObj for the current section
	 */
	public SecObj getSecObj() {
		return(SecObj)getDocObj().getHead();
	}
	/**
	 * gets the ParObj for the current paragraph
	 *
	 * @return 		the ParObj for the current paragraph
	 */
	public ParObj getParObj() {
		// paraIndex indexes both the page's ParaHolders and the section's Objs, so the two lists
		// are assumed to stay in step.
		return(ParObj) getSecObj().objAt(paraIndex);
	}

	void set(Crack crack) {
		// Copies the position only; this crack keeps its own atBoundary and points.
		holder = crack.holder;

		paraIndex = crack.paraIndex;
		lineIndex = crack.lineIndex;
		holderPos = crack.holderPos;
		rtfPos    = crack.rtfPos;

	}

	boolean set(CharPoint charPoint) {

		// Sets only paraIndex and rtfPos; lineIndex and holderPos keep their old values until
		// syncHolderFromRtf runs, as moveTo does.
		return set(charPoint.getObj(), charPoint.getObjPos());

	}

	boolean moveTo(CharPoint charPoint) {

		return this.moveToPosition(charPoint.getObj(), charPoint.getObjPos());
	}

	/**
	 * moves the crack to the specified position
	 *
	 * @param o 	the RTF Obj to move to
	 * @param offset 	the offset to the position in the Obj
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToPosition(Obj o, int offset) {
		set(o, offset);

		// Must follow set, which leaves the holder coordinates stale. The result of set is not
		// checked, so true is returned regardless.
		syncHolderFromRtf();

		//
		// moving the crack to a an
		// Rtf position should always succeed
		//
		return(true);
	}
	/**
	 * positions this crack at the specified position in terms of RTF
	 *
	 * @param o 	the Obj containing the position
	 * @param offset 	the offset from the start of the Obj to the position
	 * @return 		true if successful, false otherwise
	 */
	boolean set(Obj o, int offset) {
		//
		//  loop through and find an
		//  Rtf identical to the one
		//  in the charPoint
		//
		Obj p = (Obj)getSecObj().getHead();

		// rtfPos is the text size of every Obj before o in its paragraph plus offset. For example,
		// with sizes 3 and 5 before o and an offset of 2, rtfPos is 10.
		paraIndex = 0;
		while(p != null) {
			rtfPos = 0;
			Obj q = (Obj)((DLLBufable)p).getHead();
			while(q != null) {
				if(q == o) {
					rtfPos += offset;
					return true;
				}
				else {
					rtfPos += q.getTextSize();
				}
				q = (Obj)q.getNext();
			}
			p = (Obj)p.getNext();
			paraIndex++;
		}
		// Reached when o is in no paragraph. paraIndex is then the paragraph count and rtfPos the
		// text size of the last paragraph.
		return false;
	}


	//
	// Steps the crack one forward
	// in response to typed text, or delete.
	// returns true if the crack moved
	//
	boolean stepForward() {
		//
		//  decide whether we are at the end
		//  of the current line or paragraph
		//
		atBoundary = !(isLineTail());
		// atBoundary is set before moving, so a step taken within a line that lands on its end
		// stays on that line when resynced.
		if (!isLineTail())  {
			holderPos++;
			computeRtfPos();
			return true;
		}
		//
		// figure out the next position depending on where we are:
		// line in paragraph, last line of paragraph, last paragraph
		//
		else if (!isLastLine()) {
			// lineIndex must change first because startNextLine recomputes rtfPos from it. rtfPos
			// ends up unchanged, since the end of a line and the head of the next have the same
			// offset.
			lineIndex++;
			return startNextLine();
		}
		else {	//we are at the right of the last character of the line

			// At the page tail nothing changes and false is returned.
			if (isLastPara()) {	//what can you expect at the end of the page??
				return false;
			}
			// Changed before moveToParaStart, which computes rtfPos in the new paragraph.
			paraIndex++;
			return moveToParaStart();
		}
	}
	/**
	 *  step back one
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean stepBackward() {
		//
		// decide whether at start of the
		// line or para
		//
		atBoundary = isLineHead();
		if (!isLineHead())  {
			holderPos--;
			computeRtfPos();
			return true;
		}
		//
		// figure out the previous
		// position depending on where we are:
		// line in paragraph, first line of para, first para
		//
		else if (!isFirstLine()) {
			// moveToLineEnd measures the line chosen by the new lineIndex.
			lineIndex--;
			return moveToLineEnd();
		}
		else {
			// At the page head nothing changes and false is returned.
			if (isFirstPara()) {
				return false;
			}
			paraIndex--;
			return moveToParaEnd();

		}

	}

	/**
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean startNextLine() {
		//
		// set up for next line
		//
		atBoundary = false;
		holderPos = 0;
		computeRtfPos();

		return true;
	}
	/**
	 * move to end of line
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToLineEnd() {
		// Set before the null check, so it stays true even when false is returned.
		atBoundary = true;
		if(getLine() == null) return false;
		TabHolder tabHolder = (TabHolder)getLine().getHead();
		holderPos = 0;
		while(tabHolder != null) {
			TextHolder textHolder = (TextHolder)tabHolder.getHead();
			while(textHolder != null) {
				// Stops in front of the paragraph mark, so the crack never sits after it.
				if(textHolder instanceof ChrParHolder) {
					computeRtfPos();
					return true;
				}
				else {
					holderPos += textHolder.chrSize;
				}
				textHolder = (TextHolder)textHolder.getNext();
			}
			tabHolder = (TabHolder)tabHolder.getNext();
		}
		// A line without a mark ends after its last holder.
		computeRtfPos();
		return true;
	}
	/**
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToParaStart() {
		//
		// set up for next paragraph
		//
		lineIndex = 0;
		holderPos = 0;
		computeRtfPos();
		return true;
	}
	/**
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToParaEnd() {
		LineHolder lineHolder = (LineHolder)getPara().getHead();
		// A paragraph with no lines leaves everything unchanged.
		if(lineHolder == null) return false;
		lineIndex = 0;
		// Walks to the tail to learn the index of the last line.
		while(!lineHolder.isTail()) {
			lineHolder = (LineHolder)lineHolder.getNext();
			lineIndex++;
		}
		//
		// move to the end
		// of the current line
		//
		return moveToLineEnd();
	}
	/**
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToPageStart() {
		paraIndex = 0;
		lineIndex = 0;
		holderPos = 0;
		computeRtfPos();
		return true;
	}
	/**
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToPageEnd() {
		ParaHolder paraHolder = (ParaHolder)getPage().getHead();
		// A page with no paragraphs leaves everything unchanged.
		if(paraHolder == null) return false;
		paraIndex = 0;
		while(!paraHolder.isTail()) {
			paraHolder = (ParaHolder)paraHolder.getNext();
			paraIndex++;
		}
		return moveToParaEnd();
	}

	/**
	 * gets the char to the left of the crack
	 * the object is copied, and may be altered safely
	 *
	 * @return 		the char to the left of the crack
	 */
	public CharPoint getLeftCharPointSafe() {
		CharPoint charPoint = getLeftCharPointTemp();
		// Null at the page head, or when no Obj covers the position.
		return (charPoint != null) ? new CharPoint(charPoint) : null;
	}

	/**
	 * gets the char to the left of the crack
	 * this method does not return a new object
	 * so the values may be later changed
	 *
	 * @return 		the char to the left of the crack
	 */
	public CharPoint getLeftCharPointTemp() {
		//
		// default value of null
		//
		if(isPageHead()) return null;

		//
		// Step over the paragraphs
		// to locate the required paragraph
		//
		int i = 0;
		boolean isParaHead = false;
		int maxParas = paraIndex;
		// At a paragraph head the left char is in the previous paragraph, so one fewer paragraph
		// is skipped.
		if(isParaHead()) {
			maxParas--;
			isParaHead = true;
		}
		DocObj docObj = (DocObj)holder.docBuf.getHead();
		SecObj secObj = (SecObj)docObj.getHead();
		Obj p = (Obj)secObj.getHead();
		while(i < maxParas) {
			// If fewer paragraphs exist than asked for, p stays on the last one.
			if(p.getNext() != null) {
				p = (Obj)p.getNext();
			}
			i++;
		}
   		// step through the rtf buffer
   		//
		Obj q = (Obj)((DLLBufable)p).getHead();
		int runningRtfPos = 0;
		while(q != null) {
			// At a paragraph head the point is placed in that paragraph's tail Obj.
			if(isParaHead && q.isTail())
			{
				leftPoint.setInherited(false);
				leftPoint.set(q, q.getTextSize() - 1);
				leftPoint.setInherited(true);
				return leftPoint;
			}
			// Picks the first Obj whose end reaches rtfPos and points at the char just before the
			// crack. With sizes 3 and 5 and rtfPos 5, this is the second Obj at offset 1.
			if(!isParaHead && runningRtfPos + q.getTextSize() >= rtfPos)
			{
				leftPoint.setInherited(false);
				leftPoint.set(q, rtfPos - runningRtfPos -1);
				leftPoint.setInherited(true);
				return leftPoint;
			}
			else
				runningRtfPos += q.getTextSize();
			q = (Obj)q.getNext();
		}
		return null;
	}

	/**
	 * gets the char to the right of the crack
	 * the object is copied, and may be altered safely
	 *
	 * @return 		the char to the right of the crack
	 */
	public CharPoint getRightCharPointSafe() {
		return new CharPoint(getRightCharPointTemp());
	}
	/**
	 * gets the char to the right of the crack
	 * this method does not return a new object
	 * so the values may be later changed, probably
	 *
	 * @return 		the char to the right of the crack
	 */
	public CharPoint getRightCharPointTemp() {
		//
		// Step over the paragraphs
		// to locate the required paragraph
		//
		int i = 0;
		DocObj docObj = (DocObj)holder.docBuf.getHead();
		SecObj secObj = (SecObj)docObj.getHead();
		Obj p = (Obj)secObj.getHead();
		while(i < paraIndex) {
			p = (Obj)p.getNext();
			i++;
		}
   	// step through the rtf buffer
   	//
		Obj q = (Obj)((DLLBufable)p).getHead();
		int runningRtfPos = 0;
		while(q != null) {
			// The strict > means a crack between two Objs gives the first char of the later Obj.
			// With sizes 3 and 5 and rtfPos 3, this is the second Obj at offset 0.
			if(runningRtfPos + q.getTextSize() > rtfPos) {
				rightPoint.setInherited(false);
				rightPoint.set(q, rtfPos - runningRtfPos);
				rightPoint.setInherited(true);
				return rightPoint;
			}
			else {
				runningRtfPos += q.getTextSize();
			}
			q = (Obj)q.getNext();
		}
		// Null when rtfPos is at or past the end of the paragraph's text.
		return null;
	}
	/**
	 * gets the next crack.
	 * note that a crack may often not move
	 * "Moves one step foreward"
	 *
	 * @return 		the next crack
	 */
	public Crack getNextCrack() {
		Crack crack = new Crack(this);
		// Null when the crack cannot step, at the page tail.
		return(crack.stepForward()) ? crack : null ;
	}
	/**
	 * gets the previous crack.
	 * note that a crack may often not move
	 * "Moves one step back"
	 *
	 * @return 		the previous crack
	 */
	public Crack getPrevCrack() {
		Crack crack = new Crack(this);
		return(crack.stepBackward()) ? crack : null ;
	}
	/**
	 * gets the previous char. This method behaves
	 * as a user would expect, by moving one char from
	 * the insertion point, instead of one crack.
	 *
	 * @return 		the previous char
	 */
	public Crack getPrevChar() {
		Crack crack = new Crack(this);
   		// This may take two cracks. The tail of one line and the head of the next are the same
   		// text position, so one step back from a line head moves no char.
   		return (!crack.moveToPrevChar()) ? null : crack;
	}
	/**
	 * moves the crack to the previous char.
	 *
	 * @return 		true if sucessful, false otherwise
	 */
	public boolean moveToPrevChar() {
   		//
   		// default return condition
   		//
		if(isPageHead()) return false;
		//
		// move one crack backward
		//
		if(!stepBackward()) return false;
		//
		// if we are at a line tail and
		// this is not the last line then keep going.
		//
		if(isLineTail() && !isLastLine())
			stepBackward();
		// The second step's result is ignored; true means the first step moved.
		return true;
	}
	/**
	 * gets the next char. This method behaves
	 * as a user would expect, by moving one char from
	 * the insertion point, instead of one crack.
	 *
	 * @return 		the next char
	 */
	public Crack getNextChar() {
		Crack crack = new Crack(this);
   		// The result is ignored, so at the page tail the copy is returned unmoved.
   		crack.moveToNextChar();
   		return crack;
	}
	/**
	 * moves the crack to the next char.
	 *
	 * @return 		true if sucessful, false otherwise
	 */
	public boolean moveToNextChar() {
		//
   		// move one crack forward
		//
		if(!stepForward()) return false;
		//
		// If we are at a line head and the
		// line is not the first line
		//
		if(isLineHead() && !isFirstLine())
			stepForward();
		// The second step's result is ignored.
		return true;
	}
	/**
	 * gets the home crack for this page
	 *
	 * @return 		the home crack for this page
	 */
	public Crack getPageHome() {
		Crack crack = new Crack(this);
		crack.moveToPageStart();
		return crack;
	}
	/**
	 * gets the end crack for this page
	 *
	 * @return 		the end crack for this page
	 */
	public Crack getPageEnd() {
		Crack crack = new Crack(this);
		crack.moveToPageEnd();
		return crack;
	}
	/**
	 * gets the home crack for this paragraph
	 *
	 * @return 		the home crack for this paragraph
	 */
	public Crack getParaHome() {
		Crack crack = new Crack(this);
		crack.moveToParaStart();
		return crack;
	}
	/**
	 * gets the end crack for this paragraph
	 *
	 * @return 		the end crack for this paragraph
	 */
	public Crack getParaEnd() {
		Crack crack = new Crack(this);
		crack.moveToParaEnd();
		return crack;
	}
	//
	// sync the holder
	// form the rtf
	//
	void syncHolderFromRtf() {
		// i is the rtf offset where the current line starts.
		int i = 0;

		//
   		// start at the start of a paragraph
   		//
		LineHolder lineHolder = (LineHolder)getPara().getHead();
		//
   		// step through the holder lines and
   		// tabs to locate the current line
   		//
		lineIndex = 0;
		while(lineHolder != null) {
			holderPos = 0;
			TabHolder tabHolder = (TabHolder)lineHolder.getHead();
			while(tabHolder != null)
			{
				TextHolder textHolder = (TextHolder)tabHolder.getHead();
				while(textHolder != null)
				{
					// holderPos is the running end of the holders on this line. For example, with
					// holders of 4 and 6 and rtfPos 4, it matches after the first holder.
					holderPos += textHolder.chrSize;
					//
					// we are done
					//
					if(i + holderPos == rtfPos)
					{
						//
						// done unless this is the last holder of the line
						//
				   		if(!(tabHolder.isTail() && textHolder.isTail())) return;
						//
						// at the end of the line
						// and set to indicate that we are the end
						//
						if(atBoundary) {
							// atBoundary is used once and cleared, and the crack stays at the end
							// of this line. Otherwise the loop goes on and lands on the head of
							// the next line.
							atBoundary = false;
							holderPos = rtfPos - i;
							return;
						}
					}
					//
					// we are done
					//
					if(i + holderPos > rtfPos) {
						// rtfPos falls inside this holder, so it is the offset within the line.
						holderPos = rtfPos - i;
						return;
					}
					textHolder = (TextHolder)textHolder.getNext();
				}
				tabHolder = (TabHolder)tabHolder.getNext();
			}
			// Only reached when the line is used up without a match.
			i += holderPos;
			lineHolder = (LineHolder)lineHolder.getNext();
			lineIndex++;
		}
		// rtfPos lies beyond the last line of the paragraph.
		throw new Assertion("mapRtfToHolder fail:" + this);
	}

	/**
	 * Puts the crack in its one canonical place: a position shared by the end of a line and the
	 * head of the next is taken as the head of the next line.
	 */
	void normalize() {
		atBoundary = false;
		syncHolderFromRtf();
	}

	void computeRtfPos() {
		// Adds the widths of all lines before lineIndex, then holderPos. For example, with line 0
		// holding 4 and 6, lineIndex 1 and holderPos 2, the result is 12. The paragraph must have
		// at least lineIndex lines.
		LineHolder lineHolder = (LineHolder)getPara().getHead();
		rtfPos = 0;
		for(int i = 0;i < lineIndex;i++)
		{
			TabHolder tabHolder = (TabHolder)lineHolder.getHead();
			while(tabHolder != null)
			{
   			TextHolder textHolder = (TextHolder)tabHolder.getHead();
   			while(textHolder != null)
   			{
						rtfPos += textHolder.chrSize;
						textHolder = (TextHolder)textHolder.getNext();
				}
   			tabHolder = (TabHolder)tabHolder.getNext();
   		}

			lineHolder = (LineHolder)lineHolder.getNext();
		}
		rtfPos += holderPos;
	}
	//
	// determine if we are at the head
	// or tail of a field
	//
	/**
	 *
	 * @param fieldDest 	the fieldDest to check
	 * @return 		true if we are at the head
	 * of the specified field, false otherwise
	 */
	public boolean isFieldHead(FieldDest fieldDest) {
		CharPoint cp = getRightCharPointTemp();
		if(cp == null) return false;
		// True when the right char is the first char of an Obj owned by fieldDest.
		return((cp.getObj().fldOwner == fieldDest) &&
						(cp.getObjPos() == 0));
	}
	/**
	 *
	 * @param fieldDest 	the fieldDest to check
	 * @return 		true if we are at the tail
	 * of the specified field, false otherwise
	 */
	public boolean isFieldTail(FieldDest fieldDest) {
		CharPoint cp = getLeftCharPointTemp();
		if(cp == null) return false;
		// True when the left char is the last char of an Obj owned by fieldDest.
		return((cp.getObj().fldOwner == fieldDest) &&
						(cp.getObjPos() ==
							cp.getObj().getTextSize() - 1));
	}
	/**
	 * where this crack lies against another of the same document
	 *
	 * @param crack 	the crack to compare with
	 * @return 		0 if this crack is before crack, 1 if it is
	 * after it, 2 if both are at the same place
	 */
	public int compare(Crack crack) {
		if(paraIndex != crack.paraIndex)
			return (paraIndex < crack.paraIndex) ? 0 : 1;
		if(rtfPos != crack.rtfPos)
			return (rtfPos < crack.rtfPos) ? 0 : 1;
		return 2;
	}
	/**
	 * moves the crack out of the field it is in, to the
	 * place before the field's first char
	 */
	public void moveBeforeField() {
		// insideField is false at either edge of a field, so the walk stops right at its head.
		while(insideField() && moveToPrevChar())
			;
	}
	/**
	 * moves the crack out of the field it is in, to the
	 * place after the field's last char
	 */
	public void moveAfterField() {
		while(insideField() && moveToNextChar())
			;
	}
	/**
	 * moves the crack to the start of the Obj to the right
	 *
	 * @return 		true if successful, false otherwise
	 */
	boolean moveToRightHolderStart() {
		// Needs a char to the right of the crack.
		return moveToPosition(getRightCharPointTemp().getObj(), 0);
	}
	/**
	 * moves the crack to the start of the Obj following
	 * the one to the left
	 */
	void moveToNextObj() {
		// Needs a char to the left, and an Obj after the one holding it.
		moveToPosition((Obj)getLeftCharPointTemp().getObj().getNext(), 0);
	}
	/**
	 * determines whether the current crack position is
	 * in a fieldDest
	 *
	 * @return 		true if it is in a fieldDest, false otherwise
	 */
	public boolean insideField() {
			// True only when both neighbours exist and share one non-null field. A crack at either
			// edge of a field, with outside text next to it, gives false.
			CharPoint leftCharPointTemp = this.getLeftCharPointTemp();
			if(leftCharPointTemp == null) return false;
			FieldDest leftFieldDest = leftCharPointTemp.getObj().getFldOwner();
			CharPoint rightCharPointTemp = this.getRightCharPointTemp();
			if(rightCharPointTemp == null) return false;
			FieldDest rightFieldDest = rightCharPointTemp.getObj().getFldOwner();
			if((leftFieldDest != null) &&
					(rightFieldDest != null) &&
					 (leftFieldDest == rightFieldDest)
				 )
				return true;
			else
				return false;
	}
	/**
	 * computes whether the current holderPos
	 * coresponds to the start of the holder passed in
	 *
	 * @param holder 	the holder to check
	 * @return 		true if we are at the head of the holder,
	 * false otherwise
	 */
	public boolean isHolderHead(TextHolder holder) {
		// False when the holder is not on the current line.
		if(getLine() == null) return false;
		TabHolder tabHolder = (TabHolder)getLine().getHead();
		int i = 0;
		while(tabHolder != null) {
			TextHolder textHolder = (TextHolder)tabHolder.getHead();
			while(textHolder != null) {
				if(textHolder == holder) {
					if(i == holderPos)
						return true;
					else
						return false;
				}
				else
					i += textHolder.chrSize;
				textHolder = (TextHolder)textHolder.getNext();
			}
			tabHolder = (TabHolder)tabHolder.getNext();
		}
   		return false;
	}
	/**
	 *computes whether the current holderPos
	 *coresponds to the end of the holder passed in
	 *
	 * @param holder 	the holder to check
	 * @return 		true if we are at the tail of the holder,
	 * false otherwise
	 */
	public boolean isHolderTail(TextHolder holder) {
		if(getLine() == null) return false;
		TabHolder tabHolder = (TabHolder)getLine().getHead();
		int i = 0;
		while(tabHolder != null) {
			TextHolder textHolder = (TextHolder)tabHolder.getHead();
			while(textHolder != null) {
				i += textHolder.chrSize;
				if(textHolder == holder)
				{
					if(i == holderPos)
						return true;
					else
						return false;
				}
				else
				textHolder = (TextHolder)textHolder.getNext();
			}
			tabHolder = (TabHolder)tabHolder.getNext();
		}
   		return false;
	}
	/**
	 *
	 * @return 		true if this is the first line, false otherwise
	 */
	public boolean isFirstLine() {
		return(lineIndex == 0);
	}
	/**
	 *
	 * @return 		true if this is the last line of a paragraph, false otherwise
	 */
	public boolean isLastLine() {
		// The last line of a paragraph ends with the paragraph mark holder.
		return(((TabHolder)getLine().getTail()).getTail()
						instanceof ChrParHolder);
	}
	/**
	 *
	 * @return 		true if this is the head of a line, false otherwise
	 */
	public boolean isLineHead() {
		return holderPos == 0;
	}
	/**
	 *
	 * @return 		true if this is the tail of a line, false otherwise
	 */
	public boolean isLineTail() {
		if(getLine() == null) return false;
		TabHolder tabHolder = (TabHolder)getLine().getHead();
		int i = 0;
		while(tabHolder != null)
		{
			TextHolder textHolder = (TextHolder)tabHolder.getHead();
			while(textHolder != null)
			{
				//
				// @@check to the right of this holder
				//
				if(i > holderPos) return false;
				//
				// this is the one
				//
				if(i == holderPos)
				{
					// The crack just before the paragraph mark counts as the line tail.
					if(textHolder instanceof ChrParHolder) return true;
					return false;
				}
				i += textHolder.chrSize;
				textHolder = (TextHolder)textHolder.getNext();
			}
			tabHolder = (TabHolder)tabHolder.getNext();
		}
		// A line without a mark ends after its last holder.
		return(i == holderPos);
	}
	/**
	 *
	 * @return 		true if this is the first paragraph, false otherwise
	 */
	public boolean isFirstPara() {
		return(paraIndex == 0);
	}
	/**
	 *
	 * @return 		true if this is the last paragraph, false otherwise
	 */
	public boolean isLastPara() {
		return(getPara().isTail());
	}
	/**
	 *
	 * @return 		true if this is the head of a paragraph, false otherwise
	 */
	public boolean isParaHead() {
		// Based on indices only; no holders are read.
		return(lineIndex == 0 && holderPos == 0);
	}
	/**
	 *
	 * @return 		true if this is the tail of a paragraph, false otherwise
	 */
	public boolean isParaTail() {
		return(isLastLine() && isLineTail());
	}
	/**
	 *
	 * @return 		true if this is the head of a page, false otherwise
	 */
	public boolean isPageHead() {
		return(paraIndex == 0 && lineIndex == 0 && holderPos == 0);
	}
	/**
	 *
	 * @return 		true if this is the tail of a page, false otherwise
	 */
	public boolean isPageTail() {
		return(isLastPara() && isLastLine() && isLineTail());
	}
	/**
	 *
	 * @return 	0 if this position is to the left
	 * 		2 if this position is the same
	 * 		1 if this position is to the right
	 */
	int compareWith(Crack crack) {
		// Only paraIndex and rtfPos are compared. The end of a line and the head of the next
		// therefore give 2.
		if(paraIndex > crack.paraIndex) {
			return(1);
		}
		else if(paraIndex < crack.paraIndex) {
			return(0);
		}
		else {
			if(rtfPos > crack.rtfPos) {
				return(1);
			}
			else if(rtfPos < crack.rtfPos) {
				return(0);
			}
			else {
				return(2);
			}
		}
	}

	/**
	 *
	 * @return 		the TextHolder to the left of this position
	 */
	public TextHolder getLeftHolder() {
		//
		// 2.the page is empty
		// -- there is no left holder
		//
		if(isPageHead())
		 	return null;

		else if(isParaHead())
		{
			//
			// the left holder is the tail of the prev para
			//
			ParaHolder paraHolder = (ParaHolder)getPara().getPrev();
			// Needs a previous paragraph with a line and a tab.
			return(
				(TextHolder)((TabHolder)(
				(LineHolder)paraHolder.
					getTail()).
					getTail()).
					getTail());

		}
		//
		// 1. the line is empty
		// -- quite normal on previously deleted crack, just go on
		//
		else if(isLineHead())
		{
			//
			// the left holder is on the prev line
			// //we use the tail, since we might have just
			// //deleted the last holder in a line
			//
			LineHolder lineHolder = (LineHolder)getLine().getPrev();
			// Takes the tail, which works even when the previous line's last holder was just
			// removed.
			return(TextHolder)(((TabHolder)(lineHolder.getTail())).getTail());

		}
		//
		// 3. the the left holder is on this line
		//
 		else {
 			//
 			// step through each holder on this paragraph until we
 			// reach the one we are actually on
 			//
   		TabHolder tabHolder = (TabHolder)getLine().getHead();
   		int i = 0;
   		while(tabHolder != null) {
   			TextHolder textHolder = (TextHolder)tabHolder.getHead();
   			while(textHolder != null) {
					i += textHolder.chrSize;
					// The holder whose end reaches holderPos is the one holding the char just left
					// of the crack.
					if(i >= holderPos)//we are on this one
					 {
					 	return textHolder;
					}
					textHolder = (TextHolder)textHolder.getNext();
				}
   			tabHolder = (TabHolder)tabHolder.getNext();
   		}
   		return null;
		}
	}

	/**
	 *
	 * @return 		the TextHolder to the right of this position
	 */
	public TextHolder getRightHolder() {
		//
		// 1. if we are line tail, and not on last line, the
		//  used holder is on next line
		//
		if(isLineTail() && !isLastLine()) {
 			// The tail of a non-last line is the same text position as the next line's head, so
 			// the right holder is the first one on the next line.
 			LineHolder lineHolder = (LineHolder)getLine().getNext();
 			return(TextHolder)(((TabHolder)(lineHolder.getHead())).getHead());
		}
   	else {
 			//
 			// step through each holder on this paragraph until we
 			// reach the one we are actually on
 			//
 			TabHolder tabHolder = (TabHolder)getLine().getHead();
   		int i = 0;
   		while(tabHolder != null) {
   			TextHolder textHolder = (TextHolder)tabHolder.getHead();
   			while(textHolder != null) {
					i += textHolder.chrSize;
					// The strict > skips a holder that ends exactly at the crack.
					if(i > holderPos) {//we are on this one
					 	return textHolder;
					}
					textHolder = (TextHolder)textHolder.getNext();
				}
   			tabHolder = (TabHolder)tabHolder.getNext();
   		}
   	}
   	return null;
	}
	public String toString()
	{
		return
			" Crack@" + hashCode() +
			",PARA:" + paraIndex +
			",hldrLine:" + lineIndex +
			",hldrPos:" + holderPos +
			",rtfPos:" + rtfPos;
	}

}
