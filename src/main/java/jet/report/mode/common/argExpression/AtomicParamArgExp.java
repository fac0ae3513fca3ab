/*
 * Declares a cloneable argument expression for an atomic parameter, tagged by a kind code and
 * compared with isEquals.
 */
package jet.report.mode.common.argExpression;

public interface AtomicParamArgExp extends Cloneable {
	/**
	 * The three kind codes sit at 0x10000, 0x10001 and 0x10002, one apart.
	 */
	public static final int VALUE_ARGUMENT = 65536;//0x10000
	
	public static final int CONSANT_PARAMEXP = 65537;//0x10001
	
	public static final int REFRENCE_PARAMEXP = 65538;//0x10002
	
	public int getArgumentExpType();
	
	public boolean isEquals(AtomicParamArgExp rhs);
}
