package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

public class PredicateOverlaps {
  /*
 <overlaps predicate> ::=
   <row value constructor 1> OVERLAPS <row value constructor 2>
    */

  public RowValueConstructor rowVal1 = null;
  public RowValueConstructor rowVal2 = null;

  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
      // Null operands are skipped; OVERLAPS is always reported as not local.
      if (rowVal1==null) {
      } else {
             rowVal1.isLocal(finder);
      }

      if (rowVal2==null) {
      } else {
        rowVal2.isLocal(finder);
       }

       return false;
  }//isLocal(,)

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
  {
      String rtn =  rowVal1.toString() +" OVERLAPS "+
        rowVal2.toString();
    return rtn;
  }

   public String toFmlString()
 {
  // There is no formula form for OVERLAPS, so this always returns null.
  return null;
 }
}//PredicateOverlaps
