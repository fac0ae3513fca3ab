/*
 * Declares the operations that build and edit report event actions: JavaScript calls with their
 * parameters, custom atomic actions with filter, set-parameter and sort parameters, constant and
 * reference argument expressions, and composite actions that can be put in an action container.
 * The signatures fix the order of construction: argument expressions feed parameters, parameters
 * feed atomic actions, and atomic actions or other actions feed a composite action. Build methods
 * return the new object, while edit methods take an existing action or container and return an
 * action or a boolean.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CusDoFilterActionParam;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportset.JetRptReport;

public interface EventActionLogic {
	public JSAction createJSAction(String functionName, String functionURI, AtomicParamArgExp argumentScope, JSActionParam[] params);
	public JSActionParam createJSActionParam(String argumentName, String argumentType, AtomicParamArgExp argumentValue);
	/**
	 * The three createCustomAction overloads differ only in how the apply-to target is given: a
	 * single expression, a boolean flag plus an expression, or an int type plus two expressions.
	 */
	public CustomAtomicAction createCustomAction(int actionType, String actionHandler, AtomicParamArgExp scope, AtomicParamArgExp applyTo, CustomActionParam[] params);
	public CustomAtomicAction createCustomAction(int actionType, String actionHandler, AtomicParamArgExp scope, boolean applyToAll, AtomicParamArgExp applyTo, CustomActionParam[] params);
	public CustomAtomicAction createCustomAction(int actionType, String actionHandler, AtomicParamArgExp scope, int applyToType, AtomicParamArgExp applyTo, AtomicParamArgExp applyToTarget, CustomActionParam[] params);
	public CusDoFilterActionParam createCustomFilterActParam(AtomicParamArgExp paramName, int relationOperator, AtomicParamArgExp paramValue, int logicOperator);
	public CusBatchSetParameterActionParam createCustomSetParamActParam(AtomicParamArgExp paramName, AtomicParamArgExp paramValue);
	public CusDoSortActionParam createCustomSortActParam(AtomicParamArgExp paramName, AtomicParamArgExp paramValue);
	public AtomicParamConstArgExp createConstArgExp(Object constValue);
	public AtomicParamRefArgExp createRefrenceArgExp(String refValue);
	/**
	 * Two ways to add a parameter to an atomic action: pass a built parameter object here, or pass
	 * name, type and value strings to appendParameterTo below.
	 */
	public RptAtomicAction appendParamterTo(RptAtomicAction actItem, RptAtomicParam param);
	public RptAtomicAction createAtomicAction(String name, int type, String uri);
	public RptAtomicAction createAtomicAction(String name, int type, String uri, String[] params4Name, String[] params4Type, String[] params4Value);
	public RptAtomicAction appendParameterTo(RptAtomicAction action, String argName, String argType, String argVal);
	/**
	 * A composite action can be built from, or extended with, either other composite actions or
	 * atomic actions, one overload for each.
	 */
	public RptAction createAction(RptAction[] subActions);
	public RptAction createAction(RptAtomicAction[] subActions);
	public RptAction appendToAction(RptAction baseAction, RptAction[] subActions);
	public RptAction appendToAction(RptAction baseAction, RptAtomicAction[] subActions);
	public RptAction removeAtomicActionFromAction(RptAction action, RptAtomicAction subAction);
	public RptAction addActionToActionContainer(JetRptActionContainer container, RptAction action);
	public boolean removeActionFromActionContainer(JetRptActionContainer container, RptAction action);
	public boolean exchangeActomicActionOnAction(RptAction action, RptAtomicAction subAction1, RptAtomicAction subAction2);
	/**
	 * moveAtomicAction and addAtomicActionToAction take an int position inside the action's list
	 * of atomic actions.
	 */
	public boolean moveAtomicAction(RptAction action, RptAtomicAction subAction, int index);
	public boolean addAtomicActionToAction(RptAction action, RptAtomicAction subAction, int index);
	/**
	 * Returns an array of lists for a report and an int type, not a single list.
	 */
	public List[] getCustomizedActionCanApplyTo(JetRptReport rpt, int type);
	public List getCanUsedColumnsOnApplyTo(JetRptObject rptObject);
}

