/*
 * Heads a chain of bit operands: a first BitFactor followed by an optional linked
 * BitValueExpression1 tail, rendered by joining their strings.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public
class BitValueExpression{
    public BitFactor fct = null;
    public BitValueExpression1 bitVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	boolean locId = false;
	
	// The non-short-circuit | runs every link's isLocal, so the expression is local if any operand
	// is; fct must be non-null.
	locId = ( locId | fct.isLocal(nf) );
		
	if(bitVal1 != null){
	    locId = ( locId | bitVal1.isLocal(nf) );
	}
	
	return locId;
    }
    
    public String toString(){
	String bitString = fct.toString();
	
	if(bitVal1 != null){
	    bitString = bitString + bitVal1.toString();
	}
	
	return bitString;
    }
}
