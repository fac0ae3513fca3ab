/*
 * One link in the concatenation tail after the first character factor; each link emits the spaced
 * operator and its factor, then recurses into the next link.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharValueExpression1 {

	public String concat_op = " || ";
	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	public CharValueExpression1() {
	}

    public boolean isLocal(NameFinder nf) {
            // Tail links are never local, so a chain's locality rests on its first factor alone.
            return false;
    }

    public String toString(){
        if ( charVal1 == null )
            return concat_op + cf.toString();
        else
            return concat_op + cf.toString() + charVal1.toString();
    }
    public String toFmlString(){
        if ( charVal1 == null )
            return concat_op + cf.toFmlString();
        else
            return concat_op + cf.toFmlString() + charVal1.toFmlString();
    }
}
