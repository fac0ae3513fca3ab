package jet.textobj;

import java.awt.Dimension;

/**
 * A field of the text that is kept as read: its instruction and its result (the text shown),
 * each a ChrObj with its character format. Nothing computes the result again, so the field is
 * fixed; when its FieldDest changes, the field takes the dest's instruction and result.
 */
public class NormalField implements Field, Cloneable {
	ChrObj inst;
	ChrObj rslt;
	RtfDest rtf;
	FieldDest txtOwner;
	Dimension size = null;

	public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf) {
		this.inst = inst;
		this.rslt = rslt;
		this.rtf = rtf;
	}

	public void setTxtOwner(FieldDest txtOwner) {
		this.txtOwner = txtOwner;
	}

	public FieldDest getTxtOwner() {
		return txtOwner;
	}

	public void setRtf(RtfDest rtf) {
		this.rtf = rtf;
	}

	public RtfDest getRtf() {
		return rtf;
	}

	/** Takes the instruction and result its FieldDest holds now. */
	public void ownerUpdated() {
		if (txtOwner == null)
			return;
		// A part the dest no longer holds leaves the field's old one in place.
		if (txtOwner.getInst() != null)
			inst = (ChrObj) txtOwner.getInst().deepClone();
		if (txtOwner.getRslt() != null)
			rslt = (ChrObj) txtOwner.getRslt().deepClone();
	}

	public boolean isFixedField() {
		// Always fixed: nothing recomputes the result.
		return true;
	}

	/** The result is laid out and painted as text of the paragraph, so nothing is drawn here. */
	public void paint(ExtGraphics g) {
	}

	public Dimension getSize() {
		return size;
	}

	public void setSize(Dimension size) {
		this.size = size;
	}

	public ChrObj getInst() {
		return inst;
	}

	public ChrObj getRslt() {
		return rslt;
	}

	/** The instruction text, without surrounding blanks. */
	public String getInstText() {
		return inst == null ? "" : inst.getText().toString().trim();
	}

	/**
	 * The clone shares rtf but not txtOwner, so later dest updates do not reach it.
	 */
	public Object clone() {
		NormalField f = new NormalField(inst == null ? null : (ChrObj) inst.deepClone(),
				rslt == null ? null : (ChrObj) rslt.deepClone(), rtf);
		// The size is copied so the two fields do not share one Dimension.
		f.size = size == null ? null : new Dimension(size);
		return f;
	}

	public String toString() {
		return "NormalField[" + getInstText() + "]";
	}
}
