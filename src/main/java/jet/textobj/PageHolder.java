package jet.textobj;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The layout of a text: its paragraphs (ParaHolder), one under the other within the bounds of
 * the page less the document margins. outerBounds is the area of the whole object (borders
 * included); offx, offy shift the painting.
 */
public class PageHolder extends Holder {
	RtfDest rtf;
	public Rectangle outerBounds;
	public int offx;
	public int offy;
	/** bottom of the last paragraph laid out */
	int contentBottom = 0;

	public PageHolder() {
		super();
	}

	public PageHolder(Holder parent) {
		super(parent);
	}

	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	/** Lays out the paragraphs of the first section of the document. */
	public void doLayout() {
		// Cleared first, so the early returns below leave no paragraphs and the layout not ok.
		layoutOk = false;
		removeAll();
		if (rtf == null)
			return;
		if (mtrcTmpl == null)
			mtrcTmpl = rtf.chrMtrcTmpl;
		DocObj doc = (DocObj) rtf.getHead();
		if (doc == null)
			return;
		Obj docfmt = doc.getObjValue("docfmt");
		int margl = twipToScreen(docfmt.getIntValue("margl"));
		int margr = twipToScreen(docfmt.getIntValue("margr"));
		int margt = twipToScreen(docfmt.getIntValue("margt"));
		int top = y + margt;
		SecObj sec = (SecObj) doc.getHead();
		// Only the first section of the document is laid out.
		for (ParObj par = sec == null ? null : (ParObj) sec.getHead(); par != null; par = (ParObj) par.getNext()) {
			ParaHolder ph = new ParaHolder(par);
			ph.mtrcTmpl = mtrcTmpl;
			add(ph);
			ph.x = x + margl;
			ph.y = top;
			// At least 1 wide when the margins exceed the page width.
			ph.width = Math.max(1, width - margl - margr);
			ph.doLayout();
			// Paragraphs are stacked with no gap beyond their own height.
			top += ph.height;
		}
		contentBottom = top;
		layoutOk = true;
	}

	/** The size of the laid-out text: the page width, and the height of the paragraphs with the margins. */
	public Dimension getContentSize() {
		int margb = 0;
		if (rtf != null && rtf.getHead() != null)
			margb = twipToScreen(((DocObj) rtf.getHead()).getObjValue("docfmt").getIntValue("margb"));
		// contentBottom already holds the top margin, so the height is y 0, margt 10, paragraphs
		// 100, margb 10: 120.
		return new Dimension(width, contentBottom - y + margb);
	}

	/** Repaints the part of the text between two cracks (the whole text shown, by its host). */
	public void paintBetween(Crack start, Crack end) {
		TextobjHolder th = getTextobjHolder();
		if (th != null && th.container != null) {
			// Paragraphs are stacked, so the union of the two also covers those between them.
			Rectangle r = start.getPara().getBounds().union(end.getPara().getBounds());
			// The offsets are subtracted because painting is shifted by them.
			th.container.repaintImage(r.x - offx, r.y - offy, r.width, r.height);
		}
	}
}
