package toolkit.db;

import java.util.Vector;

/**
 * Thrown before a procedure call when values of its IN parameters can't be bound as their SQL
 * types; it names every such parameter.
 */
public class ParameterFormatInvalid extends Exception {
  private Vector parameters = new Vector();

  public ParameterFormatInvalid() {
    super();
  }

  public void add(ProcParaInfo parameter) {
    parameters.addElement(parameter);
  }

  public boolean hasInvalidParameter() {
    // True once any parameter has been added.
    return !parameters.isEmpty();
  }

  public String getMessage() {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < parameters.size(); i++) {
      ProcParaInfo p = (ProcParaInfo) parameters.elementAt(i);
      if (i > 0)
        sb.append(", ");
      // The message lists name=value pairs in the order added, for example p1=abc, p2=x.
      sb.append(p.getName()).append('=').append(p.getValue());
    }
    return sb.toString();
  }
}
