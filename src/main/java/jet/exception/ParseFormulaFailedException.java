/*
 * Collects the exceptions of all formulas that failed to parse and reports them as one.
 */
package jet.exception;

import java.util.Vector;

public class ParseFormulaFailedException extends Exception
{
  Vector failedFormulas = null;

  public ParseFormulaFailedException(Vector failedFormulas) {
    this.failedFormulas = failedFormulas;
  }

  public Vector getFailedFormulas() {
    return failedFormulas;
  }

  /**
   * Messages are joined in vector order with no separator between them.
   */
  public String toString() {
    String s = "";
    int n = failedFormulas.size();
    for (int i = 0; i < n; i++) {
      s =  s.concat( ((Exception)failedFormulas.elementAt(i)).getMessage());
    }
    return s;
  }
}
