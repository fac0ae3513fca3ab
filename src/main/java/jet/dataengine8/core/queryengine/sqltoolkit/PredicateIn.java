/*
 * IN predicate whose right side is a value list, a subquery, or a parameter named by the
 * subquery's name. mappingName records that name and, once the finder has seen it, whether it is a
 * Parameter; both renderings check that before anything else.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateIn {
  Vector valueList=null;	// Must be Vector of ValueExpression
  boolean negated=false;	// NOT ?
  Subquery subquery=null;	// nil if valueList is present
  MappingName mappingName=new MappingName();
  public RowValueConstructor rowVal=null;

  public PredicateIn() {
    valueList=new Vector();
  }

  public void addElement(ValueExpression valueExpression){
    valueList.addElement(valueExpression);
  }

  /**
   * In the list form, the row value and every list value are visited so their names get resolved,
   * and the result is false.
   */
  public boolean isLocal(NameFinder n) {
    if (subquery==null) {
      rowVal.isLocal(n);
      int size=valueList.size();
      for (int i=0; i<size; i++) {
        ValueExpression ve=(ValueExpression)valueList.elementAt(i);
        ve.isLocal(n);
      }
      return false;
    } else {
      boolean found=false;
      String resolvedName = null;
      // Unless the name is already a Parameter, it is passed to n.isLocalName, and the type is
      // tested again afterwards.
      mappingName.name = subquery.name;
      if (mappingName.type != MappingName.Parameter) {
        n.isLocalName(mappingName);
      }
      if (mappingName.type == MappingName.Parameter) {
        // Only the parameter form can be local, and then only through the row value; otherwise the
        // subquery is resolved and the result is false.
        found = rowVal.isLocal(n);
      } else if (resolvedName == null || resolvedName.trim().equals("")) {
        subquery.isLocal(n);
        found=false;
      } else
        found=false;
      return found;
    }
  }

  public String toString() {
    String result=rowVal.toString()+(negated?" NOT ":"")+" IN ";
    if (mappingName.type==MappingName.Parameter) {
      // When isAll4Parm is set, the whole test is replaced by " 1=1 ", or by " 1<>1 " under NOT.
      if (mappingName.isAll4Parm) {
        return negated ? " 1<>1 " : " 1=1 ";
      } else
      return result+mappingName.toString();
    }
    if (subquery!=null) {
      return result+subquery.toString();
    } else {
      int vSize=valueList.size();
      for (int i=0; i<vSize;i++) {
        ValueExpression ve=(ValueExpression)valueList.elementAt(i);
        if (i==0) result+="("+ve.toString();
        else result+=","+ve.toString();
      }
      result+=")";
    }
    return result;
  }

  public String toFmlString(){
    String result=rowVal.toFmlString()+(negated?" NOT ":"")+" IN ";
    if (mappingName.type==MappingName.Parameter) {
      // Parameter p with row x gives ' ISALL(@"p") || x IN @"p"', which is true whenever ISALL
      // holds. NOT gives the negated pair joined by &&.
      if (!negated)
        result=" ISALL(@\""+mappingName.name+"\") || "+rowVal.toFmlString()+" IN @\""+mappingName.name+"\"";
      else
        result=" !ISALL(@\""+mappingName.name+"\") && "+rowVal.toFmlString()+" NOT IN @\""+mappingName.name+"\"";
      return result;
    }
    if (subquery!=null) {
      return result+subquery.toFmlString();
    } else {
      int vSize=valueList.size();
      for (int i=0; i<vSize;i++) {
        ValueExpression ve=(ValueExpression)valueList.elementAt(i);
        if (i==0) result+="("+ve.toFmlString();
        else result+=","+ve.toFmlString();
      }
      result+=")";
    }
    return result;
  }
}
