/*
 * Heads a character-value expression: a first factor and an optional linked tail of concatenated
 * factors, rendered in order as SQL or formula text. Mapping name and string value exist only for
 * a lone factor and are null once a tail is attached. Locality is true if either part is local.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharValueExpression {

	public CharFactor cf = null;
	public CharValueExpression1 charVal1 = null;

	public CharValueExpression() {
	}

    public boolean isLocal(NameFinder nf) {
		boolean result = false;

		result |= cf.isLocal(nf);
		
		if( charVal1 != null ) 
			result |= charVal1.isLocal(nf);

		return result;
	}

    public MappingName getMappingName() {
        if( charVal1 == null )
            return cf.getMappingName();
        return null;
    }

    public String getStringValue() {
        if( charVal1 == null )
            return cf.getStringValue();
        return null;
    }

    public String toString(){
        if ( charVal1 == null )
            return cf.toString();
        else
            return cf.toString() + charVal1.toString();
    }
    public String toFmlString(){
         if ( charVal1 == null )
            return cf.toFmlString();
        else
            return cf.toFmlString() + charVal1.toFmlString();
    }
}
