/*
 * One link in a bit concatenation tail: each link puts the concat operator before its factor and
 * recurses into the next link until bitVal1 is null.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class BitValueExpression1{
    public String concat = "||";
    public BitFactor fct = null;
    public BitValueExpression1 bitVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = false;
	
	locId = ( locId | fct.isLocal(nf) );
		
	if(bitVal1 != null){
	    locId = ( locId | bitVal1.isLocal(nf) );
	}
	
	return locId;
    }
    
    public String toString(){
	// No spaces surround the operator, so a head A with links B and C renders as A||B||C.
	String bitString1 = concat + fct.toString();
	
	if(bitVal1 != null){
	    bitString1 = bitString1 + bitVal1.toString();
	}
	
	return bitString1;
    }
}
