package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.com.ParaNode;
import jet.report.paragraph.com.ParaStyleNode;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;

/**
 * Edits paragraphs. A paragraph is a tree: text segments and replace elements (the leaves) under
 * style elements, under the paragraph. Positions count the characters of the segments and one for
 * each replace element in the flow. An edit of a range first cuts the tree at the ends of the
 * range (splitting a segment, and the style elements above it, in two), so that every node lies
 * wholly inside or outside the range.
 */
class ParagraphLogicImpl extends DataContainerLogicImpl implements ParagraphLogic {

	ParagraphLogicImpl() {
	}

	/*------------------------------ tree helpers ------------------------------*/

	static Vector children(JetObject node) {
		Vector v = node.getChildren();
		// A node with no child list counts as empty, so the walkers below need no null checks.
		return v == null ? new Vector() : v;
	}

	/**
	 * Only style elements are walked into. Text segments and replace elements are leaves, and any
	 * other child is ignored.
	 */
	static boolean isTrunk(Object o) {
		return o instanceof JetRptParaStyleElement;
	}

	static int leafLength(Object o) {
		if (o instanceof JetRptParaTextSegment) {
			int l = ((JetRptParaTextSegment) o).length();
			// A negative segment length counts as 0.
			return l < 0 ? 0 : l;
		}
		// A replace element with no children still takes one position; otherwise it takes its own
		// length.
		if (o instanceof JetRptParaReplaceElement)
			return ((JetRptParaReplaceElement) o).getChildren().size() == 0 ? 1
					: ((JetRptParaReplaceElement) o).length();
		return 0;
	}

	/** The leaves under node, in text order. */
	static void leaves(JetObject node, Vector out) {
		Vector c = children(node);
		for (int i = 0; i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (isTrunk(o))
				leaves((JetObject) o, out);
			else if (o instanceof JetRptParaTextSegment || o instanceof JetRptParaReplaceElement)
				out.addElement(o);
		}
	}

	static int length(JetObject node) {
		Vector v = new Vector();
		leaves(node, v);
		int n = 0;
		for (int i = 0; i < v.size(); i++)
			n += leafLength(v.elementAt(i));
		return n;
	}

	static void insertChild(JetObject parent, JetObject child, int index) {
		Vector c = children(parent);
		// The child leaves its old parent before it is added, so it is never under two parents.
		if (child.getParent() != null)
			child.getParent().remove(child);
		((JetContainable) parent).add(child);
		c.removeElement(child);
		// An index outside 0 to size, such as -1, appends the child at the end.
		if (index < 0 || index > c.size())
			index = c.size();
		c.insertElementAt(child, index);
	}

	static void removeChild(JetObject child) {
		if (child.getParent() != null)
			child.getParent().remove(child);
	}

	static JetRptParaStyleElement copyStyle(JetRptParaStyleElement s) {
		// Only the style is copied. The new element starts with no children.
		return new JetRptParaStyleElement(s.getStyle());
	}

	/**
	 * Cuts the tree at pos: afterwards pos falls between two children at every level from the
	 * paragraph down. Returns the index in the paragraph's children where the part after pos
	 * starts.
	 */
	int splitAt(JetRptParagraph para, int pos) {
		return splitNode(para, pos);
	}

