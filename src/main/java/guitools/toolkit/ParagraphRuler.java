/*
 * Builds a paragraph ruler strip that holds a tab-type button, an alignment button, a tab ruler
 * and three draggable markers for first-line, left and right indent, and paints a border and tick
 * marks around them. Marker positions are read and set as their horizontal centres, while
 * ParagraphRulerLayout sets only their heights, widths and vertical places. A mouse press on a
 * marker snapshots all three centres. Each drag then moves the marker a step, clamped against the
 * other markers and offered to an IndentListener that can veto it, and the release ends the drag.
 * As the tab ruler's margin listener it also shifts the indents when a margin is dragged, and
 * passes each step on to its own RulerMarginListener.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class ParagraphRuler extends TContainer
	implements MouseListener,MouseMotionListener, RulerMarginListener{

	/**
	 * These child fields are package-level because ParagraphRulerLayout reads them directly, so
	 * making them private or renaming them breaks the layout.
	 */
	final TabButton tabButton             = new TabButton();
	final AlignButton alignButton         = new AlignButton();
	final TabRuler tabRuler             = new TabRuler();
	final FirstLineIndent firstLineIndent = new FirstLineIndent();
	final LeftIndent leftIndent           = new LeftIndent();
	final RightIndent rightIndent         = new RightIndent();

	/**
	 * Outer receiver for left and right margin drags; while it is null, every margin step is
	 * accepted.
	 */
	RulerMarginListener marginListener;
	/**
	 * Gets the prepare, drag and end calls for the indent markers; while it is null every drag
	 * step is applied, and a false return from a drag call leaves the marker where it is.
	 */
	IndentListener indentListener;

	//FirstLine, Left and Right indent positions drag purpose
	int pressX;
	/**
	 * Centres captured at a mouse press or at the start of a margin drag, then advanced by each
	 * applied step, so during a drag they track the markers' actual centres.
	 */
	int flIndentPos;
	int lIndentPos, rIndentPos;
	/**
	 * Set only by the margin-drag prepare calls: the larger of the first-line and left centres,
	 * and the last accepted margin position.
	 */
	int
		maxLeftIndent,
		marginPos;
	/**
	 * Decided when the left marker is pressed; when true, the first-line marker follows every
	 * left-indent step.
	 */
	boolean unionMotion;
	/**
	 * Ruler size captured at the start of a margin drag; the margin drag methods use it for their
	 * repaint strip, so a prepare call must come first.
	 */
	Dimension rulerSize;

	/**
	 * Makes the tab button report to the tab ruler and makes this ruler the tab ruler's margin
	 * listener, so margin drags pass through the methods below before they reach marginListener.
	 */
	public ParagraphRuler(){

		setBackground(Color.lightGray);
		tabButton.setTabListener(tabRuler);

		add(firstLineIndent);
		add(leftIndent);
		add(rightIndent);
		add(tabButton);
		add(alignButton);
		add(tabRuler);

		tabRuler.setMarginListener(this);

		setLayout(new ParagraphRulerLayout());
	}

	@Override
	public void paint(Graphics g){

		Dimension d    = getSize();
		g.setColor(getBackground());
		g.fillRect(0,0,d.width,d.height);
		// For a 200x30 ruler the border goes from (0,0) to (199,29); the height then drops to 28,
		// so the ticks run from y 26 to 27.
		d.width--;
		d.height--;

		g.setColor(Color.black);
		g.drawRect(0,0,d.width,d.height);
		d.height--;

		// Tick spacing is unit() times 4 when unitType() is 0 and times 5 otherwise; for example,
		// unit 10 with type 0 gives a tick every 40 pixels.
		int tick = tabRuler.unit() * (tabRuler.unitType() == 0 ? 4 : 5);
		Rectangle rulerR = tabRuler.getBounds();
		// Ticks start at the left margin inside the tab ruler and stop before its right margin;
		// when the margins meet or cross, nothing is drawn.
		int start = rulerR.x+tabRuler.getTLMargin();
		int end   = rulerR.x+rulerR.width-tabRuler.getBRMargin()-1;
		while( start < end ){
			g.drawLine(start,d.height-2,start,d.height-1);
			start += tick;
		}

		super.paint(g);

		// redraw the left and right border lines
		g.setColor(Color.black);
		// The left and right border lines are drawn again after super.paint so they end up on top
		// of the children, at the full border height.
		d.height ++;
		g.drawLine(0,0,0,d.height);
		g.drawLine(d.width,0,d.width,d.height);
	}

	//-----------------------------------------------------------------
	// TabButton's commands
	//-----------------------------------------------------------------

	public int getTabStatus(){

		return tabButton.getStatus();
	}
	public void setTabStatus(int status){

		// Only statuses 0 to 3 are taken; any other value is ignored. A valid value sets the
		// button and the tab ruler's tabType together, so the two agree.
		if ((status >= 0) && (status < 4)){
			tabButton.setStatus(status);
			tabRuler.tabType = status;
		}
	}
	public int getTabButtonWidth(){

		return tabButton.getSize().width;
	}

	//-----------------------------------------------------------------
	// FLIndent's commands
	//-----------------------------------------------------------------

	public int getFLIndentPos(){

		// A marker's position is the x of its centre, x plus half its width; an 11-pixel marker at
		// x 95 reports 100.
		Rectangle r = firstLineIndent.getBounds();
		return r.x+(r.width>>1);
	}
	public void setFLIndentPos(int pos){

		Rectangle r = firstLineIndent.getBounds();
		// Centres the marker on pos and keeps its vertical place and size, then repaints the
		// rectangle it held before the move.
		firstLineIndent.setBounds(pos-(r.width>>1),r.y,r.width,r.height);
		repaint(r.x,r.y,r.width,r.height);
	}

	//-----------------------------------------------------------------
	// LIndent's commands
	//-----------------------------------------------------------------

	public int getLIndentPos(){

		Rectangle r = leftIndent.getBounds();
		return r.x+(r.width>>1);
	}
	public void setLIndentPos(int pos){

		Rectangle r = leftIndent.getBounds();
		// Same centring and repaint as setFLIndentPos, applied to the left marker.
		leftIndent.setBounds(pos-(r.width>>1),r.y,r.width,r.height);
		repaint(r.x,r.y,r.width,r.height);
	}

	//-----------------------------------------------------------------
	// RIndent's commands
	//-----------------------------------------------------------------

	public int getRIndentPos(){

		Rectangle r = rightIndent.getBounds();
		return r.x+(r.width>>1);
	}
	public void setRIndentPos(int pos){

		Rectangle r = rightIndent.getBounds();
		// Same centring and repaint as setFLIndentPos, applied to the right marker.
		rightIndent.setBounds(pos-(r.width>>1),r.y,r.width,r.height);
		repaint(r.x,r.y,r.width,r.height);
	}

	//-----------------------------------------------------------------
	// Paragraph's ruler properties
	//-----------------------------------------------------------------

	public void setIndentListener(IndentListener listener){

		indentListener = listener;
	}
	public int getRulerPos(){

		return tabRuler.getLocation().x;
	}
	public int getRulerWidth(){

		return tabRuler.getSize().width;
	}
	public void setRulerPos(int x){

		// Only the tab ruler's x and width are set here; the layout keeps both and sets only its y
		// and height.
		Point p = tabRuler.getLocation();
		p.x = x;
		tabRuler.setLocation(p);
	}
	public void setRulerWidth(int width){

		Dimension d = tabRuler.getSize();
		d.width = width;
		tabRuler.setSize(d);
	}

	//-----------------------------------------------------------------
	// TabRuler's properties and commands
	//-----------------------------------------------------------------

	public int getLeftMargin(){

		return tabRuler.getTLMargin();
	}
	public int getRightMargin(){

		return tabRuler.getBRMargin();
	}
	public void setMarginsWidth(int left,int right){

		tabRuler.setMargins(left,right);
	}
	public void setLeftMargin(int margin){

		// Each single-margin setter reads back the other margin so that setMargins always gets
		// both values.
		tabRuler.setMargins(margin,tabRuler.getBRMargin());
	}
	public void setRightMargin(int margin){

		tabRuler.setMargins(tabRuler.getTLMargin(),margin);
	}
	public void setMarginListener(RulerMarginListener listener){

		marginListener = listener;
	}

	public void setActionListener(RulerActionListener listener){

		tabRuler.setActionListener(listener);
	}

	//-----------------------------------------------------------------
	// AlignButton's commands
	//-----------------------------------------------------------------

	public int getAlignStatus(){

		return alignButton.getAlign();
	}
	public void setAlignStatus(int align){

		alignButton.setAlign(align);
	}
	public void setAlignListener(AlignListener listener){

		alignButton.setAlignListener(listener);
	}
	public int getAlignButtonWidth(){

		return alignButton.getSize().width;
	}

	//-----------------------------------------------------------------
	// Tabhandling commands
	//-----------------------------------------------------------------

	public TabCursor createTabCursor(int type){

		return tabRuler.createTabCursor(type);
	}
	public void addTabCursor(TabCursor tab){

		tabRuler.add(tab);
	}
	public void addTabCursor(TabCursor tab, int gux){

		// The cursor is added to the tab ruler first, and then the tab ruler places it at gux.
		tabRuler.add(tab);
		tabRuler.updatePosition(tab,gux);
	}
	public void setTabCursorPosition(TabCursor tab, int gux){

		tabRuler.updatePosition(tab,gux);
	}

	//-----------------------------------------------------------------
	// Mouse events
	//-----------------------------------------------------------------

	public void mouseClicked (MouseEvent evt){

	}
	public void mousePressed(MouseEvent evt){

		// Event coordinates are in the pressed marker's own space. pressX is the grab offset
		// inside that marker, and all three centres are captured so that later steps clamp against
		// current values.
		pressX = evt.getX();

		flIndentPos = getFLIndentPos();
		lIndentPos  = getLIndentPos();
		rIndentPos = getRIndentPos();

		Component comp = evt.getComponent();
		if (comp == firstLineIndent){
			if (indentListener != null)
				indentListener.prepareFLIndent(flIndentPos);
		}else
		if (comp == leftIndent){
			// Whether the first-line marker moves with the left marker is decided once, here, from
			// the press point.
			unionMotion = leftIndent.isUnionMotion(evt.getX(),evt.getY());
			if (indentListener != null)
				indentListener.prepareLIndent(lIndentPos);
		}else
		if (comp == rightIndent){
			if (indentListener != null)
				indentListener.prepareRIndent(rIndentPos);
		}
	}
	public void mouseReleased(MouseEvent evt){

		// Applies the last pointer position as a final drag step, then reports the end of the drag
		// with the updated centres; the left case also passes the first-line centre because that
		// marker may have moved too.
		mouseDragged(evt);
		Component comp = evt.getComponent();
		if (comp == firstLineIndent){
			if (indentListener != null)
				indentListener.overDragFLIndent(flIndentPos);
		}else
		if (comp == leftIndent){
			if (indentListener != null)
				indentListener.overDragLIndent(lIndentPos,flIndentPos);
		}else
		if (comp == rightIndent){
			if (indentListener != null)
				indentListener.overDragRIndent(rIndentPos);
		}
	}
	public void mouseEntered (MouseEvent e){

	}
	public void mouseExited  (MouseEvent e){

	}
	public void mouseDragged (MouseEvent evt){

		tpb.lockUpdate();

		// Each applied step moves the marker, so evt.getX() is measured from its new place; this
		// difference is therefore the motion since the last applied step, not since the press.
		int pos   = evt.getX()-pressX;

		Component comp = evt.getComponent();

		if (comp == firstLineIndent){

			pos = flIndentPos+pos > rIndentPos ? rIndentPos-flIndentPos : pos;

			int temp = flIndentPos+pos;
			// A false return leaves both the marker and flIndentPos unchanged; without a listener
			// the step is always applied.
			if (indentListener != null && !indentListener.dragFLIndent(temp))
				;
			else{
				setFLIndentPos(temp);
				flIndentPos += pos;
			}
		}else
		if (comp == leftIndent){

			int temp0 = unionMotion ? (flIndentPos > lIndentPos ? flIndentPos : lIndentPos):lIndentPos;
			pos = temp0+pos > rIndentPos ? rIndentPos-temp0 : pos;
			temp0 = lIndentPos+pos;
			if (indentListener != null && !indentListener.dragLIndent(temp0))
				;
			else{
				lIndentPos += pos;
				setLIndentPos(temp0);
				if (unionMotion){
					flIndentPos += pos;
					setFLIndentPos(flIndentPos);
				}
			}
		}else
		if (comp == rightIndent){

			// The right marker may not go left of the larger of the first-line and left centres.
			// With right 300, that centre at 120 and a move of -250, pos is capped at -180 and the
			// marker ends at 120.
			int temp0 = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
			pos       = rIndentPos+pos < temp0 ? temp0-rIndentPos : pos;
			temp0     = rIndentPos+pos;
			if (indentListener != null && !indentListener.dragRIndent(temp0))
				;
			else{
				setRIndentPos(temp0);
				rIndentPos += pos;
			}
		}

		tpb.unlockUpdate();
	}
	public void mouseMoved   (MouseEvent e){

	}

	//-----------------------------------------------------------------
	// RulerMarginListener implementation
	//-----------------------------------------------------------------

	// does not apply for case ParagraphRuler
	public boolean prepareDragTopMargin(int pos){

		return false;
	}

	// does not apply for case ParagraphRuler
	public boolean dragTopMargin(int pos){

		return false;
	}

	// does not apply for case ParagraphRuler
	public boolean overDragTopMargin(int pos){

		return false;
	}

	public boolean prepareDragLeftMargin(int pos){

		// Captures the ruler size and all three centres and records the starting margin position,
		// then lets marginListener accept or refuse the drag; without a listener the drag is
		// accepted.
		rulerSize        = getSize();
		flIndentPos   = getFLIndentPos();
		lIndentPos   = getLIndentPos();
		rIndentPos  = getRIndentPos();
		maxLeftIndent   = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
		marginPos = pos;

		return marginListener != null ? marginListener.prepareDragLeftMargin(pos) : true;
	}

	public boolean dragLeftMargin(int pos){

		tpb.lockUpdate();

		boolean result = false;

		int temp = pos-marginPos;
		// The change since the last accepted position is capped so the larger left-side centre
		// cannot pass the right indent. With marginPos 50, pos 300, that centre at 120 and right
		// at 300, the change of 250 is capped to 180.
		temp = maxLeftIndent+temp > rIndentPos ? rIndentPos-maxLeftIndent : temp;

		// A zero change returns false without asking the listener; the listener gets the capped
		// position, not the raw pos.
		if (temp != 0){
			result = marginListener != null ? marginListener.dragLeftMargin(marginPos+temp) : true;
			if (result){
				marginPos += temp;
				// When the step is accepted, the first-line and left markers both move by the
				// margin's change, which keeps their spacing, and the bottom tick strip is
				// repainted.
				flIndentPos  += temp;
				lIndentPos  += temp;
				maxLeftIndent  += temp;
				setFLIndentPos(flIndentPos);
				setLIndentPos(lIndentPos);
				repaint(1,rulerSize.height-4,rulerSize.width-2,rulerSize.height-1);
			}
		}

		tpb.unlockUpdate();
		return result;
	}

	public boolean overDragLeftMargin(int pos){

		// Applies the final position through dragLeftMargin and drops its result, then passes the
		// end of the drag on.
		dragLeftMargin(pos);
		return marginListener != null ? marginListener.overDragLeftMargin(pos) : true;
	}

	// does not apply for case ParagraphRuler
	public boolean prepareDragBottomMargin(int pos){

		return false;
	}

	// does not apply for case ParagraphRuler
	public boolean dragBottomMargin(int pos){

		return false;
	}

	// does not apply for case ParagraphRuler
	public boolean overDragBottomMargin(int pos){

		return false;
	}

	public boolean prepareDragRightMargin(int pos){

		// Same capture as prepareDragLeftMargin, passed on as the start of a right-margin drag.
		rulerSize        = getSize();
		flIndentPos   = getFLIndentPos();
		lIndentPos   = getLIndentPos();
		rIndentPos  = getRIndentPos();
		maxLeftIndent   = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
		marginPos = pos;

		return marginListener != null ? marginListener.prepareDragRightMargin(pos) : true;
	}

	public boolean dragRightMargin(int pos){

		tpb.lockUpdate();

		boolean result = false;
		int temp = pos-marginPos;
		// A positive change moves the right indent left, capped so it cannot pass the larger
		// left-side centre. With right 300, that centre at 120 and a change of 210, the change is
		// capped to 180, leaving the right indent at 120.
		temp = rIndentPos-temp < maxLeftIndent ? rIndentPos-maxLeftIndent : temp;

		if (temp != 0){
			result = marginListener != null ? marginListener.dragRightMargin(marginPos+temp) : true;
			if (result){
				marginPos += temp;
				rIndentPos  -= temp;
				setRIndentPos(rIndentPos);
				repaint(1,rulerSize.height-4,rulerSize.width-2,rulerSize.height-1);
			}
		}

		tpb.unlockUpdate();
		return result;
	}

	public boolean overDragRightMargin(int pos){

		// Applies the final position through dragRightMargin and drops its result, then passes the
		// end of the drag on.
		dragRightMargin(pos);
		return marginListener != null ? marginListener.overDragRightMargin(pos) : true;
	}

	//-----------------------------------------------------------------
	// Other public
	//-----------------------------------------------------------------

	public void removeAllTabs(){

		// Removes all children of the tab ruler, including any cursors added through addTabCursor,
		// and repaints it.
		tabRuler.removeAll();
		tabRuler.repaint();
	}
}
