/*
 * Represents one SQL value primary as a type code plus an object and handles each operation with a
 * switch on that code. Each case casts obj to the matching class and delegates to it. The
 * exceptions are SubQry and Cast, which print fixed placeholder text, and Parameter, whose obj is
 * a name string. isLocal is the only place that fills paramValue for Parameter, so toString and
 * getStringValue give null for a parameter until isLocal has run.
 */
package toolkit.db.sql;

import jet.dataengine8.core.queryengine.sqltoolkit.NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.MappingName;
import jet.dataengine8.core.queryengine.sqltoolkit.ValueExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.OtherFunction;
import jet.dataengine8.core.queryengine.sqltoolkit.Literal;
import jet.dataengine8.core.queryengine.sqltoolkit.SetFunction;

/**
 * Tagged holder: type picks which class obj is cast to, so obj must match the type constant or the
 * casts below throw ClassCastException. A new instance starts as Lit with a null obj. It is the
 * data engine's value primary, so the numeric values shared with the data engine take it.
 */
public class ValueExpressionPrimary extends jet.dataengine8.core.queryengine.sqltoolkit.ValueExpressionPrimary {
  /**
   * SubQry and Cast never have their obj cast here; they only print the fixed words "SubQuery" and
   * "Cast".
   */
  public final static int Lit = 0;
  public final static int SetFunc = 1;
  public final static int OtherFunc = 2;
  public final static int ColRef = 3;
  public final static int ValExp = 4;
  public final static int SubQry = 5;
  public final static int Cast = 6;
  public final static int Parameter = 7;
  public final static int MapName = 8;

  /**
   * SetFunc, SubQry, Lit and Cast always answer false. OtherFunc, ColRef, ValExp and MapName ask
   * their own object with the same finder. Parameter answers false but has the side effect of
   * caching its value.
   */
  public boolean isLocal(NameFinder finder) {
    boolean ret = false;
    switch (type) {
      case SetFunc:
      case SubQry:
      case Lit:
      case Cast:
        ret = false;
        break;
      case OtherFunc:
        ret = ((OtherFunction)obj).isLocal(finder);
        break;
      case ColRef:
        ret = ((ColumnReference)obj).isLocal(finder);
        break;
      case ValExp:
        ret = ((ValueExpression)obj).isLocal(finder);
        break;
      case MapName:
        ret = ((MappingName)obj).isLocal(finder);
        break;
      case Parameter:
        // Caches the value looked up by parameter name; toString and getStringValue return paramValue,
        // which stays null until this has run.
        paramValue = finder.getParameterValue((String)obj);
    }
    // Parameter and any type code not listed leave ret at its initial false.
    return ret;
  }
  /**
   * Returns obj in two cases: a ColRef whose tab is set, or a MapName whose own type field is 0.
   * Every other case returns null. For ColRef the object is cast to ColumnReference to test tab
   * and then to MappingName to be returned.
   */
  public MappingName getMappingName() {
    MappingName m = null;
    switch (type) {
      case ColRef:
        if ( ( (ColumnReference) obj).tab != null) {
          m = (MappingName) obj;
        }
        break;
      case MapName:
        if ( ( (MappingName) obj).type == 0) {
          m = (MappingName) obj;
        }
        break;
    }
    return m;
  }
  /**
   * Gives the literal's text, a MapName's paramVal when its own type field is 2, or a parameter's
   * cached value. All other cases, including a MapName with another type, give null.
   */
  public String getStringValue() {
    String text = null;
    switch (type) {
      case Lit:
        text = ( (Literal) obj).toString();
        break;
      case MapName:
        if ( ( (MappingName) obj).type == 2) {
          text = ( (MappingName) obj).paramVal;
        }
        break;
      case Parameter:
        text = paramValue;
        break;
    }
    return text;
  }
  /**
   * Any type code outside the constants returns the error text. ValExp is wrapped in parentheses
   * so nested expressions keep their grouping when printed.
   */
  public String toString() {
    String ret = "Error in ValueExpressionPrimary!!";
    switch (type) {
      case Lit:
        ret = ( (Literal) obj).toString();
        break;
      case SetFunc:
        ret = ( (SetFunction) obj).toString();
        break;
      case OtherFunc:
        ret = ( (OtherFunction) obj).toString();
        break;
      case ColRef:
        ret = ( (ColumnReference) obj).toString();
        break;
      case ValExp:
        ret = "(" + ( (ValueExpression) obj).toString() + ")";
        break;
      case SubQry:
        ret = "SubQuery";
        break;
      case Cast:
        ret = "Cast";
        break;
      case Parameter:
        ret = paramValue;
        break;
      case MapName:
        ret = ( (MappingName) obj).toString();
        break;
    }
    return ret;
  }
  /**
   * Differs from toString in two ways. Parameter prints its name (obj) rather than the looked-up
   * value, so it works before isLocal. SetFunc still uses plain toString, as SetFunction is not
   * asked for a formula form here.
   */
  public String toFmlString() {
    String ret = "Error in ValueExpressionPrimary!!";
    switch (type) {
      case Lit:
        ret = ( (Literal) obj).toFmlString();
        break;
      case SetFunc:
        ret = ( (SetFunction) obj).toString();
        break;
      case OtherFunc:
        ret = ( (OtherFunction) obj).toFmlString();
        break;
      case ColRef:
        ret = ( (ColumnReference) obj).toFmlString();
        break;
      case ValExp:
        ret = "(" + ( (ValueExpression) obj).toFmlString() + ")";
        break;
      case SubQry:
        ret = "SubQuery";
        break;
      case Cast:
        ret = "Cast";
        break;
      case Parameter:
        ret = (String)obj;
        break;
      case MapName:
        ret = ( (MappingName) obj).toFmlString();
        break;
    }
    return ret;
  }
  public ValueExpressionPrimary() {
    type = Lit;
  }
}
