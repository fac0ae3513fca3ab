/*
 * Declares a cloneable action parameter that reports which argument-info kind it is.
 */
package jet.report.mode.common;

public interface RptAtomicParam extends Cloneable {
	/**
	 * The two kind codes are 1 and 2.
	 */
	public static final int CUSACTION_ARGINFO = 1;
	
	public static final int JS_ARGINFO = 2;
	
	public int getActionArgInfoType();
	
	public boolean isEqual(RptAtomicParam rhs);
}
