/*
 * One operand of a numeric expression. type tells whether obj is a ValueExpressionPrimary
 * (ValuePrimary) or a String (NumLit, NumericFunc), and each method switches on type before
 * casting. extra is a suffix that toString appends and toFmlString drops.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class NumericPrimary {
  public static final int	ValuePrimary=0,NumLit=1,NumericFunc=2;
  public int type=ValuePrimary;
  public Object obj=null;
  public String extra=null;

  public NumericPrimary() {
    type=ValuePrimary;
  }

  public boolean isLocal(NameFinder n) {
    // Any suffix makes the operand non-local without consulting n, so its names are not resolved
    // through this call.
    if (extra != null) return false;
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).isLocal(n);
    case NumLit:
    case NumericFunc:
      return false;
    default:return false;
    }
  }

  public MappingName getMappingName() {
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).getMappingName();
    default:
      return null;
    }
  }

  /**
   * A NumLit returns its own text, a NumericFunc returns null, and a ValuePrimary delegates to its
   * primary.
   */
  public String getStringValue() {
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary)obj).getStringValue();
    case NumLit:
      return (String)obj;
    default:
      return null;
    }
  }

  public String toString() {
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary) obj).toString()+(extra == null ? "" : extra);
    case NumLit:
    case NumericFunc:
      return ((String) obj)+(extra == null ? "" : extra);
    default:return "Error in NumericPrimary!!";
    }
  }

  public String toFmlString() {
    switch (type) {
    case ValuePrimary:
      return ((ValueExpressionPrimary) obj).toFmlString();
    case NumLit:
    case NumericFunc:
      return (String) obj;
    default:return "Error in NumericPrimary!!";
    }
  }
}
