/*
 * One link of a signed-term list: "a+b-c" is term a followed by links "+b" and "-c". A null sign
 * marks an empty link, which renders "" and makes isLocal report false after its term and tail are
 * visited.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class NumericValueExpression1 {
  public String	sign=null;
  public Term term=null;
  public NumericValueExpression1 numExp1=null;

  public boolean isLocal(NameFinder n) {
    boolean found=term.isLocal(n);
    if (numExp1 != null) found |= numExp1.isLocal(n);
    if (sign == null) found = false;
    return found;
  }

  public String toString() {
    if (sign==null) return "";
    else {
      if (numExp1!=null) return sign+term.toString()+numExp1.toString();
      else return sign+term.toString();
    }
  }

  public String toFmlString() {
    if (sign == null) return "";
    if (numExp1!=null) return sign+term.toFmlString()+numExp1.toFmlString();
    else return sign+term.toFmlString();
  }
}
