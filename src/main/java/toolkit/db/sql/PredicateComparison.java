package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

import java.util.Vector;

public class PredicateComparison {
  /*
 <comparison predicate> ::=
   <row value constructor>
   <comp op>
   <row value constructor>
    */
  public CompOprt operator     = null;
  public RowValueConstructor rowVal1     = null;
  public RowValueConstructor rowVal2     = null;

  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
      // A null operand is skipped. The predicate is local if either side is local, and both sides
      // are always visited.
      boolean self_local = false;
    if (rowVal1==null) {
    } else {
      self_local = rowVal1.isLocal(finder);
    }

    if (rowVal2==null) {
    } else {
      self_local |= rowVal2.isLocal(finder);
    }

       return self_local;
  }//isLocal(,)

	/**
	 * Method getSTW.
	 * @param elements_Vector -- a vector of Object[] with [0]=MappingName, [1]=OperatorString, [2]=ValueString
	 */
	public void getSTW(Vector elements_Vector)
	{
		// Only a column on the left compared with a literal on the right yields a triple; any
		// other shape is silently skipped.
		MappingName mapping_name = rowVal1.getMappingName();			//column_name
		if (mapping_name == null)
			return;

		String value_string = rowVal2.asLiteralString();				//value_string
		if (value_string == null)
			return;

		// The triple layout is {MappingName, operator text, value text}, matching the
		// Predicate.getSTW contract.
		elements_Vector.addElement(new Object[]{
				mapping_name, //0: column_name
				operator.toSTWString(), //1: operator_string
				value_string}); //2: value_string
	}//getSTW(,)

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
  {
     String rtn =  ( rowVal1.toString() + operator.toString() + rowVal2.toString());
    return rtn;
  }

   public String toFmlString()
 {
    String rtn =  ( rowVal1.toFmlString() + operator.toFmlString() + rowVal2.toFmlString());
   return rtn;
 }
}//PredicateComparison
