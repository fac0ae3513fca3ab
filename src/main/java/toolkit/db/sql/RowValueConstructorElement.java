package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.ValueExpression;

public class RowValueConstructorElement {
  /*  <row value constructor element> ::=
    <value expression>
  | NULL
  | DEFAULT
  
     <value expression> ::= <function call>
   | @<parameter>
   | <subquery>
   | <identifier>
   | <identifier> [ <left bracket> <key> <right bracket> ]
   | <literal> | <mapping name> | all
   
   <subquery> ::= <left paren> <query expression> <right paren>
   <mapping name> ::= <identifier> <identifier>    
   | $<parameter>
   | ::<identifier> 
   | <identifier> | Q<identifier>    
    */

    // type 0 for Element ValExp
    // type 1 for NULL
    // type 2 for DEFAULT
    public static final int ValExp =0;
    /**
     * type picks between a value expression and the NULL and DEFAULT keywords; valExp is used only
     * for ValExp.
     */
    public static final int Null   =1;
    public static final int Default=2;


    public int type=0;
    public ValueExpression valExp = null;


  public RowValueConstructorElement() {
             type=0;
  }

   public boolean isLocal(NameFinder finder)
  {
    switch (type)
    {
    case ValExp :
           return valExp.isLocal(finder);
    // The NULL and DEFAULT keywords are never local.
    case Null :
           break;
    case Default:
          break;
    default:
     		break;
    }

    return false;
  }// isLocal()

  public MappingName getMappingName()
  {
    switch (type)
    {
    // Only a value expression can name a column; the keywords yield null.
    case ValExp :
         return valExp.getMappingName();
    default:
           ;              break;
    }

        return null;
  }// getMappingName()

  String asLiteralString()
  {
    switch (type)
    {
    case ValExp :
        return valExp.getStringValue();
    // The keywords are returned as their literal text, so a comparison with NULL still yields a
    // value string.
    case Null :
        return "NULL";
    case Default:
         return "DEFAULT";
    default:
         break;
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
   case ValExp :
         return valExp.toString();
   case Null :  return "NULL";
   case Default:  return "DEFAULT";
   default :    return "Error in RowValueConstructorElement!!";
   }
  }

   public String toFmlString()
 {
 switch (type)
  {
  case ValExp :
        return valExp.toFmlString();
  case Null :  return "NULL";
  case Default:  return "DEFAULT";
  default :    return "Error in RowValueConstructorElement!!";
  }
 }
}//RowValueConstructorElement
