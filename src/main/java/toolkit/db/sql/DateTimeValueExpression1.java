package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

/**
 * Signed interval link. interTerm and dtVal1 are both used without null checks, so both must be
 * set.
 */
public
class DateTimeValueExpression1{
    public String sign = null;
    public IntervalTerm interTerm = null;
    public DateTimeValueExpression1 dtVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = false;
	
	locId = ( locId | interTerm.isLocal(nf) |
		  dtVal1.isLocal(nf) );
	
	return locId;
    }
    
    public String toString(){
	String dtg1String = sign + interTerm.toString()
	    + dtVal1.toString();
	
	return dtg1String;
    }
    
    public String toFmlString(){
	String dtg1String = sign + interTerm.toString()
	    + dtVal1.toString();
	
	return dtg1String;
    }
}
