/*
 * One link in a character concatenation tail: each link renders as " || " plus its factor, then
 * recurses, so a head a with links b and c gives a || b || c.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class
CharValueExpression1{
    public String concat_op = " || ";
    public CharFactor cf = null;
    public CharValueExpression1 charVal1 = null;
    
    public boolean isLocal(NameFinder nf){
	// Returns false whatever the factor holds, so a concatenation tail never makes its expression
	// local.
	return false;
    }
    
    public String toString(){
	if(charVal1 == null){
	    return concat_op + cf.toString();
	}else{
	    return concat_op + cf.toString() + charVal1.toString();
	}
    }
    
    public String toFmlString(){
	if(charVal1 == null){
	    return concat_op + cf.toFmlString();
	}else{
	    return concat_op + cf.toFmlString() + charVal1.toFmlString();
	}
    }
    
}
