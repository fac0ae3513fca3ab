package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

import java.util.Vector;

public class PredicateLike {
  /*
 <like predicate> ::=
   <match value> [NOT] LIKE <pattern>
    [ESCAPE <escape character>]
    */
  public boolean bNot = false;
  public CharValueExpression charVal1 = null;  // match value, column name
  public CharValueExpression charVal2 = null;  // pattern
  public CharValueExpression charVal3 = null;  // escape charater

  /**
   * The escape operand is not visited; the result is always false.
   */
  public boolean isLocal(NameFinder finder)
  {
      charVal1.isLocal(finder);
      charVal2.isLocal(finder);

      return false;
  }//isLocal(,)

  /**
	 * Method getSTW.
	 * @param elements_Vector -- a vector of Object[] with [0]=MappingName, [1]=OperatorString, [2]=ValueString
	 */
	public void getSTW(Vector elements_Vector)
	{
		// A pattern with an ESCAPE clause is skipped, since the triple has no slot for it.
		if (charVal3!=null)
			return;

		// A triple is added only for a column matched against a plain string pattern.
		MappingName mapping_Name = charVal1.getMappingName();
		if (mapping_Name==null)
			return;

		String value_string = charVal2.getStringValue();
		if (value_string==null)
			return;

		// The operator text is "LIKE", or "NOT LIKE" when negated.
		elements_Vector.addElement(new Object[]{
				mapping_Name,
				(bNot?"NOT ":"")+"LIKE",
				value_string});
	}//getSTW(,)

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
    {
      String rtn =
             charVal1.toString() +
             (bNot?" NOT ":"") +
             " LIKE " +
           charVal2.toString() +
           (charVal3==null?"":(" ESCAPE " + charVal3.toString()))
           ;
    return rtn;
  }

   public String toFmlString()
 {
   String rtn =
          charVal1.toFmlString() +
          (bNot?" NOT ":"") +
          " LIKE " +
        charVal2.toFmlString() +
        (charVal3==null?"":(" ESCAPE " + charVal3.toFmlString()))
        ;
 return rtn;
 }
}//PredicateLike
