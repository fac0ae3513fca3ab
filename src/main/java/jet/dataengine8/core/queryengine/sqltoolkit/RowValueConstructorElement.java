/*
 * A single row value entry, chosen by the type tag: a value expression, the NULL keyword or the
 * DEFAULT keyword. Only the ValExp case delegates to valExp, which must then be non-null. The
 * keyword cases answer with fixed text and are never local or mapped.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class RowValueConstructorElement
{
  /**
   * Tag values for type; the constructor starts every element as ValExp.
   */
  public static final int ValExp = 0;
  public static final int Null = 1;
  public static final int Default = 2;
  public int type = RowValueConstructorElement.ValExp;
  public ValueExpression valExp = null;

  public RowValueConstructorElement()
  {
    type = RowValueConstructorElement.ValExp;

  }

  public boolean isLocal( NameFinder finder )
  {
    switch ( type )
    {
      case RowValueConstructorElement.ValExp:
        return valExp.isLocal( finder );
      case RowValueConstructorElement.Null:
      case RowValueConstructorElement.Default:
      default:
        return false;

    }
  }

  public MappingName getMappingName()
  {
    switch ( type )
    {
      case RowValueConstructorElement.ValExp:
        return valExp.getMappingName();
      case RowValueConstructorElement.Null:
      case RowValueConstructorElement.Default:
      default:
        return null;
    }
  }

  public String getStringValue()
  {
    switch ( type )
    {
      case RowValueConstructorElement.ValExp:
        return valExp.getStringValue();
      case RowValueConstructorElement.Null:
        // Unlike RowValueConstructor, the keyword cases here have a string value, so a NULL
        // element gives "NULL".
        return "NULL";
      case RowValueConstructorElement.Default:
        return "DEFAULT";
      default:
        // An unknown tag gives null here, but toString and toFmlString give an error text for it.
        return null;
    }
  }

  public String toString()
  {
    switch ( type )
    {
      case RowValueConstructorElement.ValExp:
        return valExp.toString();
      case RowValueConstructorElement.Null:
        return "NULL";
      case RowValueConstructorElement.Default:
        return "DEFAULT";
      default:
        return "Error in RowValueConstructorElement!!";
    }
  }

  public String toFmlString()
  {
    switch ( type )
    {
      case RowValueConstructorElement.ValExp:
        return valExp.toFmlString();
      case RowValueConstructorElement.Null:
        return "NULL";
      case RowValueConstructorElement.Default:
        return "DEFAULT";
      default:
        return "Error in RowValueConstructorElement!!";
    }
  }

}
