package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

/**
 * Makes NormalFields: the fields of a text whose reader knows no field of its own.
 */
public class NormalFieldImpl implements FieldImpl {

	/**
	 * Gives the field the instruction and result of the dest, each merged to one ChrObj by
	 * mergeFieldDestContents.
	 */
	public Field parseFieldDest(FieldDest fldDest, RtfDest owner, Vector doms) {
		// Merging first leaves one ChrObj at the head of each part for headChr to take.
		mergeFieldDestContents(fldDest);
		return new NormalField(headChr(fldDest, "fldinst"), headChr(fldDest, "fldrslt"), owner);
	}

	public Field newField(String instr, String rslt, RtfDest txtOwner, Vector domains) {
		return new NormalField(ChrObj.newChrObj(null, new CharBuf(instr)), ChrObj.newChrObj(null,
				new CharBuf(rslt)), txtOwner);
	}

	static ChrObj headChr(FieldDest fd, String part) {
		// After the merge both parts are set; this path serves a dest that was not merged.
		if (!fd.isModified(part))
			return ChrObj.newChrObj(null, new CharBuf());
		// The cast holds because a merged part holds one ChrObj as its head.
		return (ChrObj) ((DLLBufable) fd.getObjValue(part)).getHead();
	}

	/**
	 * Merges what the reader put in the instruction (fldinst) and the result (fldrslt) of a
	 * field, paragraphs holding runs of characters, into one ChrObj each: the text of all runs in
	 * order, in the format of the first run. A missing or empty part gets an empty run.
	 */
	public static void mergeFieldDestContents(FieldDest fd) {
		mergeTextDest(fd, "fldinst");
		mergeTextDest(fd, "fldrslt");
	}

	private static void mergeTextDest(FieldDest fd, String part) {
		TextDest dest;
		if (fd.isModified(part))
			dest = (TextDest) fd.getObjValue(part);
		else {
			dest = (TextDest) ObjTmpl.makeInst(part);
			// An absent part is made and stored, so both parts exist afterwards.
			fd.setObjValue(part, dest);
		}
		Vector runs = new Vector();
		collectRuns(dest, runs);
		ChrObj merged;
		// A part that is already one run at its head is left as it is, keeping its object.
		if (runs.size() == 1 && dest.getHead() == runs.elementAt(0))
			return;
		if (runs.size() == 0)
			merged = ChrObj.newChrObj(null, new CharBuf());
		else {
			ChrObj first = (ChrObj) runs.elementAt(0);
			CharBuf text = new CharBuf();
			for (int i = 0; i < runs.size(); i++)
				text.append(((ChrObj) runs.elementAt(i)).getText().toString());
			// The formats of the later runs are lost.
			merged = ChrObj.newChrObj(first.getObjValue("chrfmt"), text);
		}
		// The paragraphs are replaced by the merged run at the top level.
		dest.removeAll();
		dest.add(merged);
	}

	/** The ChrObjs under obj, in text order. */
	private static void collectRuns(DLLBufable obj, Vector runs) {
		for (Obj o = (Obj) obj.getHead(); o != null; o = (Obj) o.getNext()) {
			// Runs in nested objects are collected depth first, so text order is kept.
			if (o instanceof ChrObj)
				runs.addElement(o);
			else if (o instanceof DLLBufable)
				collectRuns((DLLBufable) o, runs);
		}
	}
}
