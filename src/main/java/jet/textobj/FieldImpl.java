package jet.textobj;

import java.util.Vector;

/**
 * Interface for creating new fields for FieldDest.
 * This interface facilities the implementation of real field functions.
 */
public interface FieldImpl {
    /**
     * Builds a Field from a FieldDest that has been parsed; owner is the enclosing RtfDest.
     */
    Field parseFieldDest(FieldDest fldDest, RtfDest owner, Vector doms);
    Field newField(String instr, String rslt, RtfDest txtOwner, Vector domains);
}
