/*
 * One link of the tail after a bit-value expression's first factor; each link adds its operator
 * and factor, then recurses into the next link.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class BitValueExpression1 {

    public String concat = "||";
    public BitFactor fct = null;
    public BitValueExpression1 bitVal1 = null;


	public BitValueExpression1() {
    }

    public boolean isLocal(NameFinder nf) {
        boolean result = false;
        result |= fct.isLocal(nf);
        if( bitVal1 != null )
            result |= bitVal1.isLocal(nf);
        return result;
    }

    public String toString() {
        // Example: links for factors b and c print as ||b||c, with no spaces.
        String result = concat+fct.toString();
        if( bitVal1 != null )
            result += bitVal1.toString();
        return result;
    }
}
