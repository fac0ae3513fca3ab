package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class PredicateUnique {
  /* <unique test> ::= UNIQUE <subquery>
     <unique predicate> ::= UNIQUE <table subquery>
*/
  boolean negated = false;
  Subquery subquery = null;


  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
      // The subquery is visited if present; UNIQUE is always reported as not local.
      if (subquery==null) {
      } else {
        subquery.isLocal(finder);
      }

            return false;
  }//isLocal(,)

  /**
   * @see java.lang.Object#toString()
        * @return String
   */
   public String toString()
   {
    String rtn = (negated?" NOT ":"")+" UNIQUE ";
    // A null subquery throws here, although isLocal tolerates it.
    rtn += subquery.toString();

    return rtn;
 }

  public String toFmlString()
{
 // There is no formula form for UNIQUE, so this always returns null.
 return null;
}
}//PredicateUnique
