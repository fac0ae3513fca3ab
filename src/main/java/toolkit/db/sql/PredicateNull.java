package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;

import java.util.Vector;

public class PredicateNull {
  /*
 <null predicate> ::=
   <row value constructor> IS [NOT] NULL
  */
  public boolean bNot = false;
  public RowValueConstructor rowVal = null;

  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
   // The operand is visited for side effects only; the result is always false.
   rowVal.isLocal(finder);

   return false;
  }//isLocal(,)

  /**
	 * Method getSTW.
	 * @param elements_Vector -- a vector of Object[] with [0]=MappingName, [1]=OperatorString, [2]=ValueString
	 */
	public void getSTW(Vector elements_Vector)
	{
		MappingName mapping_name = rowVal.getMappingName();
		if (mapping_name == null)
		{
			return;
		}

		// The value slot is an empty string, because IS [NOT] NULL takes no operand.
		elements_Vector.addElement(new Object[]{
				mapping_name,
				"IS "+(bNot?"NOT NULL":"NULL"),
				""//the value string
				});
	}//getSTW(,)

	/**
      * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
    {
     String rtn=(rowVal.toString())+" IS " +(bNot?" NOT ":"")+"NULL ";
    return rtn;
  }

   public String toFmlString()
 {
  // The formula uses an IsNull call, negated with "!", rather than SQL syntax.
  String rtn=(bNot?" !":"")+"IsNull(" + (rowVal.toFmlString())+")" ;
 return rtn;
 }
}//PredicateNull
