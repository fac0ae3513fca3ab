/*
 * Builds a tree of rectangular boxes. Each holder keeps its children in a DLLBuf and is itself
 * linked into its parent's list through next and prev. A holder's x, y, width and height share one
 * coordinate space with its children, so translate moves a whole subtree. Painting walks the
 * children and skips those outside the clip. Caret placement is handed to the first child that
 * accepts the point. Buffer and background images come from the nearest TextobjHolder ancestor.
 * The static versionConvert rescales the stored measurements of an RtfDest whose version is below
 * 10 and then marks it as version 10.
 */
package jet.textobj;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import jet.log.JRLogger;
import jet.report.JetRptField;

public class Holder implements DLLBufable, DblLinkable {
	//Geometry
	protected int x; // origin of bounding rectangle
	protected int y;
	protected int width;
	protected int height;
	/**
	 * Insets are changed only by setInsets; translate and setSize leave them as they are.
	 */
	protected int top;
	protected int left;
	protected int bottom;
	protected int right;

	/**
	 * Set by the child-adding methods below; null for a root or a holder that was never added.
	 */
	Holder parent; //Container

	//子Holder链表
	DLLBuf children = new DLLBuf();

	public ChrMtrcTmpl mtrcTmpl;

	boolean dirty = false;

	public int markStartPos;
	public int marksize;

	public Color norBkground = Color.white;

	static Color defaultColor = Color.black;

	public boolean nowMark;

	boolean visible = true; //default is show

	static int defaultSpacing = 20;

	int position = 0;

	private static JRLogger logger =
		JRLogger.getLogger(Holder.class.getName());
	/**
	 * Cleared by doLayout.
	 */
	public boolean layoutOk;

	public void drawBkground(
		ExtGraphics g,
		Color bkground,
		int x,
		int y,
		int width,
		int height) {

		drawRawBkground(g, bkground, x, y, width, height);
	}

	public void drawBufBkground(
		ExtGraphics g,
		Color bkground,
		int x,
		int y,
		int width,
		int height) {
	}

	public void drawRawBkground(
		ExtGraphics g,
		Color bkground,
		int x,
		int y,
		int width,
		int height) {
		Graphics og = g.getGraphics();

		if (bkground != null)
			{
				og.setColor(bkground);
				//坐标需要减去ExtGraphics的偏移
				og.fillRect(x - g.getOffX(), y - g.getOffY(), width, height);
			}
		else
			//背景图效果
			{
				// With a null colour, the nearest TextobjHolder ancestor's background image is
				// used, and nothing is drawn if that holder has no image.
				TextobjHolder textobjHolder = this.getTextobjHolder();

				if (textobjHolder.backgroundImage != null)
					{
						// Source and destination rectangles are the same, so the matching region
						// of the image is copied in place and the picture stays aligned with the
						// page. Example: x=100, offX=40, width=50 copies image columns 60 to 110
						// onto columns 60 to 110.
						og.drawImage(
							textobjHolder.backgroundImage,
							x - g.getOffX(),
							y - g.getOffY(),
							x + width - g.getOffX(),
							y + height - g.getOffY(),
							x - g.getOffX(),
							y - g.getOffY(),
							x + width - g.getOffX(),
							y + height - g.getOffY(),
							textobjHolder.hostComponent);
					}
			}
	}

	public Graphics getBufGraphics() {
		// Each call creates a new Graphics from the shared buffer image, or returns null when
		// there is none.
		if ((this.getTextobjHolder().bufferImage) == null)
			return null;
		else
			return (this.getTextobjHolder().bufferImage).getGraphics();
	}

	public Image getBufImage() {
		return this.getTextobjHolder().bufferImage;
	}

	public PageHolder getPageHolder() {
		// The climb starts at this holder itself and returns null if no PageHolder is found on the
		// way to the root.
		Holder parent = this;
		while (!(parent instanceof PageHolder)) {
			parent = parent.getParent();
			if (parent == null)
				break;
		}
		return (PageHolder) parent;
	}

	public TextobjHolder getTextobjHolder() {
		Holder parent = this;
		while (!(parent instanceof TextobjHolder)) {
			parent = parent.getParent();
			if (parent == null)
				break;
		}
		return (TextobjHolder) parent;
	}

	public Holder(Holder p) {
		parent = p;
		nowMark = false;
	}

	public Holder()
	{
		parent = null;
		nowMark = false;
	}

	public void doLayout() {
		layoutOk = false;
	}

	//**** Geometry support ****//
	public static int screenToTwip(int pixels) {
		return TextUnit.convertPixelToTwip(pixels);

	}

