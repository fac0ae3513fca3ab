/*
 * Declares the common base for custom action parameters: a parameter kind code from 1 to 10 and an
 * equality check against another custom parameter. Each code equals the CUS_ action code of the
 * same kind in CustomAtomicAction, so DOFILTER is 1 in both and DODRILL is 10 in both.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicParam;

public interface CustomActionParam extends RptAtomicParam {
	/**
	 * Codes are declared out of numeric order but cover 1 to 10 with no duplicates, so a new kind
	 * needs a value not already listed here.
	 */
	public static final int SETPARAMETER_ACTION_PARAM = 3;
	
	public static final int SETPROPERTY_ACTION_PARAM = 4;
	
	public static final int CHANGECHARTTYPE_ACTION_PARAM = 8;
	
	public static final int CONVERTTO_ACTION_PARAM = 9;
	
	public static final int DODRILL_ACTION_PARAM = 10;
	
	public static final int DOROTATE_ACTION_PARAM = 7;
	
	public static final int DOFILTER_ACTION_PARAM = 1;
	
	public static final int DOSORT_ACTION_PARAM = 2;
	
	public static final int GOTOPAGE_ACTION_PARAM = 5;
	
	public static final int SETSTYLE_ACTION_PARAM = 6;
	
	public int getCusActionParamType();
	
	public boolean isEqualCusActParam(CustomActionParam customActParam);
}
