/*
 * Function-call node holding the function name, an optional "@" prefix flag and the argument
 * ValueExpressions in vct.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class OtherFunction {
  public Vector					vct=null;  // Vector of ValueExpression
  public String		funcName=null;
  public boolean atId=false;

  public OtherFunction(){
    vct=new Vector();
    atId = false;
  }

  /**
   * Arguments render in the order they are added.
   */
  public void addElement(ValueExpression valueExpression){
    vct.addElement(valueExpression);
  }

  /**
   * Arguments are visited only so their names get resolved; the returned locality comes from atId
   * alone.
   */
  public boolean isLocal(NameFinder n) {
    int size=vct.size();
    for (int i=0; i < size; i++) {
      ValueExpression ve=(ValueExpression)vct.elementAt(i);
      ve.isLocal(n);
    }
    if (atId) return true;
    else return false;
  }

  public String toString() {
    // funcName "SUM" with arguments x and y renders "SUM(x,y)", or "@SUM(x,y)" when atId is set.
    // With no arguments it renders "SUM()".
    String result=atId ? "@" : "";
    result+=funcName+"(";
    int size=vct.size();
    for (int i=0; i<size; i++) {
      ValueExpression ve=(ValueExpression)vct.elementAt(i);
      if (i==0) result+=ve.toString();
      else result+=","+ve.toString();
    }
    result+=")";
    return result;
  }

  public String toFmlString() {
    String result=atId ? "@" : "";
    result+=funcName+"(";
    int size=vct.size();
    for (int i=0; i<size; i++) {
      ValueExpression ve=(ValueExpression)vct.elementAt(i);
      if (i==0) result+=ve.toFmlString();
      else result+=","+ve.toFmlString();
    }
    result+=")";
    return result;
  }
}
