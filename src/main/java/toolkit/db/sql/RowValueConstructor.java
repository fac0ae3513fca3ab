/*
 * Wraps one row value of a search condition; type picks how obj is read: 0 as
 * RowValueConstructorElement, 1 as RowValueConstructorList, 2 as a subquery that is never cast.
 * Each method dispatches on type and delegates to the wrapped object, so obj must match type.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

public class RowValueConstructor {
  /*  <row value constructor> ::= <row value constructor element>
  | <left paren> <row value constructor list> <right paren>
  | <row subquery>


   <row value constructor list> ::= <row value constructor element>
   { <comma> <row value constructor element> }...
    */
  // 0 for Element
  // 1 for List
  // 2 for SubQry

  public static final int Element =0;
  public static final int List    =1;
  public static final int SubQry  =2;

  public int type =0;
  public Object obj = null;
  public boolean strResolved=false;


  public RowValueConstructor() {
    type = 0;
  }

   public boolean isLocal(NameFinder finder)
  {
    switch (type)
    {
    case Element :
       // This check is always true here, so the Element case returns and never falls through into
       // List.
       if (type==Element) {
         return  ((RowValueConstructorElement)obj).isLocal(finder);
       }
    case List :
        return  ((RowValueConstructorList)obj).isLocal(finder);
    // Subquery rows always report non-local.
    case SubQry :
           break;
     default:
         break;
    }

       return false;
  }//isLocal(,)

  public MappingName getMappingName()
{
  // Only single elements yield a mapping name or a literal; lists and subqueries give null, which
  // PredicateComparison.getSTW treats as no entry.
  switch (type)
  {
  case Element :
      if (type==Element) {
        return  ((RowValueConstructorElement)obj).getMappingName();
      }
  default:
        ;              break;
  }

      return null;
}// getMappingName()

  String asLiteralString()
  {
    switch (type)
    {
    case Element :
         if (type==Element) {
           return  ((RowValueConstructorElement)obj).asLiteralString();
         }
    default:
           ;          break;
    }

         return null;
  }// asLiteralString()


   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
  {
   switch (type)
    {
    case Element :
      return  ((RowValueConstructorElement)obj).toString();
    case List :
      // Lists are wrapped in spaced parentheses: elements a and b give " ( a,b ) ".
      return " ( "+((RowValueConstructorList)obj).toString()+" ) ";
    case SubQry :
            // Subqueries render as the fixed word SubQuery, not as their query text.
            return "SubQuery";
    default :
         return "Error in RowValueConstructor!!";
    }
  }

   public String toFmlString()
 {
  switch (type)
   {
   case Element :
     return  ((RowValueConstructorElement)obj).toFmlString();
   case List :
        return " ( "+((RowValueConstructorList)obj).toFmlString()+" ) ";
   case SubQry :
           return "SubQuery";
   default :
        return "Error in RowValueConstructor!!";
   }
 }
}//RowValueConstructor
