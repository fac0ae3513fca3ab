/*
 * Interval expression with no state; it is never local and always renders as the fixed text
 * IntervalValueExpression.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class IntervalValueExpression{
    public boolean isLocal(NameFinder nf){
	return false;
    }
    
    public String toString(){
	return "IntervalValueExpression";
    }
}
