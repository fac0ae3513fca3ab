/*
 * A numeric factor made of an optional sign and a NumericPrimary; numPrim must be set, since every
 * method uses it without a null check.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.NumericPrimary;

public class
Factor{
    public String sign = null;
    public NumericPrimary numPrim = null;

    public boolean isLocal(NameFinder nf){
	// Locality ignores the sign and comes only from the primary.
	return numPrim.isLocal(nf);
    }

    public MappingName getMappingName(){
	// A signed factor returns null, so only an unsigned primary yields a mapping name.
	if(sign == null){
	    return numPrim.getMappingName();
	}
	return null;
    }

    public String getStringValue(){
	String factorString = numPrim.getStringValue();
	// The sign is kept in the value: sign "-" with primary value "5" gives "-5"; a null primary
	// value gives null even when a sign is set.
	if(factorString != null){
	    return (sign == null) ? factorString : sign + factorString;
	}
	return null;
    }

    public String toString(){
	String str = "";
	if(sign != null){
	    str = sign;
	}
	return str + numPrim.toString();
    }

    public String toFmlString(){
	String str = "";
	if(sign != null){
	    str = sign;
	}
	return str + numPrim.toFmlString();
    }
}
