package jet.textobj;

import java.awt.Dimension;

/**
 * Field interface.
 * Field is embedded in FieldDest(inside RtfDest) and possesses its own Inst and Rslt Objs.
 * It has its field instruction and result, and is responsible for updating it's Inst and Rslt
 * when it's FieldDest owner updated.
 */
public interface Field {
    /**
     * Back-link to the FieldDest that shows this field; FieldDest.setField sets it.
     */
    void setTxtOwner(FieldDest txtOwner);
    void setRtf(RtfDest rtf);
    RtfDest getRtf();
    FieldDest getTxtOwner();
    /** Recalculate the field according to the FieldDest owner */
    void ownerUpdated();
    /**
     * Some fields are not updated automatically, thus it's not necessary to recalculate them.
     */
    boolean isFixedField();
    void paint(ExtGraphics g);
    Dimension getSize();
    void setSize(Dimension size);
    /**
     * FieldDest deep-clones these values each time it refreshes, so a field may go on changing
     * them.
     */
    ChrObj getInst();
    ChrObj getRslt();
    Object clone();
}
