/*
 * Holds a row value, a comparison operator, a quantifier word and a subquery, which toString joins
 * in that order; locality is reported as false and the formula form as null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateQuantified
{
  RowValueConstructor rowVal = null;
  CompOprt compOp = null;
  String quantifier = null;
  Subquery subquery = null;
  //<row value constructor> <comp op> <quantifier> <subquery>

  public boolean isLocal( NameFinder finder )
  {
    return false;
  }

  public String toString()
  {
    return rowVal.toString() + compOp.toString() + " " + quantifier + " " + subquery.toString();
  }

  public String toFmlString()
  {
    return null;
  }

}
