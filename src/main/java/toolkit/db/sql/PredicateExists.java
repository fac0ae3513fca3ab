package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class PredicateExists {
  /*
 <existence test> ::= EXISTS <subquery>

<exists predicate> ::= EXISTS <table subquery>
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
    // The subquery is visited if present, but EXISTS is always reported as not local.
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
     String rtn="";

     rtn += (negated ? " NOT ":"");
         // A null subquery throws here, although isLocal tolerates it.
         rtn += (" EXISTS ") + (subquery.toString());

    return rtn;
  }

   public String toFmlString()
 {
  // There is no formula form for EXISTS, so this always returns null.
  return null;
 }
}//PredicateExists
