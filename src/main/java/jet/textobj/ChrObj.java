/*
 * Represents one character run in the text tree, whose head child is a chars, pict or field
 * object. It reports its text length and can split itself at a character offset: the split-off
 * chars go into a shallow clone, which is added to the owner beside this run. Cloning into a
 * target paragraph is either plain or, when a field owns the run, done by cloning and registering
 * that field. Output goes either as RTF, where a field owner writes the whole field in place of
 * the run, or as HTML, wrapping the children's output in tags built from the chrfmt values.
 */
package jet.textobj;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;

import jet.util.Assertion;
import jet.util.CharBuf;

public class ChrObj extends TextObj {
	public ChrObj() {
		super();
	}
	/**
	 * A pict or field head counts as one character, a chars head gives its own length, an empty
	 * run counts zero, and any other head type throws.
	 */
	public int getTextSize() {
		Obj o = (Obj) getHead();
		if (o==null) return 0;
		if (o.isObj("pict")) return 1;
		else {
			if (o.isObj("field")) {
				return 1;
			}
			else if (o.isObj("chars")) {
				return ((CharsObj) o).getTextSize();
			}
			else throw new Assertion("unknown obj type:"+o.getName());
		}
	}
	/**
	 * Falls back to the plain clone when there is no target, no field owner, or the target has no
	 * RtfDest. Otherwise the result is the cloned field's showing object, which insertTextToRtf
	 * has already put at index param.size() of the target paragraph.
	 */
	public Obj deepClone(DLLBufable param,boolean fmtOnly){
		RtfDest dest = null;
		FieldDest oldFld = getFldOwner();
		if (param==null || oldFld==null || 
			  (dest = ((Obj)param).getRtfDest())==null) {
			return super.deepClone(param,fmtOnly);
		}
		// a field owner is cloned, registered and inserted into the target paragraph
		else {
			FieldDest newFld = (FieldDest) oldFld.deepClone(param,fmtOnly);
			dest.addFieldDest(newFld);
			newFld.setField(newFld.getField());
			newFld.insertTextToRtf((ParObj) param,param.size());
			return newFld.getShowing();
		}
	}
	public String toString() {
		StringBuffer buf = new StringBuffer(super.toString());
		if (getOwner()!=null) buf.append(",ow:"+getOwner());
		if (getFldOwner()!=null) buf.append(",fldow:"+getFldOwner());
		return buf.toString();
	}
	public CharBuf getText() {
		Obj o = (Obj) getHead();
		if (o.isObj("chars")) return ((CharsObj)o).getText();
		else return new CharBuf();
	}
	/**
	 * Returns null and changes nothing when the head is not chars or pos is 0 or the full length,
	 * since either end needs no split. For example, with 5 chars and pos 2, the chars that
	 * chrs.split(2) returns become the content of a shallow clone of this run.
	 */
	public ChrObj split(int pos) {
		if (!(getHead() instanceof CharsObj)) return null;
		CharsObj chrs = (CharsObj) getHead();
		if (pos==0) return null;		
		if (pos==chrs.getTextSize()) return null;
		CharsObj lhschrs = chrs.split(pos);
		ChrObj cloned = (ChrObj) this.shallowClone();
		cloned.add(lhschrs);
		if (owner!=null) ((DLLBufable)owner).append(cloned,this);
		return cloned;
	}
	/**
	 * Builds a run from the chr template. The format is deep-cloned so the new run does not share
	 * it, and a null format sets none.
	 */
	public static final ChrObj newChrObj(Obj chrfmt,CharBuf chars) {
		ChrObj o = (ChrObj) ObjTmpl.makeInst("chr");
		if (chrfmt!=null) o.setObjValue("chrfmt",chrfmt.deepClone());
		o.add(CharsObj.newCharsObj(chars));
		return o;
	}
	/**
	 * A field-owned run is written through its field, with mergeToDest called before the field
	 * writes its RTF, and the run itself writes nothing. Otherwise the children are grouped in
	 * braces.
	 */
	public void toRTF(DataOutputStream out) throws IOException {
		if (getFldOwner()!=null) {
			FieldDest fdst = getFldOwner();
			fdst.mergeToDest();
			fdst.toRTF(out);
			return;
		}
		out.write('{');
		writeChildren(out);
		writeChildrenRTF(out);
		out.write('}');
	}
	public void writeHTML(PrintWriter out) {
		int formatFlag = 0x00;
		if (hasValue("chrfmt.ul") && getBooleanValue("chrfmt.ul")) {
			formatFlag |= 0x01;out.print("<U>");
		}
		if (hasValue("chrfmt.strike") && getBooleanValue("chrfmt.strike")) {
			formatFlag |= 0x02;out.print("<STRIKE>");
		}
		if (hasValue("chrfmt.b") && getBooleanValue("chrfmt.b")) {
			formatFlag |= 0x04;out.print("<B>");
		}
		if (hasValue("chrfmt.i") && getBooleanValue("chrfmt.i")) {
			formatFlag |= 0x08;out.print("<I>");
		}
		String fontAttrValue = "";
		{
			if (hasValue("chrfmt.f")) {
				int fval = getIntValue("chrfmt.f");
				String fontName = null;
				// Scans the current RtfDest font table for the entry whose f value matches; with
				// no match, no FACE attribute is added.
				for (Enumeration en=RtfDest.current.fontTable.names();en.hasMoreElements();) {
					Obj nameObj = (Obj) en.nextElement();
					int val = nameObj.getIntValue("f");
					if (val==fval) {
						fontName = nameObj.getCharsValue("fontname").toString();
						// keep only the part before ';'
						int idx = fontName.indexOf(';');
						if (idx>=0) fontName = fontName.substring(0,idx);
						fontAttrValue += " FACE=\""+fontName+'"';
						formatFlag |= 0x10;
						break;
					}
				}
			}
			// chrfmt.fs is in half points, and the steps map point sizes onto HTML sizes 1 to 7.
			// For example, 24 gives 12 pt, which is above 10 and not above 14, so SIZE=2.
			if (hasValue("chrfmt.fs")) {
				int hpt = getIntValue("chrfmt.fs"); // half point
				int pt  = hpt / 2;
				int htmpt = 1;
				if (pt>32) {
					htmpt = 7;
				}
				else if (pt>24) {
					htmpt = 6;
				}
				else if (pt>18) {
					htmpt = 5;
				}
				else if (pt>16) {
					htmpt = 4;
				}
				else if (pt>14) {
					htmpt = 3;
				}
				else if (pt>10) {
					htmpt = 2;
				}
				else  htmpt = 1;
				fontAttrValue += " SIZE="+htmpt;
				formatFlag |= 0x10;
			}
			if (hasValue("chrfmt.cf")) {
				int cf = getIntValue("chrfmt.cf");
				Color color = RtfDest.current.getColor(cf);
				// getRGB packs alpha in the top byte, so an opaque color gives eight hex digits
				// such as ff336699, and dropping two leaves 336699.
				int rgb = color.getRGB();
				String colorVal = Integer.toHexString(rgb);
				// drop the alpha part
				colorVal = colorVal.substring(2);
				fontAttrValue += " COLOR="+colorVal;
				formatFlag |= 0x10;
			}
		}
		// The font attributes were gathered first so that a single FONT tag carries them all.
		if ((formatFlag & 0x10)!=0) {
			out.print("<FONT");
			out.print(fontAttrValue);
			out.print(">");
		}
		super.writeHTML(out);
		if ((formatFlag & 0x10)!=0) out.print("</FONT>");
		if ((formatFlag & 0x08)!=0) out.print("</I>");
		if ((formatFlag & 0x04)!=0) out.print("</B>");
		if ((formatFlag & 0x02)!=0) out.print("</STRIKE>");
		if ((formatFlag & 0x01)!=0) out.print("</U>");
	}
}
