/*
 * Stores a script action (atomic type 1) as a function name and URI held in properties, plus a
 * child list of params and an argument-scope expression whose child index is kept in argScope (-1
 * when absent). The param methods number params from 0 while skipping the scope slot. Several of
 * them reset argScope to -1 when it no longer points at an expression child. Replacing the scope
 * removes the old one and appends the new one at the end of the children.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSAction;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This class represents the internal implentation of a JSAction. A JSAction
 * consists of function name, fully qualified class name of the
 * class(function|classmethod) and the arguments which could be passed to the
 * corresponding method.
 */
public class JetRptJSAction extends JetRptAtomicAction implements JSAction {
    protected JetString funcName = new JetString(this, PropertyNameConstant
            .getNameByID(1871));

    protected JetString funcURI = new JetString(this, PropertyNameConstant
            .getNameByID(1872));

    /**
     * Child index of the argument scope, or -1 for none.
     */
    protected JetNumber argScope = new JetNumber(this,
            PropertyNameConstant.getNameByID(25), -1);

    /**
     * Simple Constructor.
     */
    public JetRptJSAction() {
        super();
    }

    /**
     * Constructor
     */
    public JetRptJSAction(String jsFuncName) {
        this();
        if (jsFuncName != null && jsFuncName.length() > 0)
            this.funcName.set(jsFuncName);
    }

    /**
     * Constructor
     */
    public JetRptJSAction(String jsFuncName, String jsFuncURI) {
        // The URI is stored only when a non-empty name is given, and a null URI is then stored as
        // the empty string.
        this();
        if (jsFuncName != null && jsFuncName.length() > 0) {
            this.funcName.set(jsFuncName);

            if (jsFuncURI == null)
                jsFuncURI = "";

            this.funcURI.set(jsFuncURI);
        }
    }

    protected JetRptJSAction(String jsFuncName, String jsFuncURI,
            AtomicParamArgExp scope) {
        this(jsFuncName, jsFuncURI);
        setArgumentScope(scope);
    }

    public String getFunctionName() {
        return funcName.get();
    }

    public void setFunctionName(String functionName) {
        if (functionName != null && functionName.length() > 0)
            funcName.set(functionName);
    }

