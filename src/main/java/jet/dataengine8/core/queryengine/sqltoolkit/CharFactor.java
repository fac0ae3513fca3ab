/*
 * Wraps a character primary with an optional collation clause in cc; with cc set, the factor
 * reports no mapping name or string value and is never local.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class CharFactor {
    public CharPrimary cp = null;
    public String cc = null;

    public boolean isLocal(NameFinder nf) {
		// cp is dereferenced before the collation test, so cp must be set even when cc is.
		boolean result = cp.isLocal(nf);

		// if there is a collation specifier, the factor is not local
		if( cc != null )
			return false;

        return result;
    }

    public MappingName getMappingName() {
        if( cc == null )
            return cp.getMappingName();
        return null;
    }

    public String getStringValue() {
        if( cc == null )
            return cp.getStringValue();
        return null;
    }

    public String toString() {
        if ( cc == null )
            return cp.toString();
        else
            return cp.toString() + cc.toString();
    }
    public String toFmlString(){
        if ( cc == null )
            return cp.toFmlString();
        else
            return cp.toFmlString();
    }
}
