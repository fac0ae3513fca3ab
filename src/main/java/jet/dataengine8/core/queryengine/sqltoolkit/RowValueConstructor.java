/*
 * Wraps one of three row value shapes, chosen by the type tag, which tells each method how to cast
 * obj. Element holds a RowValueConstructorElement, List holds a RowValueConstructorList, and
 * SubQry carries nothing these methods read. Each method switches on the tag, so type and obj must
 * be set together before any call, or the cast fails.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class RowValueConstructor
{
  /**
   * Tag values for type; any other value falls to the default branches, which give false, null or
   * an error text.
   */
  public static final int Element = 0;
  public static final int List = 1;
  public static final int SubQry = 2;
  public int type = RowValueConstructor.Element;
  public Object obj = null;
  public boolean strResolved = false;

  public RowValueConstructor()
  {
    type = RowValueConstructor.Element;
  }

  public boolean isLocal( NameFinder finder )
  {
    switch ( type )
    {
      case RowValueConstructor.Element:
        return ( ( RowValueConstructorElement ) obj ).isLocal( finder );
      case RowValueConstructor.List:
        return ( ( RowValueConstructorList ) obj ).isLocal( finder );
      case RowValueConstructor.SubQry:
        return false;
      default:
        return false;
    }
  }

  public MappingName getMappingName()
  {
    switch ( type )
    {
      case RowValueConstructor.Element:
        // Only a single element can yield a mapping name; lists and subqueries give null, so
        // PredicateNull.getSTW adds no entry for them.
        return ( ( RowValueConstructorElement ) obj ).getMappingName();
      case RowValueConstructor.List:
      case RowValueConstructor.SubQry:
      default:
        return null;
    }
  }

  public String getStringValue()
  {
    switch ( type )
    {
      case RowValueConstructor.Element:
        return ( ( RowValueConstructorElement ) obj ).getStringValue();
      case RowValueConstructor.List:
      case RowValueConstructor.SubQry:
      default:
        return null;
    }
  }

  public String toString()
  {
    switch ( type )
    {
      case RowValueConstructor.Element:
        return ( ( RowValueConstructorElement ) obj ).toString();
      case RowValueConstructor.List:
        // A list of a and b renders as " ( a,b ) ".
        return " ( " + ( ( RowValueConstructorList ) obj ).toString() + " ) ";
      case RowValueConstructor.SubQry:
        return "SubQuery";
      default:
        return "Error in RowValueConstructor!!";
    }
  }

  public String toFmlString()
  {
    switch ( type )
    {
      case RowValueConstructor.Element:
        return ( ( RowValueConstructorElement ) obj ).toFmlString();
      case RowValueConstructor.List:
        return " ( " + ( ( RowValueConstructorList ) obj ).toFmlString() + " ) ";
      case RowValueConstructor.SubQry:
        return "SubQuery";
      default:
        return "Error in RowValueConstructor!!";
    }
  }

}
