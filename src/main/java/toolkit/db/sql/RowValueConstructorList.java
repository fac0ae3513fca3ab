/*
 * Keeps an ordered Vector of row value elements, added through addElement, and renders them
 * comma-separated as SQL or formula text.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;

import java.util.Vector;

public class RowValueConstructorList {

  public Vector vct = null ;

  public RowValueConstructorList() {
    vct = new Vector();
  }

  public void addElement( RowValueConstructorElement ele )
  {
     vct.addElement(ele);
  }

   public boolean isLocal(NameFinder finder)
  {
    boolean self_local = false;
      int num=vct.size();
      for(int i=0;i<num;i++)
      {
        // Each element is visited and the results ORed, so one local element makes the list local;
        // an empty list gives false.
        self_local |= ((RowValueConstructorElement)vct.elementAt(i)).isLocal(finder);
      }

     return self_local;
  }

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
  {
    String rtn="";
      int v_size=vct.size();
     for(int i=0;i<v_size;i++)
     {
       RowValueConstructorElement lstmt = (RowValueConstructorElement)vct.elementAt(i);
       // The first element starts the text without a comma, so a, b and c give "a,b,c", and an
       // empty list gives an empty string.
       if(i==0)
          rtn = lstmt.toString();
       else
          rtn += ","+lstmt.toString();
     }

    return rtn;
  }

   public String toFmlString()
 {
  String rtn="";
     int v_size=vct.size();
    for(int i=0;i<v_size;i++)
    {
      RowValueConstructorElement lstmt = (RowValueConstructorElement)vct.elementAt(i);
      if(i==0)
         rtn = lstmt.toFmlString();
      else
         rtn += ","+lstmt.toFmlString();
    }

   return rtn;
 }

}//RowValueConstructorList
