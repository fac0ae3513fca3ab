package jet.textobj;

import java.awt.Component;
import java.awt.Image;

/**
 * The top of the layout of a text shown in a host (TextobjContainer): the page (PageHolder) of
 * its RtfDest, the caret and the selection, the background image and the buffer image painted
 * into, and the host component that observes the images. Changes of the text's
 * fields are laid out again and told to the host.
 */
public class TextobjHolder extends Holder {
	/** the text shown; its head is the DocObj */
	DLLBufable docBuf;
	/** the text's fields are registered in its RtfDest */
	RtfDest fieldRegistry;
	PageHolder pageHolder;
	TextobjContainer container;
	Caret caret;
	CharSelection selection;

	/** background image, painted where a holder has no background colour */
	public Image backgroundImage;
	/** buffer image */
	public Image bufferImage;
	/** the host component, observer of the images */
	public Component hostComponent;

	public TextobjHolder(TextobjContainer container, RtfDest rtf) {
		super();
		this.container = container;
		if (container instanceof Component)
			hostComponent = (Component) container;
		pageHolder = new PageHolder(this);
		add(pageHolder);
		setRtf(rtf);
	}

	public void setRtf(RtfDest rtf) {
		// Detaches from the old text, so its field changes no longer reach this holder.
		if (fieldRegistry != null)
			fieldRegistry.setTextobjHolder(null);
		docBuf = rtf;
		fieldRegistry = rtf;
		pageHolder.setRtf(rtf);
		if (rtf != null) {
			// init makes sure the text has a doc, section and paragraph. A null text leaves the
			// metrics as they were.
			rtf.init();
			rtf.setTextobjHolder(this);
			pageHolder.mtrcTmpl = rtf.chrMtrcTmpl;
			mtrcTmpl = rtf.chrMtrcTmpl;
		}
		// Caret and selection are made anew for each text, so old positions are dropped.
		caret = new Caret(this);
		selection = new CharSelection(this);
		if (container != null && rtf != null)
			container.rtfDestChanged(rtf);
	}

	public RtfDest getRtf() {
		return fieldRegistry;
	}

	public PageHolder getPage() {
		return pageHolder;
	}

	public Caret getCaret() {
		return caret;
	}

	public TextobjContainer getContainer() {
		return container;
	}

	/** Lays the text out in the bounds of this holder. */
	public void doLayout() {
		pageHolder.setBounds(x, y, width, height);
		pageHolder.doLayout();
		// After every successful layout the caret goes back to the page start.
		layoutOk = pageHolder.layoutOk;
		if (layoutOk && caret != null) {
			caret.moveToPageStart();
			if (container != null)
				container.caretMoved(caret);
		}
	}

	public void paint(ExtGraphics g) {
		pageHolder.paint(g);
	}

	/** A field's instruction or result changed: the text is laid out again and the host told. */
	public void fieldDestUpdated(FieldDest fd, boolean paint) {
		fieldDestUpdated(fd, paint, false);
	}

	/**
	 * As fieldDestUpdated(fd, paint); a field that was selected has its selection dropped, as its
	 * text is new.
	 */
	public void fieldDestUpdated(FieldDest fd, boolean paint, boolean isSelected) {
		if (isSelected && selection != null)
			selection.cancel();
		// The whole page is laid out again, not only the field.
		pageHolder.doLayout();
		if (container != null) {
			container.fieldChanged(fd);
			// The text is marked changed even when it is not repainted.
			container.markChanged(true);
			if (paint)
				container.repaint();
		}
	}

	void fieldAdded(FieldDest fd) {
		if (container != null)
			container.fieldAdded(fd);
	}

	void fieldRemoved(FieldDest fd) {
		if (container != null)
			container.fieldRemoved(fd);
	}
}
