/*
 * A term followed by an optional NumericValueExpression1 chain of signed terms; both renderings
 * append the chain's text after the term.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class NumericValueExpression {
  public Term	term=null;
  public NumericValueExpression1	numExp1=null;

  public boolean isLocal(NameFinder n) {
    boolean found=term.isLocal(n);
    // |= still calls numExp1.isLocal when the term is already local, so every term gets resolved.
    if (numExp1 != null) found |= numExp1.isLocal(n);
    return found;
  }

  /**
   * A name is reported only for a lone term; "a+b" gives null.
   */
  public MappingName getMappingName() {
    if (numExp1 == null) return term.getMappingName();
    else return null;
  }

  public String getStringValue() {
    if (numExp1 == null) return term.getStringValue();
    else return null;
  }

  public String toString() {
    String result=term.toString();
    if (numExp1!=null) {
      result+=numExp1.toString();
    }
    return result;
  }

  public String toFmlString() {
    String result=term.toFmlString();
    if (numExp1!=null) {
      result+=numExp1.toFmlString();
    }
    return result;
  }
}