    public String getFunctionURI() {
        return funcURI.get();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.jsAction.JSAction#setFunctionURI(java.lang.String)
     */
    public void setFunctionURI(String className) {
        if (className == null)
            className = "";

        funcURI.set(className);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.jsAction.JSAction#getAtomicActionInforamtion()
     */
    public Object[] getAtomicActionInforamtion() {
        // Flattens the action into name, URI and scope, followed by a name, type and value triple
        // per param. Example: two params give an array of 9, with the first param at 3 to 5 and
        // the second at 6 to 8. Each param is cast to JSActionParam.
        List params = getAtomicParams();
        int len = params.size();
        Object[] ret = new Object[3 + len * 3];
        ret[0] = (Object) getFunctionName();
        ret[1] = (Object) getFunctionURI();
        ret[2] = getArgumentScope();
        int j = 3;
        for (int i = 0; i < len; i++) {
            JSActionParam jsParam = (JSActionParam) params.get(i);
            ret[j++] = jsParam.getArgumentName();
            ret[j++] = jsParam.getArgumentType();
            ret[j++] = jsParam.getArgumentValue();
        }
        return ret;
    }

    public AtomicParamArgExp getArgumentScope() {
        int argIndex = argScope.intValue();
        if (argIndex >= 0 && argIndex < getChildren().size()) {
            if (getChildren().get(argIndex) instanceof AtomicParamArgExp)
                return (AtomicParamArgExp) getChildren().get(argIndex);
            else
                return null; // no argument scope;
        } else
            return null;
    }

    /**
     * Returns the previous scope or null. An old scope is removed and the new one is appended at
     * the end, so params that followed the old scope move left by one. Example: [scope, p0, p1]
     * becomes [p0, p1, newScope] with argScope 2, and a null argument leaves [p0, p1] with -1.
     */
    public AtomicParamArgExp setArgumentScope(AtomicParamArgExp ae) {
        AtomicParamArgExp argScopeBak = getArgumentScope();
        BasicComponentLogic basicLogic = ObjectLogicFactory
                .getBasicComponentLogic();
        if (argScopeBak == null) { // old argScope is not here;
            if (ae != null) {
                basicLogic.add(this, (JetObject) ae);
                argScope.set(this.getChildren().size() - 1);
            } else
                argScope.set(-1);
        } else {
            basicLogic.remove((JetObject) argScopeBak);
            this.argScope.set(-1);
            if (ae != null) {
                basicLogic.add(this, (JetObject) ae);
                argScope.set(this.getChildren().size() - 1);
            }
            return argScopeBak;
        }

        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.report.mode.common.RptAtomicAction#getAtomicType()
     */
    public int getAtomicType() {
        return 1;
    }

    public boolean isEqual(RptAtomicAction ao) {
        if (ao == null || ao.getAtomicType() != this.getAtomicType())
            return false;

        JSAction jsAction = (JSAction) ao;
        // The function name is compared exactly and the URI ignoring case; the params are compared
        // with List.equals, so element equals decides rather than isEqual.
        if (getFunctionName().equals(jsAction.getFunctionName())
                && getFunctionURI().equalsIgnoreCase(jsAction.getFunctionURI())
                && isArgumentScopeEqual(jsAction))
            return getAtomicParams().equals(jsAction.getAtomicParams());
        else
            return false;
    }

    private boolean isArgumentScopeEqual(JSAction jsAction) {
        AtomicParamArgExp arg1 = getArgumentScope();
        AtomicParamArgExp arg2 = jsAction.getArgumentScope();

        if (arg1 == null) {
            if (arg2 == null)
                return true;
            else
                return false;
        } else {
            if (arg2 != null)
                return arg1.isEquals(arg2);
            else
                return false;
        }
    }

    /**
     * This function will return all the parameters from which argument Scope
     * has been deleted
     */
    public List getAtomicParams() {
        // With no scope the stale index is cleared and the getChildren result is returned
        // directly; otherwise a new Vector copies every child except the one in the scope slot.
        if (getArgumentScope() == null) {
            argScope.set(-1);
            return getChildren();
        }
        int sIndex = argScope.intValue();
        int len = getChildren().size();
        Vector vec = new Vector();
        for (int i = 0; i < sIndex; i++)
            vec.add(this.getChildren().get(i));

        for (int i = sIndex + 1; i < len; i++)
            vec.add(this.getChildren().get(i));

        return vec;
    }

    /**
     * This function will return the number of atomic params Decreaments the
     * argument by 1 if argument scope is defined
     */
    public int getAtomicParamsSize() {
        // When the scope is present it occupies one child, so the param count is one less than the
        // child count.
        int sIndex = argScope.intValue();
        if (sIndex >= 0 && getArgumentScope() != null)
            return getChildren().size() - 1;
        else {
            this.argScope.set(-1);
            return getChildren().size();
        }
    }

    /**
     * This function Will Return the Atomic param at given index, skipping the
     * argument scope
     */
    public RptAtomicParam getAtomicParamAt(int index) {
        // Params before the scope keep their child index and later ones shift by one. Example:
        // with the scope at 1, param 0 maps to child 0 and param 1 to child 2. The index is not
        // range-checked here.
        int sIndex = argScope.intValue();
        if (sIndex < 0 || getArgumentScope() == null) {
            argScope.set(-1);
            return (RptAtomicParam) getChildren().get(index);
        } else if (index < sIndex)
            return (RptAtomicParam) getChildren().get(index);
        else
            return (RptAtomicParam) getChildren().get(index + 1);
    }

    /**
     * This function inserts the Atomic param at given index, skipping the
     * argument scope
     */
    public void addAtoimcParamAt(int index, RptAtomicParam param) {
        // Only params whose getActionArgInfoType returns 2, as JetRptJSActionParam reports, are
        // inserted.
        if (param.getActionArgInfoType() != 2)
            return;
        Vector v = getChildren();
        BasicComponentLogic basicLogic = ObjectLogicFactory
                .getBasicComponentLogic();
        int sIndex = argScope.intValue();
        // Without a scope, an index outside 0 to size-1 appends the param and any other index
        // inserts it at that position.
        if (sIndex < 0 || getArgumentScope() == null) {
            if (index < 0 || index >= v.size())
                basicLogic.add(this, (JetObject) param);
            else
                basicLogic.add(this, (JetObject) param, index);
            this.argScope.setValue(-1);
        } else {
            // A param at or after the scope sits at child index+1, and it is appended when that
            // reaches the size. Example: [p0, scope, p1] with index 1 inserts at 2, giving [p0,
            // scope, new, p1].
            if (index >= sIndex) {
                if (index + 1 >= v.size())
                    basicLogic.add(this, (JetObject) param);
                else
                    basicLogic.add(this, (JetObject) param, index + 1);

            } else {
                // Inserting before the scope pushes it one place right, so argScope is raised to
                // match. Example: [p0, scope, p1] with index 0 gives [new, p0, scope, p1] and
                // argScope 2.
                argScope.set(sIndex + 1);
                basicLogic.add(this, (JetObject) param, index);
            }

        }
    }

    /**
     * Find the index of the given atomic param
     *
     * @return int
     *
     */
    public int indexOf(RptAtomicParam obj) {
        // Returns a child index that counts the scope slot, not the param number that
        // getAtomicParamAt takes.
        return getChildren().indexOf(obj);
    }

    public String getInstancePrefix() {
        return "AtomicAction";
    }

    /**
     * This map contains all the available properties Of
     * JetRptJSAction It contains the name of property and index corresponding
     * to that property
     */
    private static final HashMap propertyIndexMap = new HashMap(7);

    static {
        // Values follow the order of the put calls, from 0 for AnchorDispValue to 6 for ArgScope.
        int ii = 0;
        propertyIndexMap.put("AnchorDispValue", new Integer(ii++));
        propertyIndexMap.put("atomicSrc", new Integer(ii++));
        propertyIndexMap.put("TOCAnchor", new Integer(ii++));
        propertyIndexMap.put("StyleName", new Integer(ii++));
        propertyIndexMap.put("DisplayName", new Integer(ii++));
        propertyIndexMap.put("atomicID", new Integer(ii++));
        propertyIndexMap.put("ArgScope", new Integer(ii++));
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.controls.JetObject#getIndecialMap()
     */
    public HashMap getIndecialMap() {
        return propertyIndexMap;
    }
}