	/** Cuts node at pos (relative to node); returns the index of the first child after pos. */
	private int splitNode(JetObject node, int pos) {
		Vector c = children(node);
		int at = 0;
		for (int i = 0; i < c.size(); i++) {
			JetObject child = (JetObject) c.elementAt(i);
			int len = isTrunk(child) ? length(child) : leafLength(child);
			// A cut on a boundary splits nothing and starts after at child i; pos 0 gives 0.
			if (pos <= at)
				return i;
			// A cut inside a segment splits it. With "Hello" and pos 2, "He" stays and "llo"
			// becomes a new segment at i+1. A replace element is never split: a cut inside it
			// falls after it.
			if (pos < at + len) {
				int off = pos - at;
				if (child instanceof JetRptParaTextSegment) {
					JetRptParaTextSegment seg = (JetRptParaTextSegment) child;
					String text = seg.substring(0);
					// The tail is a deep copy, so it keeps the segment's own properties.
					JetRptParaTextSegment tail = (JetRptParaTextSegment) seg.deepDup();
					seg.setNewText(text.substring(0, off));
					tail.setNewText(text.substring(off));
					insertChild(node, tail, i + 1);
				}
				else if (isTrunk(child)) {
					// The child is cut first, then its children from k on move to a new element of
					// the same style, so both halves keep the style.
					int k = splitNode(child, off);
					JetRptParaStyleElement tail = copyStyle((JetRptParaStyleElement) child);
					Vector cc = children(child);
					while (cc.size() > k)
						insertChild(tail, (JetObject) cc.elementAt(k), -1);
					insertChild(node, tail, i + 1);
				}
				return i + 1;
			}
			at += len;
		}
		// A pos at or past the end gives the child count.
		return c.size();
	}

	/** Drops empty text segments and style elements left with no children. */
	void clean(JetObject node) {
		Vector c = children(node);
		// The walk runs backwards so that removals do not shift the indexes still to visit.
		for (int i = c.size() - 1; i >= 0; i--) {
			Object o = c.elementAt(i);
			if (isTrunk(o)) {
				clean((JetObject) o);
				if (children((JetObject) o).size() == 0)
					removeChild((JetObject) o);
			}
			else if (o instanceof JetRptParaTextSegment && ((JetRptParaTextSegment) o).length() <= 0
					&& c.size() > 1)
				removeChild((JetObject) o);
		}
	}

	/** The leaf at pos (the one holding the character at pos), or null past the end. */
	static JetObject leafAt(JetRptParagraph para, int pos) {
		Vector v = new Vector();
		leaves(para, v);
		int at = 0;
		for (int i = 0; i < v.size(); i++) {
			int len = leafLength(v.elementAt(i));
			// At a boundary this gives the leaf that starts there. Leaves of length 0 are never
			// returned.
			if (pos < at + len)
				return (JetObject) v.elementAt(i);
			at += len;
		}
		return null;
	}

	/** The top-level children of para that lie between start and end (after cutting there). */
	private Vector isolate(JetRptParagraph para, int start, int end) {
		int e = splitAt(para, end);
		int s = splitAt(para, start);
		// cutting at start may have shifted the end index by one
		Vector c = children(para);
		e = s;
		// The range is taken by length from the first child after start until end is reached. With
		// "ab", "cd", "ef", start 1 and end 5, the cuts give "a", "b", "cd", "e", "f", and the
		// range is "b", "cd", "e".
		int at = length(para, 0, s);
		Vector range = new Vector();
		while (e < c.size() && at < end) {
			JetObject o = (JetObject) c.elementAt(e);
			range.addElement(o);
			at += isTrunk(o) ? length(o) : leafLength(o);
			e++;
		}
		return range;
	}

	/** The length of the first n children of node. */
	private static int length(JetObject node, int from, int n) {
		Vector c = children(node);
		int len = 0;
		for (int i = from; i < n && i < c.size(); i++) {
			Object o = c.elementAt(i);
			len += isTrunk(o) ? length((JetObject) o) : leafLength(o);
		}
		return len;
	}

	/*------------------------------ ParagraphLogic ------------------------------*/

	public JetRptParagraph createParagraphObject() {
		JetRptParagraph para = new JetRptParagraph();
		para.setEditable();
		// A new paragraph holds one empty segment, so it has a leaf for text to go into.
		para.add(new JetRptParaTextSegment(""));
		return para;
	}

