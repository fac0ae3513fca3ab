/*
 * Heads a bit-value concatenation: a first factor plus an optional linked tail, local when any
 * part is local, and printed as the factor followed by the tail.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitValueExpression {

    public BitFactor fct = null;
	public BitValueExpression1 bitVal1 = null;

	public BitValueExpression() {
    }

	public boolean isLocal(NameFinder nf) {
		boolean result = false;
		result |= fct.isLocal(nf);
		if( bitVal1 != null )
			result |= bitVal1.isLocal(nf);
		return result;
    }

    public String toString() {
        String result = fct.toString();
        if( bitVal1 != null )
            result += bitVal1.toString();
        return result;
    }
}
