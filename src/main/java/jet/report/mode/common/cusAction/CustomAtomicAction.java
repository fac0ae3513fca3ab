/*
 * Declares the base for custom atomic actions: an action kind code from 1 to 10, a handler and
 * function name, and scope, apply-to and apply-to-target expressions. The apply-to setting pairs a
 * kind code from 0 to 2 with an expression, and isApplyToSelf and getApplyToType read back that
 * kind.
 */
package jet.report.mode.common.cusAction;

import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;

public interface CustomAtomicAction extends RptAtomicAction {
	/**
	 * Action kind codes 1 to 10 line up one for one with the parameter kind codes in
	 * CustomActionParam; for example CUS_CHANGESTL_ACTION and SETSTYLE_ACTION_PARAM are both 6.
	 */
	public static final int CUS_DOFILTER_ACTION = 1;
	
	public static final int CUS_DOSORT_ACTION = 2;

	public static final int CUS_SETPARAM_ACTION = 3;
	
	public static final int CUS_SETPROP_ACTION = 4;
	
	public static final int CUS_GOTOPAGE_ACTION = 5;
	
	public static final int CUS_CHANGESTL_ACTION = 6;
	
	public static final int CUS_DOROTATE_ACTION = 7;
	
	public static final int CUS_CHGCHARTTYPE_ACTION = 8;
	
	public static final int CUS_COVERTTO_ACTION = 9;
	
	public static final int CUS_DODRILL_ACTION = 10;
	
	/**
	 * Apply-to codes start at zero, so CUS_APPLYTO_REPORT is 0, CUS_APPLYTO_SELF is 1 and
	 * CUS_APPLYTO_WEBCTRL is 2.
	 */
	public static final int CUS_APPLYTO_REPORT = 0;
	
	public static final int CUS_APPLYTO_SELF = 1;
	
	public static final int CUS_APPLYTO_WEBCTRL = 2;
	
	public int getCustomizeActionType();
	
	public String getActionHandler();
	
	public void setActionHandler(String handlerIn);
	
	public AtomicParamArgExp getScope();
	
	public AtomicParamArgExp setScope(AtomicParamArgExp scope);
	
	public AtomicParamArgExp getApplyTo();
	
	/**
	 * Takes the apply-to kind and its expression in one call, so the kind read by getApplyToType
	 * and the expression read by getApplyTo are set together; like setScope and setApplyToTarget
	 * it declares an expression result, unlike the void setters.
	 */
	public AtomicParamArgExp setApplyTo(int applyToType, AtomicParamArgExp applyTo);
	
	public boolean isApplyToSelf();
	
	public int getApplyToType();
	
	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp applyToTarget);
	
	public AtomicParamArgExp getApplyToTarget();
	
	public String getFunctionName();
	
	public void setFunctionName(String functionName);
}
