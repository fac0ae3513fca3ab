package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class PredicateQuantified {
  /*
 <quantified predicate> ::=
 RowValueConstructor CompOprt
  <quantifier> <table subquery>
  */
    RowValueConstructor rowVal = null;
    CompOprt operator = null;
    String quantifier = null;
    Subquery subquery = null;

  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
    // Null parts are skipped, and the result is always false.
    if(subquery==null)
    {

    }
     else
    {
      subquery.isLocal(finder);
    }

    if (rowVal==null) {
    } else {
       rowVal.isLocal(finder);
    }

       return false;
  }//isLocal(,)

    /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
  {
     // The quantifier is placed between spaces and must not be null, or "null" is printed.
     String rtn =
    rowVal.toString()+    //column_name
        operator.toString() +
        " "+quantifier+" " +
     subquery.toString();
    return rtn;
  }

   public String toFmlString()
 {
  // There is no formula form for quantified predicates, so this always returns null.
  return null;
 }
}//PredicateQuantified
