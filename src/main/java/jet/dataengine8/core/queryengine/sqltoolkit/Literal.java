/*
 * Holds one literal's source text and its kind code. Both renderings give an empty string for null
 * text, and only toFmlString rewraps string literals in double quotes after SqlTools.removeQuotes.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class Literal {
  public static final int	OtherLit=0, StringLit=1, NumericLit=2, BooleanLit=3, DateTimeLit=4;

  public int type=OtherLit;
  public String str=null;

  public Literal() {
    type=OtherLit;
  }

  public String toString() {
    if (str==null) return "";
    else return str;
  }

 public String toFmlString() {
    if (str==null) return "";
    if (type==StringLit) {
      return "\""+SqlTools.removeQuotes(str)+"\"";
    }
    return str;
  }
}
