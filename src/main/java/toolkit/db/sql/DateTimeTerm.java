/*
 * A datetime operand tagged by type: a value primary in obj, or literal or function text held in
 * obj as a String, with an optional suffix built from at and timezone.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class DateTimeTerm{
    public static final int ValPrimary = 0;
    public static final int DateTimeLit = 1;
    public static final int DateTimeFunc = 2;
    
    public int type = ValPrimary;
    public Object obj = null;
    public IntervalValueExpression interVal = null;
    
    public String at = null;
    public String timezone = null;
    
    public DateTimeTerm(){
	type = ValPrimary;
    }
    
    public boolean isLocal(NameFinder nf){
	// A non-null at makes the term non-local before type is consulted.
	if(at != null){
	    return false;
	}
	
	switch(type){
	case ValPrimary:
	    return ((ValueExpressionPrimary)obj).isLocal(nf);
	case DateTimeLit:
	case DateTimeFunc:
	    return false;
	}
	return false;
    }
    
    public String toString(){
	String dttString = "";
	switch(type){
	case ValPrimary:
	    // For ValPrimary, obj must be a ValueExpressionPrimary; for the other two types it must be
	    // a String, or the casts throw.
	    dttString = ((ValueExpressionPrimary)obj).toString();
	    break;
	case DateTimeLit:
	case DateTimeFunc:
	    dttString = (String)obj;
	    break;
	}
		
	// at and timezone are joined with no space added, so any spacing must come from their own
	// text.
	if(at != null){
	    dttString = dttString + at + timezone;
	    if(interVal != null){
		interVal.toString();
	    }
	}
	
	return dttString;
    }
}
