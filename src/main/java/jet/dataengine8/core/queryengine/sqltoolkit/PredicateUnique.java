/*
 * Represents a [NOT] UNIQUE subquery predicate as SQL text; locality is always reported as false,
 * after any subquery present has been handed the finder.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateUnique
{
  boolean negated = false;
  Subquery subquery = null;

  public boolean isLocal( NameFinder finder )
  {
    if ( subquery != null )
      subquery.isLocal( finder );

    return false;
  }

  public String toString()
  {
    //[ NOT ] UNIQUE <subquery>
    String str = ( negated ? " NOT " : "" ) + " UNIQUE ";
    str += subquery.toString();
    return str;
  }

  public String toFmlString()
  {
    return null;
  }

}
