/*
 * Holds one bit-value operand: a string-function marker, or a value primary kept in obj that
 * supplies its locality and text.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitFactor {

    public boolean strFuncId = false;
    public Object obj = null;
    public ValueExpressionPrimary valPrim = null;
 

    public BitFactor() {
        strFuncId = false;
    }

    public boolean isLocal(NameFinder nf) {
        if ( strFuncId ) {
            return false;
        } else {
            // When strFuncId is false, obj must hold a ValueExpressionPrimary or this cast throws.
            return ((ValueExpressionPrimary)obj).isLocal(nf);
        }
    }

    public String toString() {
        if ( strFuncId ) {
            return "STRINGFUNCTION";
        } else {
            return ((ValueExpressionPrimary)obj).toString();
        }
    }
}
