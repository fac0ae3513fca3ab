/*
 * Holds one operand of a bit concatenation: either a value primary in obj or a string-function
 * marker, and isLocal and toString both choose their path on strFuncId.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class BitFactor{
    public boolean  strFuncId = false;
    public Object obj = null;
    public ValueExpressionPrimary valPrim = null;
    
    public BitFactor(){
	strFuncId = false;
    }
    
    public boolean isLocal(NameFinder nf){
	if(strFuncId){
	    return false;
	}
	
	// When strFuncId is false, obj must hold a ValueExpressionPrimary, or this cast throws
	// ClassCastException.
	return ((ValueExpressionPrimary)obj).isLocal(nf);
    }
    
    public String toString(){
	if(strFuncId){
	    return "STRINGFUNCTION";
	}
	
	return ((ValueExpressionPrimary)obj).toString();
    }
}
