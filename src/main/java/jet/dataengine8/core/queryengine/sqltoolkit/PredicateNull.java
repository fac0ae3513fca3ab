/*
 * Represents an IS [NOT] NULL test on a row value and renders it as SQL text, as an IsNull formula
 * call, or as a search triple.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateNull
{
  public boolean bNot = false;
  public RowValueConstructor rowVal = null;
  //         <row value constructor> IS [ NOT ] NULL

  public boolean isLocal( NameFinder finder )
  {
    return false;
  }

  public void getSTW( Vector vector )
  {
    // Only a row value that resolves to a mapping name adds an entry: the array {name, "IS NULL"
    // or "IS NOT NULL", ""}.
    MappingName mn = rowVal.getMappingName();
    if ( mn != null )
    {
      vector.addElement( new Object[]
          {
          mn, "IS " + ( bNot ? "NOT NULL" : "NULL" ), ""}
      );
    }
  }

  public String toString()
  {
    return rowVal.toString() + " IS " + ( bNot ? " NOT " : "" ) + "NULL ";
  }

  public String toFmlString()
  {
    // A negated test on x gives " !IsNull(x)".
    return ( bNot ? " !" : "" ) + "IsNull(" + rowVal.toFmlString() + ")";
  }

}
