/*
 * Wraps a character primary with an optional trailing string cc, passing calls on to CharPrimary
 * when cc is null.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

public class
CharFactor{
    public CharPrimary cp = null;
    public String cc = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = cp.isLocal(nf);
	
	// Any cc makes the factor non-local even when cp is local, though cp.isLocal still runs first.
	if(cc != null){
	    return false;
	}
	return locId;
    }
    
    public MappingName getMappingName(){
	// A mapping name and a string value come only from a bare primary; with cc set, both methods
	// return null.
	if(cc == null){
	    return cp.getMappingName();
	}
	return null;
    }
    
    public String getStringValue(){
	if(cc == null){
	    return cp.getStringValue();
	}
	return null;
    }
    
    public String toString(){
	if(cc == null){
	    return cp.toString();
	}else{
	    return cp.toString() + cc.toString();
	}
    }
    
    public String toFmlString(){
	if(cc == null){
	    return cp.toFmlString();
	}else{
	    return cp.toFmlString();
	}
    }
}
