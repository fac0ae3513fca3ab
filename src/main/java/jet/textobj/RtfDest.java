package jet.textobj;

import java.awt.Color;
import java.util.Vector;

/**
 * The top of a text object: the "rtf" destination. Its props are the default font and the font,
 * file and colour tables; its text is the document (DocObj, then SecObj, ParObj, ChrObj). It keeps
 * the fields (FieldDest) of the text, the metrics of its character formats and the holder that
 * shows it, if any.
 */
public class RtfDest extends TextDest {
	/** the RtfDest last made ready (init) or shown; HTML output reads its tables */
	public static RtfDest current = null;

	public final FontColorTable fontColorTable = new FontColorTable(this);
	/** the same table, read for its fonts */
	public final FontColorTable fontTable = fontColorTable;
	public ChrMtrcTmpl chrMtrcTmpl = new ChrMtrcTmpl(this);

	Vector fldDests = new Vector();
	private transient TextobjHolder textobjHolder = null;

	public RtfDest() {
		super();
	}

	/**
	 * Makes a parsed text ready: a text with no document gets an empty one (one section with one
	 * paragraph ending in \par), and this becomes the current RtfDest.
	 */
	public void init() {
		// Makes sure the chain doc, then sec, then par exists. Each level is added only when
		// missing, so a text that already has paragraphs is left as it is.
		DocObj doc = (DocObj) getHead();
		if (doc == null) {
			doc = (DocObj) ObjTmpl.makeInst("doc");
			add(doc);
		}
		SecObj sec = (SecObj) doc.getHead();
		if (sec == null) {
			sec = (SecObj) ObjTmpl.makeInst("sec");
			doc.add(sec);
		}
		if (sec.getHead() == null) {
			ParObj par = (ParObj) ObjTmpl.makeInst("par");
			KwdObj kwd = (KwdObj) ObjTmpl.makeInst("kwd");
			// The new paragraph ends in a par keyword without a parameter.
			kwd.setCharsValue("img", "par");
			kwd.setBooleanValue("hasparam", false);
			par.add(kwd);
			sec.add(par);
		}
		// The field is static: the last RtfDest made ready wins for all texts.
		current = this;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** The fields of the text. */
	public Vector getFldDests() {
		return fldDests;
	}

	/** Registers a field of the text; the field belongs to this RtfDest from now on. */
	public void addFieldDest(FieldDest fd) {
		// A field is added once, but its owner is set and the holder is told on every call.
		if (!fldDests.contains(fd))
			fldDests.addElement(fd);
		fd.setOwner(this);
		if (textobjHolder != null)
			textobjHolder.fieldAdded(fd);
	}

	public void removeFieldDest(FieldDest fd) {
		// The holder is told only when the field was registered.
		if (fldDests.removeElement(fd) && textobjHolder != null)
			textobjHolder.fieldRemoved(fd);
	}

	public Color getColor(int index) {
		return fontColorTable.getColor(index);
	}

	public TextobjHolder getTextobjHolder() {
		return textobjHolder;
	}

	public void setTextobjHolder(TextobjHolder holder) {
		textobjHolder = holder;
	}

	/** Sets the resolution (dots per inch) the text is laid out for. */
	public void setResolution(int resolution) {
		// The resolution is static and shared by all texts, yet only this text's metrics are
		// cleared. Rounding is on only at the default resolution.
		if (resolution != TextUnit.resolution) {
			TextUnit.resolution = resolution;
			TextUnit.round = TextUnit.defaultResolution == resolution;
			chrMtrcTmpl.clear();
		}
	}
}
