package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class PredicateMatch {
  /*
 <match predicate> ::=
   <row value constructor> MATCH [UNIQUE]
   [PARTIAL|FULL] <table subquery>

<table subquery> ::= <subquery>

The value of the <table subquery> is a table.

<subquery> ::=
   <left paren> <query expression> <right paren>
    */
  boolean unique = false;
  Subquery subquery = null;
  String matchType = null;
  public RowValueConstructor rowVal = null;


  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
    // Both parts are visited for finder side effects and must not be null; the result is always
    // false.
    rowVal.isLocal(finder);
    subquery.isLocal(finder);

    return false;
  }//isLocal(,)

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
    {
     // The optional UNIQUE and match type appear only when set, each followed by a space.
     String rtn= (rowVal.toString())+ (" MATCH ")
            + (unique?"UNIQUE ":"")
            + (matchType==null?"":matchType+" ")
            + (subquery.toString());
    return rtn;
  }

   public String toFmlString()
 {
  // There is no formula form for MATCH, so this always returns null.
  return null;
 }
}