	/** A new paragraph whose default styles (name to value text) are those given. */
	public JetRptParagraph createParagraphObject(Map styles) {
		JetRptParagraph para = createParagraphObject();
		if (styles != null) {
			for (Iterator it = styles.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				JetProperty p = para.nameToProperty(String.valueOf(e.getKey()));
				// Names the paragraph has no property for are skipped, and so are null values.
				if (p == null || e.getValue() == null)
					continue;
				if (p instanceof JetUnitNumber)
					p.setUnitValue(e.getValue().toString());
				else
					p.set(e.getValue().toString());
			}
		}
		return para;
	}

	public JetRptParagraph removeParagraph(JetRptObject para) {
		removeChild(para);
		return (JetRptParagraph) para;
	}

	/** The paragraph's default styles, with the style elements above the leaf at position. */
	public Hashtable getStylesByPosition(JetRptParagraph para, int position) {
		Hashtable styles = new Hashtable();
		for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++) {
			// The defaults go in first, and the style elements then override them by name.
			String def = para.getStyleDefValueString(StyleTypeDef.TYPE_NAME[i]);
			if (def != null)
				styles.put(StyleTypeDef.TYPE_NAME[i], def);
		}
		JetObject leaf = leafAt(para, position);
		// At the end of the text, the styles of the last leaf are used.
		if (leaf == null && position > 0)
			leaf = leafAt(para, position - 1);
		Vector chain = new Vector();
		for (Object o = leaf == null ? null : leaf.getParent(); o instanceof JetRptParaStyleElement; o = ((JetObject) o)
				.getParent())
			chain.insertElementAt(o, 0);
		for (int i = 0; i < chain.size(); i++) {
			ParaStyleNode s = (ParaStyleNode) chain.elementAt(i);
			styles.put(s.getStyleName(), s.getStyleStringValue());
		}
		return styles;
	}

	/**
	 * Sets a style on the range: the nodes of the range go under a new style element, and style
	 * elements of the same style inside the range are dropped (their children kept).
	 */
	public JetRptParagraph applyTextStyle(JetRptParagraph para, int startPos, int endPos, String styleName,
			String styleValue) {
		if (startPos >= endPos)
			return para;
		int type = -1;
		// Names match without regard to case. The type is the index of the name in TYPE_NAME.
		for (int i = 0; i < StyleTypeDef.TYPE_NAME.length; i++)
			if (StyleTypeDef.TYPE_NAME[i].equalsIgnoreCase(styleName))
				type = i;
		if (type < 0)
			throw new IllegalArgumentException("unknown style " + styleName);
		Vector range = isolate(para, startPos, endPos);
		if (range.size() == 0)
			return para;
		// Style elements of the same type inside the range are dropped first, so the new one is
		// not nested in an old one of the same type.
		for (int i = 0; i < range.size(); i++)
			unwrapStyle((JetObject) range.elementAt(i), type);
		// The range is taken again because unwrapping changed the children of the paragraph.
		range = isolate(para, startPos, endPos);
		// The new style element takes the place of the first node of the range.
		int index = children(para).indexOf(range.elementAt(0));
		JetRptParaStyleElement style = new JetRptParaStyleElement(type, styleValue, type);
		for (int i = 0; i < range.size(); i++)
			insertChild(style, (JetObject) range.elementAt(i), -1);
		insertChild(para, style, index);
		clean(para);
		return para;
	}

	/** Drops the style elements of the type at and below node, keeping their children in place. */
	private void unwrapStyle(JetObject node, int type) {
		if (!isTrunk(node))
			return;
		// The child list is cloned because the recursion changes it during the loop.
		Vector c = (Vector) children(node).clone();
		for (int i = 0; i < c.size(); i++)
			unwrapStyle((JetObject) c.elementAt(i), type);
		if (((JetRptParaStyleElement) node).getStyleType() == type)
			unwrap(node);
	}

	private void unwrap(JetObject node) {
		JetObject parent = (JetObject) node.getParent();
		if (parent == null)
			return;
		int index = children(parent).indexOf(node);
		// The children are copied before the node goes, then put into the parent at the node's old
		// index in their order.
		Vector c = (Vector) children(node).clone();
		removeChild(node);
		for (int i = 0; i < c.size(); i++)
			insertChild(parent, (JetObject) c.elementAt(i), index + i);
	}

	/** Drops every style of the range: its text takes the paragraph's default styles. */
	public JetRptParagraph clearTextStyle(JetRptParagraph para, int startPos, int endPos) {
		if (startPos >= endPos)
			return para;
		// style elements that reach outside the range are cut at its ends first
		Vector range = isolate(para, startPos, endPos);
		// Each pass unwraps the top-level style elements of the range, which lifts their children
		// to the top. Nested elements come up one level per pass until a pass finds none.
		boolean again = true;
		while (again) {
			again = false;
			for (int i = 0; i < range.size(); i++) {
				JetObject o = (JetObject) range.elementAt(i);
				if (isTrunk(o)) {
					unwrap(o);
					again = true;
				}
			}
			if (again)
				range = isolate(para, startPos, endPos);
		}
		clean(para);
		return para;
	}

	/**
	 * Inserts text at position. Inside a text segment it joins that segment (and its styles); at
	 * the edge of segments it joins a neighbouring segment that has no style, else it becomes a
	 * segment of its own, without styles, where the tree is cut.
	 */
	public JetRptParagraph insertText(JetRptParagraph para, int position, String text) {
		if (text == null || text.length() == 0)
			return para;
		Vector v = new Vector();
		leaves(para, v);
		int at = 0;
		JetRptParaTextSegment before = null;
		JetRptParaTextSegment after = null;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			int len = leafLength(o);
			// Text at a position strictly inside a segment joins that segment.
			if (o instanceof JetRptParaTextSegment && position > at && position < at + len) {
				JetRptParaTextSegment seg = (JetRptParaTextSegment) o;
				String s = seg.substring(0);
				seg.setNewText(s.substring(0, position - at) + text + s.substring(position - at));
				return para;
			}
			// At a boundary, before is the last segment ending there and after is the first
			// segment starting there.
			if (at + len == position && o instanceof JetRptParaTextSegment)
				before = (JetRptParaTextSegment) o;
			if (at == position && after == null && o instanceof JetRptParaTextSegment)
				after = (JetRptParaTextSegment) o;
			at += len;
		}
		// Only a segment directly under the paragraph, so with no style, takes text at an edge,
		// and before is tried first.
		if (before != null && before.getParent() == para) {
			before.setNewText(before.substring(0) + text);
			return para;
		}
		if (after != null && after.getParent() == para) {
			after.setNewText(text + after.substring(0));
			return para;
		}
		// Otherwise the text becomes a new unstyled segment at the cut.
		int index = splitAt(para, position);
		insertChild(para, new JetRptParaTextSegment(text), index);
		clean(para);
		return para;
	}

	/** Puts a report object into the text at position, in a replace element. */
	public JetRptParagraph insertReplaceElement(JetRptParagraph para, int position, JetRptObject replaceElement) {
		JetRptParaReplaceElement re;
		if (replaceElement instanceof JetRptParaReplaceElement)
			re = (JetRptParaReplaceElement) replaceElement;
		else {
			re = new JetRptParaReplaceElement();
			re.setEditable();
			// The object leaves its old parent before it goes into the replace element.
			removeChild(replaceElement);
			re.add(replaceElement);
			handleSpecialProperty(replaceElement);
		}
		return insertReplaceObjectAtPosition(para, re, position);
	}

	public JetRptParagraph insertReplaceObjectAtPosition(JetRptParagraph parToAdd, JetRptParaReplaceElement srcRepEle,
			int position) {
		// The element is removed before the cut, so the position is counted without it and an
		// element already in the paragraph is moved, not copied.
		removeChild(srcRepEle);
		insertChild(parToAdd, srcRepEle, splitAt(parToAdd, position));
		clean(parToAdd);
		return parToAdd;
	}

	/** Deletes the content from startPos to endPos. */
	public JetRptParagraph deleteParagraphElements(JetRptParagraph para, int startPos, int endPos) {
		if (startPos >= endPos)
			return para;
		Vector range = isolate(para, startPos, endPos);
		for (int i = 0; i < range.size(); i++)
			removeChild((JetObject) range.elementAt(i));
		clean(para);
		// A paragraph emptied of all content gets an empty segment back.
		if (children(para).size() == 0)
			para.add(new JetRptParaTextSegment(""));
		return para;
	}

	public JetRptParagraph deleteParagraphReplaceElement(JetRptParagraph para, JetRptParaReplaceElement replaceElement) {
		removeChild(replaceElement);
		clean(para);
		return para;
	}

	/** Appends the content of mergedPara to srcPara; mergedPara leaves its parent. */
	public JetRptParagraph mergeParagraph(JetRptParagraph srcPara, JetRptParagraph mergedPara) {
		// The list is cloned because insertChild takes each child out of mergedPara.
		Vector c = (Vector) children(mergedPara).clone();
		for (int i = 0; i < c.size(); i++)
			insertChild(srcPara, (JetObject) c.elementAt(i), -1);
		removeChild(mergedPara);
		clean(srcPara);
		return srcPara;
	}

	/**
	 * Cuts the paragraph at position: the content after it goes to a new paragraph with the same
	 * properties, placed after the paragraph in its parent.
	 */
	public JetRptParagraph[] splitParagraph(JetRptParagraph para, int position) {
		int index = splitAt(para, position);
		// The copy keeps the paragraph's properties, and its children are removed so it starts
		// empty.
		JetRptParagraph second = (JetRptParagraph) para.deepDup();
		Vector sc = (Vector) children(second).clone();
		for (int i = 0; i < sc.size(); i++)
			removeChild((JetObject) sc.elementAt(i));
		Vector c = children(para);
		// The children from index on move to second, in order.
		while (c.size() > index)
			insertChild(second, (JetObject) c.elementAt(index), -1);
		if (children(para).size() == 0)
			para.add(new JetRptParaTextSegment(""));
		if (children(second).size() == 0)
			second.add(new JetRptParaTextSegment(""));
		// A paragraph with no parent leaves second unplaced, though it is still returned.
		JetContainable parent = para.getParent();
		if (parent != null) {
			int at = parent.getChildren().indexOf(para);
			insertChild((JetObject) parent, second, at + 1);
		}
		return new JetRptParagraph[] { para, second };
	}

	public int getParagraphSize(JetRptParagraph para) {
		return length(para);
	}

	/** The character at position (a String), or the replace element there; null past the end. */
	public Object getContentByPosition(JetRptParagraph para, int position) {
		Vector v = new Vector();
		leaves(para, v);
		int at = 0;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			int len = leafLength(o);
			if (position < at + len) {
				if (o instanceof JetRptParaTextSegment)
					return ((JetRptParaTextSegment) o).substring(position - at, position - at + 1);
				// Every position inside a replace element gives the same element.
				return o;
			}
			at += len;
		}
		return null;
	}

	/** Copies the range of srcPara into destPara at position. */
	public JetRptParagraph[] insertSelectionTo(JetRptParagraph srcPara, int startSrc, int endSrc,
			JetRptParagraph destPara, int position) {
		// The source is not changed; the range is cut out of a deep copy.
		JetRptParagraph copy = getParagraphSegment(srcPara, startSrc, endSrc);
		int index = splitAt(destPara, position);
		Vector c = (Vector) children(copy).clone();
		for (int i = 0; i < c.size(); i++)
			insertChild(destPara, (JetObject) c.elementAt(i), index + i);
		clean(destPara);
		return new JetRptParagraph[] { srcPara, destPara };
	}

	/** A new paragraph (not placed anywhere) with a copy of the range of dest. */
	public JetRptParagraph getParagraphSegment(JetRptParagraph dest, int startPos, int endPos) {
		JetRptParagraph copy = (JetRptParagraph) dest.deepDup();
		int size = length(copy);
		// The end is cut first so that startPos still counts from the original start.
		if (endPos < size)
			deleteParagraphElements(copy, endPos, size);
		if (startPos > 0)
			deleteParagraphElements(copy, 0, startPos);
		return copy;
	}

	/** An object put in the text flows with it: inline, shown as inline. */
	public void handleSpecialProperty(JetRptObject db) {
		if (db instanceof JRObjectTemplate) {
			((JRObjectTemplate) db).position.set(EnumerationConstant.FLOW_POSITION[0]);
			((JRObjectTemplate) db).display.set(EnumerationConstant.FLOW_DISPLAY[1]);
		}
	}

	public int getReplaceElementCountInSelection(JetRptParagraph srcPara, int startPos, int endPos) {
		Vector v = new Vector();
		leaves(srcPara, v);
		int at = 0;
		int n = 0;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			// A replace element counts when its start lies in [startPos, endPos).
			if (o instanceof JetRptParaReplaceElement && at >= startPos && at < endPos)
				n++;
			at += leafLength(o);
		}
		return n;
	}

	/** The text of the paragraph, a replace element as U+FFFC. */
	static String textOf(JetRptParagraph para) {
		Vector v = new Vector();
		leaves(para, v);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptParaTextSegment)
				sb.append(((JetRptParaTextSegment) o).substring(0));
			else
				for (int k = leafLength(o); k > 0; k--)
					sb.append('\ufffc');
		}
		return sb.toString();
	}

	public int getCaretOfStringInParagraph(JetRptParagraph para, int fromPos, String stringToFind,
			boolean caseSensitive, boolean forward) {
		return getCaretOfStringInParagraph(para, fromPos, stringToFind, caseSensitive, forward, false);
	}

	/**
	 * The position where the string is found from fromPos on (forward) or before fromPos
	 * (backward); -1 when not found. With matchCompleteWord a match must not touch letters or
	 * digits.
	 */
	public int getCaretOfStringInParagraph(JetRptParagraph para, int fromPos, String stringToFind,
			boolean caseSensitive, boolean forward, boolean matchCompleteWord) {
		if (stringToFind == null || stringToFind.length() == 0)
			return -1;
		String text = textOf(para);
		String find = stringToFind;
		if (!caseSensitive) {
			text = text.toLowerCase();
			find = find.toLowerCase();
		}
		// Backwards, a match must end by fromPos. With "abcabc", "bc" and fromPos 5, the search
		// starts at 3 and gives 1.
		int pos = forward ? text.indexOf(find, Math.max(0, fromPos)) : text.lastIndexOf(find, fromPos - find.length());
		// After a rejected match, the search goes on one character further in the same direction.
		while (pos >= 0 && matchCompleteWord && !isWord(text, pos, find.length()))
			pos = forward ? text.indexOf(find, pos + 1) : text.lastIndexOf(find, pos - 1);
		return pos;
	}

	private static boolean isWord(String text, int pos, int len) {
		// The ends of the text count as word boundaries, and so does the U+FFFC placeholder, which
		// is not a letter or digit.
		return (pos == 0 || !Character.isLetterOrDigit(text.charAt(pos - 1)))
				&& (pos + len >= text.length() || !Character.isLetterOrDigit(text.charAt(pos + len)));
	}

	public int getReplaceElementPositionIn(JetRptParagraph para, JetRptParaReplaceElement replaceElement) {
		Vector v = new Vector();
		leaves(para, v);
		int at = 0;
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) == replaceElement)
				return at;
			at += leafLength(v.elementAt(i));
		}
		// -1 when the element is not a leaf of this paragraph.
		return -1;
	}
}
