/*
 * Keeps an ordered Vector of RowValueConstructorElement entries and renders them comma-separated;
 * the constructor creates the vector empty, and addElement appends in call order.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class RowValueConstructorList
{
  public Vector vct = null;

  public RowValueConstructorList()
  {
    vct = new Vector();
  }

  public void addElement( RowValueConstructorElement element )
  {
    vct.addElement( element );
  }

  public boolean isLocal( NameFinder finder )
  {
    boolean ret = false;
    int sz = vct.size();
    for ( int i = 0; i < sz; i++ )
    {
      RowValueConstructorElement rvce = ( RowValueConstructorElement )
          vct.elementAt( i );
      // The |= operator does not short-circuit, so every element's isLocal is called even after
      // one returns true; an empty list gives false.
      ret |= rvce.isLocal( finder );
    }
    return ret;
  }

  public String toString()
  {
    String str = "";
    int sz = vct.size();
    for ( int i = 0; i < sz; i++ )
    {
      RowValueConstructorElement rvce = ( RowValueConstructorElement ) vct.elementAt( i );
      // The first element sets str, so no leading comma appears: a, b, c gives "a,b,c", and an
      // empty list gives "".
      if ( i == 0 )
      {
        str = rvce.toString();
      }
      else
      {
        str += "," + rvce.toString();
      }
    }
    return str;
  }

  public String toFmlString()
  {
    String str = "";
    int sz = vct.size();
    for ( int i = 0; i < sz; i++ )
    {
      RowValueConstructorElement rvce = ( RowValueConstructorElement ) vct.elementAt( i );
      if ( i == 0 )
      {
        str = rvce.toFmlString();
      }
      else
      {
        str += "," + rvce.toFmlString();
      }
    }
    return str;
  }

}
