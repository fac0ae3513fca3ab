/*
 * A datetime expression made of an optional leading interval, then an optional term and an
 * optional chain of signed interval links; any null part is skipped when rendering.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class DateTimeValueExpression{
    public IntervalValueExpression interVal = null;
    public DateTimeTerm dtTerm = null;
    public DateTimeValueExpression1 dtVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = false;
	
	// Both sides of | are evaluated, and each null part counts as non-local.
	locId = ( locId | ((dtTerm == null)?false:dtTerm.isLocal(nf))
		  | ((dtVal1 == null)?false:dtVal1.isLocal(nf)) );
	
	// A leading interval makes the whole expression non-local, even when the term is local.
	if(interVal != null){
	    return false;
	}
	
	return locId;
    }
    
    public String toString(){
	String dtString = "";
	if(interVal != null){
	    dtString = interVal.toString() + "+";
	}
		
	dtString = dtString + ((dtTerm == null)?"":dtTerm.toString())
	    + ((dtVal1 == null)?"":dtVal1.toString());
	
	return dtString;
    }
    
    public String toFmlString(){
	String dtString = "";
	// The formula form builds the same text as toString, using each part's toString.
	if(interVal != null){
	    dtString = interVal.toString() + "+";
	}
		
	dtString = dtString + ((dtTerm == null)?"":dtTerm.toString())
	    + ((dtVal1 == null)?"":dtVal1.toString());
	
	return dtString;
    }
}
