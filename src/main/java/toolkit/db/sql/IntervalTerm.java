/*
 * Interval term with no state; it is never local and renders only the fixed text IntervalTerm.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class IntervalTerm{
    public boolean isLocal(NameFinder nf){
	return false;
    }
    
    public String toString(){
	return "IntervalTerm";
    }
}
