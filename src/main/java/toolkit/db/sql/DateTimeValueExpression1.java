package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * Signed interval link. interTerm is used without a null check, so it must be set; a null dtVal1
 * ends the chain.
 */
public
class DateTimeValueExpression1{
    public String sign = null;
    public IntervalTerm interTerm = null;
    public DateTimeValueExpression1 dtVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = false;
	
	locId = ( locId | interTerm.isLocal(nf) |
		  ((dtVal1 == null)?false:dtVal1.isLocal(nf)) );
	
	return locId;
    }
    
    public String toString(){
	String dtg1String = sign + interTerm.toString()
	    + ((dtVal1 == null)?"":dtVal1.toString());
	
	return dtg1String;
    }
    
    public String toFmlString(){
	String dtg1String = sign + interTerm.toString()
	    + ((dtVal1 == null)?"":dtVal1.toString());
	
	return dtg1String;
    }
}
