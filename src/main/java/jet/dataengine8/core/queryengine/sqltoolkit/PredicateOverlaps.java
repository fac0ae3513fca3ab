/*
 * Stores the two row values of an OVERLAPS predicate and renders them as "a OVERLAPS b"; the
 * formula rendering gives null.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateOverlaps
{
  public RowValueConstructor rowVal1 = null;
  public RowValueConstructor rowVal2 = null;//<row value constructor> OVERLAPS <row value constructor>

  public boolean isLocal( NameFinder finder )
  {
    // Null operands are skipped here, but toString reads both.
    if ( rowVal1 != null )
      rowVal1.isLocal( finder );

    if ( rowVal2 != null )
      rowVal2.isLocal( finder );
    return false;
  }

  public String toString()
  {
    return rowVal1.toString() + " OVERLAPS " + rowVal2.toString();
  }

  public String toFmlString()
  {
    return null;
  }

}
