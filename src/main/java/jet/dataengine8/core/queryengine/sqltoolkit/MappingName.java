/*
 * Describes one name reference and caches how a NameFinder classifies it. The first isLocal call
 * fills localId and fieldName, and toString then renders from type, fieldName and paramVal.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class MappingName {
  public static final int	Column=0,Formula=1,Parameter=2,Function=3,SpecField=4;
  public int	type=Column;
  public String name=null;
  public boolean isSqlParam=false;
  public boolean localId=false;
  public boolean resolved=false;
  public String paramVal=null;
  public String fieldName=null;

  public boolean isAll4Parm=false;
  public boolean isSpecField=false;

  public Object obj=null;

  public boolean toLocal=false;
  public boolean hasAt;

  public MappingName() {
    type=Column;
    resolved=false;

  }

  /**
   * Resets type, name, localId, resolved, paramVal and obj; fieldName, toLocal and the other flags
   * keep their values.
   */
  public void reinit() {
    type=Column;
    name=null;
    localId=false;
    resolved=false;
    paramVal=null;
    obj=null;
  }

  /**
   * The first call asks n for localId and fieldName, marks the name resolved and recurses once;
   * later calls skip n. Example: a Formula with paramVal "10" that n calls local still returns
   * false.
   */
  public boolean isLocal(NameFinder n) {
    if (resolved) {
      if (toLocal) return true;
      switch (type) {
      case Formula:
        // a formula with a known value is never treated as local
        if (paramVal != null) {
          localId = false;
        }
        break;
      default:
      }
      return localId;
    }

    localId = n.isLocalName(this);
    fieldName = n.getFieldName(this);
    resolved = true;

    return isLocal(n);
  }

  public String toString() {
    // For name "x" with isSqlParam false and no replacement, the result is "@x". Formula,
    // Parameter and SpecField return paramVal, even when it is null.
    String result = (isSqlParam ? ":" : "@") + name;
    switch (type) {
    case Column:
      if (obj != null && fieldName != null) result = fieldName;
      break;
    case SpecField:
    case Formula:
    case Parameter:
      result = paramVal;
    }

    return result;
  }

  public String toFmlString() {
    return "@" + name;
  }
}
