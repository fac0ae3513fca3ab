/*
 * Tagged wrapper for one predicate: type chooses which Predicate* class obj holds, and each method
 * switches on type, casts obj and delegates to it. getExpression and toFmlString store their
 * latest text in expression and fmlExpression. isLocal stores its result in localId, which a later
 * isLocal(null) returns. getSTW gathers simple name, operator and value conditions from
 * comparison, LIKE and NULL predicates into the caller's Vector.
 */
package jet.dataengine8.core.queryengine.sqltoolkit;

import java.util.Vector;

public class Predicate {
  /**
   * Each code must match the class of obj, or the casts below throw ClassCastException.
   */
  public static final int	COMPARISON=0,QANTIFIED=1,BETWEEN=2,IN=3,LIKE=4,NULL=5,EXISTS=6,UNIQUE=7,MATCH=8,OVERLAPS=9;
  public int type=COMPARISON;
  public boolean localId=false;
  public boolean localResolved=false;

  public String expression=null;
  public boolean expResolved=false;
  public String fmlExpression=null;
  public boolean fmlResolved=false;
  public Object obj=null;

  public void setType(int iType) {
    type=iType;
  }

  public int getType() {
    return type;
  }

  /**
   * Rebuilds the text on every call; a type outside the ten codes returns whatever expression was
   * stored before.
   */
  public String getExpression() {
    switch (type) {
    case COMPARISON:
      expression=((PredicateComparison) obj).toString();
      break;
    case QANTIFIED:
      expression=((PredicateQuantified) obj).toString();
      break;
    case BETWEEN:
      expression=((PredicateBetween) obj).toString();
      break;
    case IN:
      expression=((PredicateIn) obj).toString();
      break;
    case LIKE:
      expression=((PredicateLike) obj).toString();
      break;
    case NULL:
      expression=((PredicateNull) obj).toString();
      break;
    case EXISTS:
      expression=((PredicateExists) obj).toString();
      break;
    case UNIQUE:
      expression=((PredicateUnique) obj).toString();
      break;
    case MATCH:
      expression=((PredicateMatch) obj).toString();
      break;
    case OVERLAPS:
      expression=((PredicateOverlaps) obj).toString();
      break;
    }
    return expression;
  }

  /**
    isLocal() should be invoked first in order to resolve the output name before
    any other invocation.
  */
  public boolean isLocal(NameFinder n) {
    // With no finder, returns the value stored by the last call that had one, or false if there
    // was none.
    if (n == null) return localId;

    switch (type) {
      case COMPARISON:
        localId=((PredicateComparison) obj).isLocal(n);
        break;
      case QANTIFIED:
        localId=((PredicateQuantified) obj).isLocal(n);
        break;
      case BETWEEN:
        localId=((PredicateBetween) obj).isLocal(n);
        break;
      case IN:
        localId=((PredicateIn) obj).isLocal(n);
        break;
      case LIKE:
        localId=((PredicateLike) obj).isLocal(n);
        break;
      case NULL:
        localId=((PredicateNull) obj).isLocal(n);
        break;
      case EXISTS:
        localId=((PredicateExists) obj).isLocal(n);
        break;
      case UNIQUE:
        localId=((PredicateUnique) obj).isLocal(n);
        break;
      case MATCH:
        localId=((PredicateMatch) obj).isLocal(n);
        break;
      case OVERLAPS:
        localId=((PredicateOverlaps) obj).isLocal(n);
        break;
    }
    return localId;
  }

  /**
   * Other predicate kinds add nothing; each entry is built and appended by the delegate.
   */
  public void getSTW(Vector retVct){
    switch (type) {
      case COMPARISON:
        ((PredicateComparison) obj).getSTW(retVct);
        break;
      case LIKE:
        ((PredicateLike) obj).getSTW(retVct);
        break;
      case NULL:
        ((PredicateNull) obj).getSTW(retVct);
        break;
      default:
    }
  }

  /**
   * Goes through getExpression, so the text always reflects the current obj and also refreshes the
   * stored expression.
   */
  public String toString() {
    return getExpression();
  }

  public String toFmlString(){
    switch (type) {
    case COMPARISON:
      fmlExpression=((PredicateComparison)obj).toFmlString();
      break;
    case QANTIFIED:
      fmlExpression=((PredicateQuantified)obj).toFmlString();
      break;
    case BETWEEN:
      fmlExpression=((PredicateBetween)obj).toFmlString();
      break;
    case IN:
      fmlExpression=((PredicateIn)obj).toFmlString();
      break;
    case LIKE:
      fmlExpression=((PredicateLike)obj).toFmlString();
      break;
    case NULL:
      fmlExpression=((PredicateNull)obj).toFmlString();
      break;
    case EXISTS:
      fmlExpression=((PredicateExists)obj).toFmlString();
      break;
    case UNIQUE:
      fmlExpression=((PredicateUnique)obj).toFmlString();
      break;
    case MATCH:
      fmlExpression=((PredicateMatch)obj).toFmlString();
      break;
    case OVERLAPS:
      fmlExpression=((PredicateOverlaps)obj).toFmlString();
      break;
    }

    return fmlExpression;
  }
}