	public static int twipToScreen(int twips) {
		return TextUnit.convertTwipToPixel(twips);
	}

	public static Color getComplementaryColor(Color c) {
		// Each channel is inverted. Example: (255,0,128) becomes (0,255,127). Alpha is not carried
		// over.
		return new Color(255 - c.getRed(), 255 - c.getGreen(), 255 - c.getBlue());

	}
	//--------------------------------------------------------------------
	// Translation support

	// Paint all object set in the objects container.  Use the current clip to determine
	// those objects that intersect the current location of the paint event.
	public void paintBetween(int start, int end, ExtGraphics g) {
		Rectangle clip = g.getClipBounds();
		for (int s = 0; s < children.size(); s++)
			{
				Holder holder = (Holder) children.objAt(s);
				// Unlike paint, there is no zero-size clip shortcut here, and start and end are
				// not used. With no clip (null), every child is painted.
				if (clip == null || intersects(clip.x, clip.y, clip.width, clip.height, holder)) // does bounding rectangle intersect clip?
					holder.paint(g); // if so, then paint object
			}
	}

	public void paint(ExtGraphics g) {
		// 空clip时绘制全部children
		Rectangle clip = g.getClipBounds();
		for (int s = 0; s < children.size(); s++)
			{
				Holder holder = (Holder) children.objAt(s);
				// No clip (null), or a clip with zero width or height, counts as "no clip", so
				// every child is painted.
				if (clip == null
					|| clip.width == 0
					|| clip.height == 0
					|| intersects(clip.x, clip.y, clip.width, clip.height, holder)) // does bounding rectangle intersect clip?
					holder.paint(g); // if so, then paint object
			}
	}

	//**** Moving ****//

	//--------------------------------------------------------------------
	// Move to a new location.

	public final void setBounds(Rectangle location) {
		setBounds(location.x, location.y, location.width, location.height);
	}

	public final void setBounds(int x, int y, int width, int height) {
		setLocation(x, y);
		setSize(width, height);
	}

	public final Rectangle getBounds() {
		// Returns a new Rectangle, so changing it does not move the holder.
		return new Rectangle(x, y, width, height);
	}

	public final void setInsets(Insets insets) {
		this.top = insets.top;
		this.left = insets.left;
		this.bottom = insets.bottom;
		this.right = insets.right;
	}

