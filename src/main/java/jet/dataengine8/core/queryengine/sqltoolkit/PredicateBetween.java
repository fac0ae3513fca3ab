/*
 * Renders "a [NOT] BETWEEN b AND c" in SQL and formula form. With bNot set and operands a, b and c
 * the text is "a NOT  BETWEEN b AND c", with two spaces.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateBetween {
  public boolean bNot=false;
  public RowValueConstructor rowVal1=null;
  public RowValueConstructor rowVal2=null;
  public RowValueConstructor rowVal3=null;

  public boolean isLocal(NameFinder n) {
    boolean found=false;
    return found;
  }

  public String toString() {
    String retVal="";
    retVal //
      =rowVal1.toString() //
      +(bNot?" NOT ":"") +" BETWEEN " //
      +rowVal2.toString()+" AND "+rowVal3.toString();

    return retVal;
  }

  public String toFmlString(){
    return rowVal1.toFmlString()+(bNot?" NOT ":"")+" BETWEEN " //
    +rowVal2.toFmlString()+" AND "+rowVal3.toFmlString();
  }

}
