/*
 * A character expression made of a head CharFactor and an optional concatenation tail. A mapping
 * name or string value comes only from a lone factor, while both string forms append the tail,
 * which brings its own " || " operator.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

public class
CharValueExpression{
    public CharFactor cf = null;
    public CharValueExpression1 charVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = cf.isLocal(nf);
		
	if(charVal1 != null){
	    // CharValueExpression1.isLocal returns false, so this result always equals cf.isLocal.
	    locId = ( locId | charVal1.isLocal(nf) );
	}
	
	return locId;
    }
    
    public MappingName getMappingName(){
	// Once charVal1 is set there is no single column or literal, so null is returned.
	if(charVal1 == null){
	    return cf.getMappingName();
	}
	return null;
    }
    
    public String getStringValue(){
	if(charVal1 == null){
	    return cf.getStringValue();
	}
	return null;
    }
    
    public String toString(){
	if(charVal1 == null){
	    return cf.toString();
	}else{
	    return cf.toString() + charVal1.toString();
	}
    }
    
    public String toFmlString(){
	if(charVal1 == null){
	    return cf.toFmlString();
	}else{
	    return cf.toFmlString() + charVal1.toFmlString();
	}
    }

}
