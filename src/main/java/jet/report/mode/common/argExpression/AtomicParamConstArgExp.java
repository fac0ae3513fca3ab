/*
 * Declares a value expression whose value is set from a constant object.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamConstArgExp extends AtomicParamValueArgExp {
	public void setConst(Object value);
}
