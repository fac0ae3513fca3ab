/*
 * Renders "[NOT] EXISTS subquery"; isLocal lets the subquery resolve its own names and always
 * answers false.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

public class PredicateExists {
  boolean negated=false;
  Subquery subquery=null;

  public boolean isLocal(NameFinder n) {
    if (subquery != null) {
      subquery.isLocal(n);
    }
    return false;
  }

  public String toString() {
    return (negated? " NOT " : "") + " EXISTS " + subquery.toString();
  }

  public String toFmlString() {
    return null;
  }
}
