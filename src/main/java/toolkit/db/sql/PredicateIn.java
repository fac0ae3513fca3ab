/*
 * Holds an SQL IN test whose right side is a mapping name, a subquery or a list of value
 * expressions, and renders it as SQL or formula text. The parser fills the list through addElement
 * and sets rowVal and subquery. isLocal resolves names through the finder, and mapping.name is
 * only copied from the subquery inside isLocal. toString and toFmlString branch on mapping.type,
 * so the mapping branch shows that name only after isLocal has run.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.ValueExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.Subquery;

import java.util.Vector;

public class PredicateIn {
  /*
  InPredicate
InValueList ::= <table subquery> | <value expression> {<comma>
<value expression>}*
   */

  Vector values = null;

  boolean negated=false;
  Subquery subquery = null;
  MappingName mapping  = new MappingName();
  public RowValueConstructor rowVal = null;

public PredicateIn(){
  values=new Vector();
}

public void addElement(ValueExpression exp){
  values.addElement(exp);
}

  /**
  * Method isLocal.
  * @param finder
  * @return boolean
  */
  public boolean isLocal(NameFinder finder)
  {
    boolean self_local = false;
    if(subquery!=null)//subquery
    {
      String refChar   = null;
      mapping.name       = subquery.name;
      // The finder is only asked while the mapping type is not 2; if the type is 2 afterwards,
      // locality comes from the left-hand row value alone.
      if(mapping.type != 2 ) finder.isLocalName(mapping);
      if(mapping.type  ==2 )
          return rowVal.isLocal(finder);
      if(refChar!=null && !(refChar.trim()).equals(""))//function(value_name)
          ;
      else
          subquery.isLocal(finder);
      // Apart from the early return for type 2, a subquery test always reports non-local.
      return false;
    }//subquery
    else
    {
      self_local = rowVal.isLocal(finder);
      int num=values.size();
      for(int i=0;i<num;i++)
      {
        // Results are ORed, so one local part makes the whole test local: a non-local row value
        // with one local list value gives true.
        self_local |= ((ValueExpression)values.elementAt(i)).isLocal(finder);
      }
   }//else
       return self_local;
  }//isLocal(,)

   /**
    * @see java.lang.Object#toString()
         * @return String
    */
    public String toString()
    {
     String rtn="";
     rtn = rowVal.toString() + (negated?" NOT ":"") + " IN ";
    if (this.mapping.type==2) //is mapping name
    {
    	// isAll4Parm replaces the whole test, not just its right side, with a constant condition:
    	// " 1=1 ", or " 1<>1 " when negated.
    	if (mapping.isAll4Parm)
    	{//deal with ALL(...) parameter
    		if (negated)
    			rtn = " 1<>1 ";//neg result
    		else
    			rtn = " 1=1 ";//nor result
    	}
    	else
    		rtn+= this.mapping.toString();
    }
     else if(this.subquery!=null)
     {
       rtn = rtn + subquery.toString();
     }
     else
     {//list
       int v_size=values.size();
       for(int i=0;i<v_size;i++)
       {
        ValueExpression exp = (ValueExpression)values.elementAt(i);
        // Values a and b give "(a,b)"; an empty list leaves only ")" after IN.
        if(i==0) rtn += "("+exp.toString();
        else        rtn += ","+exp.toString();
       }
       rtn += ")";
     }//list

    return rtn;
  }

   public String toFmlString()
 {
  String rtn="";
     rtn = rowVal.toFmlString() + (negated?" NOT ":"") + " IN ";
     // The formula keeps the membership test but lets ISALL on the named parameter decide first:
     // joined with || when positive, and with && after a negated ISALL when NOT is set.
     if (this.mapping.type==2)	//is mapping name, so generate ISALL() formula
     {
    	 if (negated)
    		 rtn = " !ISALL(@\"" + mapping.name + "\") && " +
    		 	   rowVal.toFmlString() + " NOT IN " +
    		 	   "@\"" + mapping.name + "\"";
    	 else
    		 rtn = " ISALL(@\"" + mapping.name + "\") || " +
 	 		   rowVal.toFmlString() + " IN " +
 	 		   "@\"" + mapping.name + "\"";
     }
     else if(this.subquery!=null)
     {
       rtn = rtn + subquery.toFmlString();
     }
     else
     {//list
       int v_size=values.size();
       for(int i=0;i<v_size;i++)
       {
        ValueExpression exp = (ValueExpression)values.elementAt(i);
        // Formula lists use square brackets where SQL text uses parentheses.
        if(i==0) rtn += "["+exp.toFmlString();
        else        rtn += ","+exp.toFmlString();
       }
       rtn += "]";
     }//list

    return rtn;
 }
}
