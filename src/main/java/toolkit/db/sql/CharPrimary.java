/*
 * A character operand tagged by type: a value primary held in obj, or a string literal, national
 * literal or string function whose text is held in obj as a String. Each method switches on type
 * to choose its path.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

public class
CharPrimary{
    public static final int ValuePrimary = 0;
    public static final int StringLit = 1;
    public static final int NStringLit = 2;
    public static final int StringFunc = 3;
    
    /**
     * type must match what obj holds: ValuePrimary expects a ValueExpressionPrimary and the other
     * three a String, or the casts throw ClassCastException.
     */
    public int type = ValuePrimary;
    public Object obj = null;
    
    public CharPrimary(){
	type = ValuePrimary;
    }
    
    public boolean isLocal(NameFinder nf){
	switch(type){
	case ValuePrimary:
	    return ((ValueExpressionPrimary)obj).isLocal(nf);
	case StringLit:
	case NStringLit:
	case StringFunc:
	    // Literals and functions are never local; only a value primary consults the name finder.
	    return false;
	}
	return false;
    }
    
    public MappingName getMappingName(){
	switch(type){
	case ValuePrimary:
	    return ((ValueExpressionPrimary)obj).getMappingName();
	}
	// Only a value primary yields a mapping name; every other type gives null.
	return null;
    }
    
    public String getStringValue(){
	switch(type){
	case ValuePrimary:
	    return ((ValueExpressionPrimary)obj).getStringValue();
	case StringLit:
	case NStringLit:
	    // A string function gives null here, while toString returns its text.
	    return (String)obj;
	}
	return null;
    }

    public String toString(){
	switch(type){
	case ValuePrimary:
	    return ((ValueExpressionPrimary)obj).toString();
	case StringLit:
	case NStringLit:
	case StringFunc:
	    return (String)obj;
	}
	// Reached only when type is outside 0 to 3.
	return "Error in CharPrimary!!";
    }

    public String toFmlString(){
	switch(type){
	case ValuePrimary:
	    return ((ValueExpressionPrimary)obj).toFmlString();
	case StringLit:
	case NStringLit:
	case StringFunc:
	    return (String)obj;
	}
	return "Error in CharPrimary!!";
    }

}
