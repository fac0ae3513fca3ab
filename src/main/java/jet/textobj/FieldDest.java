/*
 * Keeps a Field together with two private deep copies of its instruction and result, and shows one
 * of them inside a paragraph. fieldUpdated re-copies both from the Field. Once insertTextToRtf has
 * placed a copy, fieldUpdated also swaps the new shown copy in and notifies the TextobjHolder of
 * the owning RtfDest. toggleShowing switches which copy is shown, and mergeToDest writes both
 * copies into fldinst and fldrslt child dests. A static FieldImpl, set through setFieldImpl,
 * builds fields from text.
 */
package jet.textobj;

import jet.log.JRLogger;

/**
 * Dest containing a Field.
 */
public class FieldDest extends Dest
{
    public static final boolean INST_SHOWING = false;
    public static final boolean RSLT_SHOWING = true;
    // true = result; false = instruction;
    private boolean rsltShowing = RSLT_SHOWING;

    /**
     * Shared by every FieldDest. newFieldDest(String, String, RtfDest) calls it, so setFieldImpl
     * must run first.
     */
    private static FieldImpl fieldImpl;
    private Field field;
    private ChrObj inst;
    private ChrObj rslt;

    /**
     * Stays false until insertTextToRtf places the shown copy in a paragraph. Until then
     * fieldUpdated only re-copies inst and rslt and replaces nothing.
     */
    private boolean fieldUpdated = false;

    //------------------------------------
    static Class fieldDestClass;
    private static JRLogger logger
    = JRLogger.getLogger(
        (fieldDestClass == null
            ? (fieldDestClass = loadClass("jet.textobj.FieldDest"))
            : fieldDestClass
        ).getName()
    );
    //------------------------------------

    public Obj getRslt() { return rslt; }
    public Obj getInst() { return inst; }
    public final boolean whichShowing() { return rsltShowing; }
    public final ChrObj getShowing() { return rsltShowing ? rslt : inst; }

    public static FieldDest newFieldDest(String instr, String rslt, RtfDest txtOwner) {
        return newFieldDest(fieldImpl.newField(instr, rslt, txtOwner, null), txtOwner);
    }
    public static FieldDest newFieldDest(Field field, RtfDest txtOwner) {
        // The dest is built from the "field" template. field.setRtf runs before setField, which
        // copies inst and rslt at once.
        FieldDest f = (FieldDest)ObjTmpl.makeInst("field");
        field.setRtf(txtOwner);
        f.setField(field);
        return f;
    }

    public void setField(Field f) {
        // Same as setField(f, false).
        field = f;
        field.setTxtOwner(this);
        fieldUpdated(false);
    }

    public void setField(Field f, boolean paint) {
        field = f;
        field.setTxtOwner(this);
        fieldUpdated(paint);
    }

    public final Field getField() { return field; }

    //------------------------------------
    public void toggleShowing() {
        ChrObj r = getShowing();
        // Uses the owner of the shown copy, which is the one that now sits in a ParObj.
        replaceInOwner(rsltShowing ? inst : rslt,r);
        // The flag flips only after the swap, so the getShowing call above still named the copy
        // that was in the paragraph.
        rsltShowing = !rsltShowing;
    }
    //------------------------------------
    public void updateField() {
        field.ownerUpdated();
    }
    public void insertTextToRtf(ParObj rslt,int pos) {
        rslt.insert(getShowing(), pos);
        fieldUpdated=true;//For inserting field text later
    }

    // Called when instr/rslt of field updated
    public void fieldUpdated(boolean paint) {
        // Read before inst and rslt are replaced, so it still refers to the copy that sits in the
        // paragraph.
        ChrObj oldShowing = getShowing();

        // Fresh deep clones are made on each call, so edits to the shown copy never reach the
        // Field's own objects; setFldOwner links each clone back to this dest.
        inst = (ChrObj)field.getInst().deepClone();
        inst.setFldOwner(this);
        rslt = (ChrObj)field.getRslt().deepClone();
        rslt.setFldOwner(this);

        if (fieldUpdated) {
            // replaceInOwner finds the ParObj through oldShowing, the only copy placed so far, and
            // swaps in the new shown copy. The cast on getOwner assumes this dest sits in an
            // RtfDest.
            replaceInOwner(getShowing(), oldShowing);
            TextobjHolder th = ((RtfDest)getOwner()).getTextobjHolder();
            if (th != null ) {
                th.fieldDestUpdated(this,paint);
            }
        }
    }

    // Called when instr/rslt of field updated
    public void fieldUpdated(boolean paint, boolean isSelected) {
        // Same steps as fieldUpdated(boolean), but isSelected is passed on to the holder as well.
        ChrObj oldShowing = getShowing();

        inst = (ChrObj)field.getInst().deepClone();
        inst.setFldOwner(this);
        rslt = (ChrObj)field.getRslt().deepClone();
        rslt.setFldOwner(this);
        if (fieldUpdated) {
            replaceInOwner(getShowing(), oldShowing);
            TextobjHolder th = ((RtfDest)getOwner()).getTextobjHolder();
            if (th != null ) {
                th.fieldDestUpdated(this,paint,isSelected);
            }
        }
    }
    //-----------------------------------
    public void mergeToDest() {
        // Creates fldinst and fldrslt from their templates when they are absent. removeAll clears
        // earlier contents, so repeated calls do not pile up copies.
        TextDest t = null;
        // fldinst
        if (hasValue("fldinst")) {
            t = (TextDest)getObjValue("fldinst");
        }
        else {
            t = (TextDest)ObjTmpl.makeInst("fldinst");
            setObjValue("fldinst",t);
        }
        t.removeAll();
        t.add(inst.deepClone());
        // fldrslt
        if (hasValue("fldrslt")) {
            t = (TextDest)getObjValue("fldrslt");
        }
        else {
            t = (TextDest)ObjTmpl.makeInst("fldrslt");
            setObjValue("fldrslt",t);
        }
        t.removeAll();
        t.add(rslt.deepClone());

    }

    //-----------------------------------
    void replaceInOwner(ChrObj old, ChrObj n) {
        ((ParObj)n.getOwner()).replace(old,n);
    }
    //-------------------------------------------------------
    public static void setFieldImpl(FieldImpl f) {
        // A static field, so every FieldDest sees the change.
        fieldImpl = f;
    }

    public static FieldImpl getFieldImpl() {
        return fieldImpl;
    }

    //-------------------------------------------------------
    public void dump(int indent, boolean deeper) {
    }

    public Obj deepClone(DLLBufable owner, boolean modProp) {
    	// With modProp the copy gets its own cloned Field. Otherwise it shares this Field, whose
    	// txt owner setField then points at the new dest. The RtfDest comes from owner, or is null
    	// when there is no owner.
    	return FieldDest.newFieldDest(
    		modProp ? (Field)field.clone() : field, owner != null ? ((Obj)owner).getRtfDest() : null
    	);
    }
    //-------------------------------------------------------
    static Class loadClass(String name) {
        try {
            // Turns a missing class into NoClassDefFoundError, an Error, so the static logger
            // initializer needs no checked-exception handling.
            return Class.forName(name);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
