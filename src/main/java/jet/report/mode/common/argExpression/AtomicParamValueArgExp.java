/*
 * Declares an argument expression that yields a value and an int data type.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamValueArgExp extends AtomicParamArgExp {
	public Object getValue();
	
	public int getValueDataType();
}
