/*
 * Declares a value expression whose value comes from a reference string.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamRefArgExp extends AtomicParamValueArgExp {
	public void setRefValue(String refValStr);
}
