/*
 * Holds the parts of a row-value MATCH predicate and renders them as SQL text; the formula
 * rendering gives null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateMatch
{
  boolean unique = false;
  Subquery subquery = null;
  String matchKind = null;
  public RowValueConstructor rowVal = null;
  //	 	<row value constructor> MATCH [ UNIQUE ]
  //			[ partial | FULL ] <subquery>

  public boolean isLocal( NameFinder finder )
  {
    rowVal.isLocal( finder );
    subquery.isLocal( finder );
    return false;
  }

  public String toString()
  {
    // With unique set and matchKind FULL this gives "r MATCH UNIQUE FULL " followed by the
    // subquery text.
    return rowVal.toString() +
        " MATCH " + ( unique ? "UNIQUE " : "" ) +
        ( matchKind == null ? "" : ( matchKind + " " ) ) +
        subquery.toString();
  }

  public String toFmlString()
  {
    return null;
  }

}
