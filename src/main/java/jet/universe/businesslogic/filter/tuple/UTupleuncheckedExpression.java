/*
 * Tuple expression that exposes the inherited op string property through getOp and setOp.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * Ancestor of tuple-unchecked operator
 *
 */
public class UTupleuncheckedExpression extends UTupleExpression{

	 public String getOp() {
		 return op.get();
	 }
	 
	 public void setOp(String value) {
		 op.set(value);
	 }	
}