	public final void setInsets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}

	public final Insets getInsets() {
		return new Insets(top, left, bottom, right);
	}

	public final void setLocation(int x, int y) {
		// Goes through translate so that children move by the same delta. Example: a holder at
		// (10,10) with a child at (15,20) moved by setLocation(30,10) gives dx=20, and the child
		// ends at (35,20).
		translate(x - this.x, y - this.y);
	}

	public final void setLocation(Point pos) {
		translate(pos.x - this.x, pos.y - this.y);
	}

	public final Point getLocation() {
		return new Point(x, y);
	}

	public final void setSize(int width, int height) {
		// Only the size changes; children are neither resized nor moved.
		this.width = width;
		this.height = height;
	}

	public final void setSize(Dimension size) {
		this.width = size.width;
		this.height = size.height;
	}

	public final Dimension getSize() {
		return new Dimension(width, height);
	}

	protected void translate(int dx, int dy) {
		x += dx;
		y += dy;
		// Recurses through the whole subtree, so every descendant shifts by dx, dy.
		for (int s = 0; s < children.size(); s++) {
			((Holder) children.objAt(s)).translate(dx, dy);
		}
	}

	protected void moveTo(int x, int y) {
		translate(x - this.x, y - this.y);
	}

	public final Holder getParent() {
		return parent;
	}

	public final void setParent(Holder parent) {
		this.parent = parent;
	}

	//返回的是相交的这个子Holder
	public Holder getIntersectFrame(Rectangle range, DLLBuf container)
	{
		if (container == null)
			return null;
		// intersects
		for (int s = 0; s < container.size(); s++) {
			Holder holder = (Holder) container.objAt(s);
			if (intersects(range, holder))
				return holder;
		}
		return null;
	}

	public Holder getIntersectFrame(int x, int y, int width, int height, DLLBuf container)
	{
		if (container == null)
			return null;
		// intersects
		for (int s = 0; s < container.size(); s++) {
			Holder holder = (Holder) container.objAt(s);
			if (intersects(x, y, width, height, holder))
				return holder;
		}
		return null;
	}

	public final boolean intersects(int x, int y, int width, int height, Holder range) {
		// The comparisons are strict, so boxes that only share an edge do not intersect. Example:
		// x=0, width=10 against a holder at x=10 gives 10 > 10, which is false.
		return x + width > range.x
			&& y + height > range.y
			&& x < range.x + range.width
			&& y < range.y + range.height;
	}

	public final boolean intersects(Rectangle range, Holder holder) {
		return range.x + range.width > holder.x
			&& range.y + range.height > holder.y
			&& range.x < holder.x + holder.width
			&& range.y < holder.y + holder.height;
	}

	/**
	 * Links of this holder inside its parent's children list, kept by DLLBuf.
	 */
	DblLinkable next = null;
	DblLinkable prev = null;

	public DblLinkable getNext() {
		return next;
	}

	public DblLinkable getPrev() {
		return prev;
	}

	public void setNext(DblLinkable next) {
		this.next = next;
	}

	public void setPrev(DblLinkable prev) {
		this.prev = prev;
	}

	public boolean isTail() {
		return next == null;
	}

	public boolean isHead() {
		return prev == null;
	}

	// ************
	// Implements DLLBufable
	// ************
	public DblLinkable getHead() {
		return children.getHead();
	}

	public DblLinkable getTail() {
		return children.getTail();
	}

	public int size() {
		return children.size();
	}

	public Object objAt(int i) {
		return children.objAt(i);
	}

	public int indexOf(Object obj) {
		return children.indexOf(obj);
	}

	public int indexOf(Object obj, int i) {
		return children.indexOf(obj, i);
	}

	public boolean isEmpty() {
		return children.isEmpty();
	}

	public void append(DblLinkable pos, DblLinkable obj) {
		// pos is the holder added after obj (DLLBuf.append(added, after)), so its parent is set.
		children.append(pos, obj);
		((Holder) pos).setParent(this);
	}

	public void append(DblLinkable obj) {
		children.append(obj);
		((Holder) obj).setParent(this);
	}

	public void add(DblLinkable obj) {
		children.add(obj);
		((Holder) obj).setParent(this);
	}

	public void insert(DblLinkable pos, DblLinkable obj) {
		// pos is the holder added before obj (DLLBuf.insert(added, before)), so its parent is set.
		children.insert(pos, obj);
		((Holder) pos).setParent(this);
	}

	public void insert(DblLinkable obj) {
		children.insert(obj);
		((Holder) obj).setParent(this);
	}

	public void insert(DblLinkable obj, int loc) {
		// Inserts at index loc in the children list and adopts the holder as a child.
		children.insert(obj, loc);
		((Holder) obj).setParent(this);
	}

	public void replace(DblLinkable obj1, DblLinkable obj2) {
		// obj1 is the new holder that takes the place of obj2 (DLLBuf.replace(added, old)).
		children.replace(obj1, obj2);
		((Holder) obj1).setParent(this);
	}

	public void remove(DblLinkable obj) {
		remove(obj, false);
	}

	public void remove(DblLinkable obj, boolean cleanup) {
		// The removed holder's parent field is left as it was.
		children.remove(obj);
		// 变空时从parent中一并移除
		if (cleanup && isEmpty() && getParent() != null)
			getParent().remove(this, true);
	}

	public void removeAll() {
		children.removeAll();
	}

	public DLLBuf split(DblLinkable splitpoint) {
		return children.split(splitpoint);
	}

	public boolean isAdded() {
		// Same result as hasChildren: true when this holder has at least one child.
		return !children.isEmpty();
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/**
	 * メソッド概要: moveCaretToPoint(int x, int y, Caret caret)
	 *	座標を含む子に順番にcaretの移動を任せる．
	 *	@param x 座標
	 *	@param y 座標
	 *	@param caret 更新するカーソル
	 *	@return 座標がこのHolderの範囲内で、子がcaretを移動した場合true
	 */
	public boolean moveCaretToPoint(int x, int y, Caret caret) {
		if (!getBounds().contains(x, y)) {
			return false;
		}
		Holder ch = (Holder) children.getHead();
		// Children are tried from head to tail. A child that rejects the point, for example
		// because the point is outside its bounds, passes the search on to the next child.
		while (ch != null) {
			if (ch.moveCaretToPoint(x, y, caret)) {
				// 最初に見つかった子で終了
				return true;
			} else {
				ch = (Holder) ch.getNext();
			}
		}
		return false;
	}

	public void dump(int tabs) {
	}

	public String toString() {
		String cl = getClass().getName();
		// Keeps only the simple class name. Example output: "Holder@12345 [0,0,100,20]".
		cl = cl.substring(cl.lastIndexOf('.') + 1);
		return cl + "@" + hashCode() + " [" + x + "," + y + "," + width + "," + height + "]";
	}

	public void verify() {
	}

	public static void versionConvert(RtfDest rtfDest) {
		// A null destination, or one already at version 10 or higher, is left unchanged. Because
		// the version is set to 10 at the end, a document is converted at most once.
		if (rtfDest == null || rtfDest.getVersion() >= 10)
			return;

		DocObj doc = (DocObj) rtfDest.getHead();
		Obj docfmt = doc.getObjValue("docfmt");
		docfmt.setIntValue("margl", convert(rtfDest, docfmt.getIntValue("margl")));
		docfmt.setIntValue("margr", convert(rtfDest, docfmt.getIntValue("margr")));
		docfmt.setIntValue("margt", convert(rtfDest, docfmt.getIntValue("margt")));
		docfmt.setIntValue("margb", convert(rtfDest, docfmt.getIntValue("margb")));
		docfmt.setIntValue("deftab", convert(rtfDest, docfmt.getIntValue("deftab")));

		// Only the paragraphs under the document's first section are visited.
		for (ParObj par = (ParObj) ((SecObj) doc.getHead()).getHead();
			par != null;
			par = (ParObj) par.getNext()) {
			Obj pfmt = par.getObjValue("parfmt");
			pfmt.setIntValue("fi", convert(rtfDest, pfmt.getIntValue("fi")));
			pfmt.setIntValue("li", convert(rtfDest, pfmt.getIntValue("li")));
			pfmt.setIntValue("ri", convert(rtfDest, pfmt.getIntValue("ri")));

			for (Obj o = (Obj) par.getHead(); o != null; o = (Obj) o.getNext()) {
				// A keyword object gets only its font size scaled and skips the field and picture
				// handling below.
				if (o.isObj("kwd")) {
					Obj chrfmt = o.getObjValue("chrfmt");
					if (chrfmt != null && chrfmt.hasValue("fs"))
						chrfmt.setIntValue("fs", convert(rtfDest, chrfmt.getIntValue("fs")));
					continue;
				}

				// For an object owned by a field, the report font size and the result and
				// instruction font sizes are scaled, and the field is refreshed. Then o becomes
				// the field's showing object, so the steps below apply to that object and the loop
				// continues from its next sibling.
				FieldDest fd = o.getFldOwner();
				if (fd != null) {
					// only a report field has a font size of its own; other fields keep their chrfmt
					if (fd.getField() instanceof JetRptField) {
						JetRptField f = (JetRptField) fd.getField();
						JetRptField.getJetPropName("chrfmt.fs");
						f.iNFontSize = Unit.convertPixelToUnit(convert(rtfDest, Unit.convertUnitToPixel(f.iNFontSize)));
					}

					Obj rsltchrfmt = fd.getField().getRslt().getObjValue("chrfmt");
					if (rsltchrfmt != null && rsltchrfmt.hasValue("fs"))
						rsltchrfmt.setIntValue("fs", convert(rtfDest, rsltchrfmt.getIntValue("fs")));

					Obj instchrfmt = fd.getField().getInst().getObjValue("chrfmt");
					if (instchrfmt != null && instchrfmt.hasValue("fs"))
						instchrfmt.setIntValue("fs", convert(rtfDest, instchrfmt.getIntValue("fs")));

					fd.fieldUpdated(false);
					o = fd.getShowing();
				}

				Obj chrfmt = o.getObjValue("chrfmt");
				if (chrfmt != null && chrfmt.hasValue("fs"))
					chrfmt.setIntValue("fs", convert(rtfDest, chrfmt.getIntValue("fs")));

				// The first child is read and tested as a picture; an object without a head is
				// skipped.
				Obj pict = (Obj) ((DLLBufable) o).getHead();
				if (pict != null && pict.isObj("pict")) {
					pict.setIntValue("piccropt", convert(rtfDest, pict.getIntValue("piccropt")));
					pict.setIntValue("piccropl", convert(rtfDest, pict.getIntValue("piccropl")));
					pict.setIntValue("piccropb", convert(rtfDest, pict.getIntValue("piccropb")));
					pict.setIntValue("piccropr", convert(rtfDest, pict.getIntValue("piccropr")));
				}
			}
		}

		// This must come last, because convert passes values through unchanged once the version is
		// 10.
		rtfDest.setVersion(10);
	}

	private static int convert(RtfDest rtfDest, int in) {
		if (rtfDest.getVersion() == 10)
			return in;
		// Multiplies in integer arithmetic and then rounds. Examples: 96 becomes 72, 100 becomes
		// 75, and 10 becomes 7.5, which rounds to 8.
		return (int) Math.round((in * 72 / 96.0));
	}

}
