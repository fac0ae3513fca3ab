/*
 * LIKE predicate over character expressions with an optional ESCAPE operand; both renderings join
 * the parts the same way.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateLike {
  public boolean bNot=false;
  public CharValueExpression charVal1=null;
  public CharValueExpression charVal2=null;
  public CharValueExpression charVal3=null;

  public boolean isLocal(NameFinder n) {
    boolean found=false;
    return found;
  }

  /**
   * Records {name, "LIKE" or "NOT LIKE", pattern} only when there is no ESCAPE, the left side is a
   * single name and the pattern is a plain string value.
   */
  public void getSTW(Vector v) {
    if (charVal3 == null) {
      MappingName mappingName = charVal1.getMappingName();
      if (mappingName != null) {
        String stringLiteral2 = charVal2.getStringValue();
        if (stringLiteral2 != null) v.addElement(new Object[] {mappingName, (bNot ? "NOT " : "")+"LIKE", stringLiteral2});
      }
    }

  }

  public String toString() {
    String retVal="";
    // Operands a, b and c give "a LIKE b ESCAPE c". Setting bNot adds " NOT ", which leaves two
    // spaces before LIKE.
    retVal //
    =charVal1.toString() //
    +(bNot?" NOT ":"") +" LIKE " //
    +charVal2.toString() //
    +(charVal3 == null?"":" ESCAPE "+charVal3.toString());

    return retVal;
  }

  public String toFmlString(){
    String retVal="";
    retVal //
    =charVal1.toFmlString() //
    +(bNot?" NOT ":"") +" LIKE " //
    +charVal2.toFmlString() //
    +(charVal3 == null ? "" : " ESCAPE "+charVal3.toFmlString());

    return retVal;
  }

}
