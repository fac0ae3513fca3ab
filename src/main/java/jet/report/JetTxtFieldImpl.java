/*
 * Builds field objects from RTF field destinations, mapping JetField_ instructions to existing
 * report fields by RTF id and anything else to a plain field.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.FieldImpl;
import jet.textobj.NormalField;
import jet.textobj.RtfDest;
import jet.util.CharBuf;

public class JetTxtFieldImpl implements FieldImpl{
	public Field parseFieldDest(FieldDest fd, RtfDest parentSection, Vector jetFlds){
		String tmp = ((ChrObj)((DLLBufable)fd.getObjValue("fldinst")).getHead())
				.getText().toString().trim();
		if(tmp.startsWith("JetField_")){
			int rtfId = JetRptField.getJetRtfId(tmp);
			// With jetFlds null a JetField_ instruction still falls through to a plain field;
			// otherwise element 0 must be a vector of JetRptField objects.
			if(jetFlds != null){
				Vector v = (Vector)jetFlds.elementAt(0);
				for(int i=0; i<v.size(); i++){
					JetRptField jr = (JetRptField)v.elementAt(i);
					// Each field scanned, not only the match, is attached to parentSection first;
					// no match raises a RuntimeException.
					jr.setRtf(parentSection);
					if(rtfId == ((JetNumber)jr.nameToProperty("RTFID")).get())
						return jr;
				}
				throw new RuntimeException("cannot find JetRptField for TxtField instruction:" + tmp);
			}
		}
		return new NormalField((ChrObj)((DLLBufable)fd.getObjValue("fldinst")).getHead(),
			(ChrObj)((DLLBufable)fd.getObjValue("fldrslt")).getHead(), parentSection);
	}
	public Field newField(String inst, String rslt, RtfDest sect, Vector jetFlds){
		// Here element 0 is reused as the field, attached to sect; otherwise a new plain field is
		// built from the two strings.
		if(jetFlds != null && jetFlds.size() != 0 && jetFlds.elementAt(0) instanceof Field){
			Field fld = (Field)jetFlds.elementAt(0);
			fld.setRtf(sect);
			return fld;
		}else{
			return new NormalField(ChrObj.newChrObj(null, new CharBuf(inst)), 
				ChrObj.newChrObj(null, new CharBuf(rslt)), sect);
		}
	}
}
