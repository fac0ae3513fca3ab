/*
 * Binary comparison of two row values through a CompOprt. Both renderings join the three parts
 * with no added spaces.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class PredicateComparison {
  public CompOprt operator=null;
  public RowValueConstructor rowVal1=null;
  public RowValueConstructor rowVal2=null;

  public boolean isLocal(NameFinder n) {
    boolean found=false;
    if (rowVal1 != null) found = rowVal1.isLocal(n);
    // |= visits rowVal2 even when rowVal1 is already local, so both sides get resolved.
    if (rowVal2 != null) found |= rowVal2.isLocal(n);

    return found;
  }

  /**
   * Adds {name, the operator's STW string, value} only when the left side is a single name and the
   * right side yields a plain string value. In any other case nothing is added.
   */
  public void getSTW(Vector v) {
    MappingName mappingName1 = rowVal1.getMappingName();
    if (mappingName1 != null) {
      String value2 = rowVal2.getStringValue();
      if (value2 != null) v.addElement(new Object[] {mappingName1, operator.toSTWString(), value2});
    }
  }

  public String toString() {
    return rowVal1.toString() + operator.toString() + rowVal2.toString();
  }

  public String toFmlString(){
    return rowVal1.toFmlString()+operator.toFmlString()+rowVal2.toFmlString();
  }
}
