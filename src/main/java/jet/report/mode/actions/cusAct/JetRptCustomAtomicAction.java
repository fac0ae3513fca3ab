/*
 * Stores a custom atomic action (atomic type 4) as a node whose child list mixes up to three
 * expression children with the ordinary action params. The three expressions are scope, apply-to
 * and apply-to target, and each one's child position is kept in a numeric property that is -1 when
 * it is absent. The setters replace an expression by removing it and reinserting it at the same
 * index, or append it and record the last index. When apply-to or target is dropped, the other
 * recorded indices above it are decremented. The param accessors read sorted expression indices
 * from getExpressionIndices, which first clears stale indices, and skip those slots so params are
 * numbered from 0.
 */
package jet.report.mode.actions.cusAct;

import java.util.Arrays;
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
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetRptCustomAtomicAction extends JetRptAtomicAction
        implements CustomAtomicAction {
    protected JetString actionHander = new JetString(this,
            PropertyNameConstant.getNameByID(610));

    /**
     * Child index of the scope expression, or -1 for none; getExpressionIndices resets it to -1
     * whenever it no longer points at an AtomicParamArgExp child.
     */
    protected JetNumber scopeIndex = new JetNumber(this,
            PropertyNameConstant.getNameByID(611), -1);

    /**
     * Child index of the apply-to expression, or -1 when absent; it is also cleared while the
     * action applies to self, because getApplyTo then returns null.
     */
    protected JetNumber applyToIndex = new JetNumber(this,
            PropertyNameConstant.getNameByID(609), -1);

    protected JetNumber targetIndex;

    protected JetString funcName = new JetString(this,
            PropertyNameConstant.getNameByID(1871));

    protected JetNumber applyToType;

    public JetRptCustomAtomicAction() {
        this.applyToType = new JetNumber(this,
                "ApplyToType", 0);

        this.targetIndex = new JetNumber(this,
                "TargetIndex", -1);
    }

    /**
     * An action with no recorded apply-to index (-1) is switched to apply-to-self, so getApplyTo
     * and getApplyToTarget return null until setApplyTo changes the type.
     */
    public void afterInit() {
        // no apply-to expression: apply to self
        if (applyToIndex.get() == -1)
            applyToType.set(1);
    }

    /**
     * setActionHandler stores null as the empty string, and this getter turns the empty string
     * back into null, so callers see null for no handler.
     */
    public String getActionHandler() {
        String ret = actionHander.get();
        if (ret.equals(""))
            return null;
        else
            return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.cusAction.CustomAtomicAction#setActionHandler(java
     * .lang.String)
     */
    public void setActionHandler(String handler) {
        if (handler == null)
            handler = "";
        actionHander.set(handler);
    }

    public AtomicParamArgExp getScope() {
        int index = scopeIndex.intValue();
        if (index < 0 || index >= getChildren().size())
            return null;
        Object obj = getChildren().get(index);
        return obj instanceof AtomicParamArgExp ? (AtomicParamArgExp) obj
                : null;
    }

    /**
     * Returns the previous scope or null, and a null argument changes nothing. An existing scope
     * is replaced at its own index: removing it shifts later children left and inserting at the
     * same index shifts them back, so applyToIndex and targetIndex stay valid. With no current
     * scope the new one is appended and scopeIndex becomes the last child index.
     */
    public AtomicParamArgExp setScope(AtomicParamArgExp scope) {
        if (scope == null)
            return null;

        BasicComponentLogic basicLogic = ObjectLogicFactory
                .getBasicComponentLogic();

        AtomicParamArgExp ret = getScope();

        if (ret != null) {
            basicLogic.remove((JetObject) ret);

            if (scope != null)
                basicLogic.add(this, (JetObject) scope, scopeIndex.intValue());
            else {
                int currentScope = scopeIndex.intValue();
                if (targetIndex.intValue() > currentScope) // move backward;
                    targetIndex.set(targetIndex.intValue() - 1);

                if (applyToIndex.intValue() > currentScope) // move backward;
                    applyToIndex.set(applyToIndex.intValue() - 1);

                scopeIndex.set(-1);
            }
        } else {
            if (scope != null) {
                basicLogic.add(this, (JetObject) scope);
                scopeIndex.set(this.getChildren().size() - 1);
            }
        }

        return ret;
    }

    public AtomicParamArgExp getApplyTo() {
        if (this.isApplyToSelf() == true)
            return null;
        int index = this.applyToIndex.intValue();
        if (index < 0 || index >= this.getChildren().size())
            return null;
        Object obj = this.getChildren().get(index);
        return obj instanceof AtomicParamArgExp ? (AtomicParamArgExp) obj
                : null;
    }

    /**
     * Type 1 means apply to self. Acts only when type is 1 or an expression is given, and returns
     * the previous apply-to, which reads as null while the action applies to self. Example:
     * children [scope, applyTo, target, p0] and setApplyTo(1, null) removes child 1, targetIndex
     * drops from 2 to 1, scopeIndex 0 stays, and applyToIndex becomes -1.
     */
    public AtomicParamArgExp setApplyTo(int type, AtomicParamArgExp applyTo) {
        // type 1 means apply to self
        if (type == 1 || applyTo != null) {

            BasicComponentLogic basicLogic = ObjectLogicFactory
                    .getBasicComponentLogic();
            AtomicParamArgExp ret = getApplyTo();
            if (ret != null) {
                basicLogic.remove((JetObject) ret);

                if (type != 1)
                    basicLogic.add(this, (JetObject) applyTo, applyToIndex.intValue());
                else {
                    // move all the other scopes backward;
                    int currentApplyTo = applyToIndex.intValue();

                    if (scopeIndex.intValue() > currentApplyTo)
                        scopeIndex.set(scopeIndex.intValue() - 1);

                    if (targetIndex.intValue() > currentApplyTo)
                        targetIndex.set(targetIndex.intValue() - 1);

                    applyToIndex.set(-1);
                }
            } else {
                if (type != 1) {
                    basicLogic.add(this, (JetObject) applyTo);
                    applyToIndex.set(this.getChildren().size() - 1);
                }
            }

            // The type is stored even when no child was added or removed, for example when
            // switching to self with no apply-to expression present.
            applyToType.set(type);
            return ret;
        }

        return null;
    }

    /**
     * Uses the same replace, append or remove steps as setApplyTo, but without a type: a null
     * argument removes the current target and decrements the scope and apply-to indices above it.
     * While the action applies to self the current target reads as null, so a non-null argument is
     * appended.
     */
    public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp applyTo) {
        BasicComponentLogic basicLogic = ObjectLogicFactory
                .getBasicComponentLogic();

        AtomicParamArgExp ret = getApplyToTarget();
        if (ret != null) {
            basicLogic.remove((JetObject) ret);

            if (applyTo != null)
                basicLogic.add(this, (JetObject) applyTo, targetIndex.intValue());
            else {
                // move all the other scopes backward;
                int currentApplyTo = this.targetIndex.intValue();

                if (scopeIndex.intValue() > currentApplyTo)
                    scopeIndex.set(scopeIndex.intValue() - 1);

                if (applyToIndex.intValue() > currentApplyTo)
                    applyToIndex.set(applyToIndex.intValue() - 1);

                targetIndex.set(-1);
            }
        } else {
            if (applyTo != null) {
                basicLogic.add(this, (JetObject) applyTo);
                targetIndex.set(this.getChildren().size() - 1);
            }
        }

        return ret;
    }

    /**
     * Get target of CustomAtomicAction
     */
    public AtomicParamArgExp getApplyToTarget() {
        if (this.isApplyToSelf() == true)
            return null;

        int index = this.targetIndex.intValue();
        if (index < 0 || index >= this.getChildren().size())
            return null;

        Object obj = this.getChildren().get(index);
        return obj instanceof AtomicParamArgExp ? (AtomicParamArgExp) obj
                : null;
    }

    public boolean isApplyToSelf() {
        return applyToType.get() == 1;
    }

    /**
     * Get the apply-to type of the action
     *
     * @return int apply-to type of CustomAction
     *
     */
    public int getApplyToType() {
        return applyToType.get();
    }

    /**
     * gets the atomic action type
     */
    public int getAtomicType() {
        return 4;
    }

    /**
     * Get Atomic params of CustomAction
     *
     * @return the children without scope, apply-to and target
     *
     */
    public List getAtomicParams() {
        // Indices come back sorted with -1 for absent expressions, so the largest is last; if it
        // is negative none exist and the getChildren result is returned without building a new
        // list.
        int[] indicies = this.getExpressionIndices(true);
        List ret = this.getChildren();
        if (indicies[2] < 0) // no scope, apply-to or target;
            return ret;

        // Copies the children lying between the sorted expression slots, and an absent slot of -1
        // makes its loop start at 0. Example: sorted [-1, 2, 5] over 7 children copies children 0,
        // 1, 3, 4 and 6.
        List ret2 = new Vector();
        for (int i = 0; i < indicies[0]; i++)
            ret2.add(ret.get(i));

        for (int i = indicies[0] + 1; i < indicies[1]; i++)
            ret2.add(ret.get(i));

        for (int i = indicies[1] + 1; i < indicies[2]; i++)
            ret2.add(ret.get(i));

        for (int i = indicies[2] + 1; i < ret.size(); i++)
            ret2.add(ret.get(i));

        return ret2;
    }

    public int getAtomicParamsSize() {
        int retSize = getChildren().size();
        int[] indicies = this.getExpressionIndices(true);
        // Walks the sorted indices from the largest down, subtracting one for each expression
        // present; the first -1 ends the walk because all smaller entries are -1 too. Example: 6
        // children with [-1, 1, 4] gives 4.
        for (int i = indicies.length - 1; i >= 0; i--) {
            if (indicies[i] < 0)
                break;

            retSize = retSize - 1;
        }

        return retSize;
    }

    /**
     * Get the Atomic param of CustomAction:-
     *
     * @return RptAtomicParam
     *
     */
    public RptAtomicParam getAtomicParamAt(int index) {
        // Maps a param number to a child index by stepping past each expression slot at or before
        // the running position; ascending order lets one pass do it. Example: sorted [-1, 0, 2]
        // and index 1 moves child from 1 to 2, then to 3. Returns null past the end.
        int[] indicies = this.getExpressionIndices(true);
        int child = index;
        for (int i = 0; i < indicies.length; i++) {
            if (indicies[i] >= 0 && indicies[i] <= child)
                child++;
        }
        if (child >= getChildren().size())
            return null;
        return (RptAtomicParam) getChildren().get(child);
    }

    /**
     * Find the Atomic index of CustomAction
     *
     * @return int
     *
     */
    public int indexOf(RptAtomicParam obj) {
        // The result counts expression children, so it is a child index, not the param number that
        // getAtomicParamAt takes.
        return getChildren().indexOf(obj);
    }

    /**
     * Each index whose getter returns null is reset to -1, which also clears the apply-to and
     * target indices while the action applies to self. With the flag true the array is sorted
     * ascending; otherwise it stays in scope, apply-to, target order.
     */
    private int[] getExpressionIndices(boolean includeCurrentTarget) {
        if (getScope() == null)
            scopeIndex.set(-1);

        if (getApplyTo() == null)
            applyToIndex.set(-1);

        if (getApplyToTarget() == null)
            targetIndex.set(-1);

        int[] ret = { scopeIndex.intValue(), applyToIndex.intValue(),
                targetIndex.intValue() };

        if (includeCurrentTarget)
            Arrays.sort(ret);

        return ret;
    }

    /**
     * string representation of the action
     */
    public String toString() {
        // Builds type:handler:scope:applyTo:target:{params}, with <default> for an empty handler
        // and a blank for each absent expression. Example: type T, no handler, no expressions and
        // params a and b give T:<default>: : : :{a,b}.
        StringBuffer buf = new StringBuffer("");
        buf.append(getCustomizeActionType()).append(":");

        String actionName = actionHander.get();
        if (actionName == null || actionName.length() == 0)
            buf.append("<default>").append(":");
        else
            buf.append(actionName).append(":");

        AtomicParamArgExp scope = getScope();
        if (scope == null)
            buf.append(" :");
        else
            buf.append(scope).append(":");

        AtomicParamArgExp applyTo = getApplyTo();
        if (applyTo == null)
            buf.append(" :");
        else
            buf.append(applyTo).append(":");

        AtomicParamArgExp applyToTarget = getApplyToTarget();
        if (applyToTarget == null)
            buf.append(" :{");
        else
            buf.append(applyToTarget).append(":{");

        int count = getAtomicParamsSize();
        // Params are separated by commas and the last one closes the brace. With zero params
        // only the brace is closed.
        for (int i = 0; i < count - 1; i++) {
            buf.append(getAtomicParamAt(i)).append(",");
        }
        if (count > 0)
            buf.append(getAtomicParamAt(count - 1));
        buf.append("}");

        return buf.toString();
    }

    public String getFunctionName() {
        return funcName.get();
    }

    public void setFunctionName(String functionName) {
        if (functionName != null && functionName.length() > 0)
            funcName.set(functionName);
    }

    /**
     * This map contains all the available properties Of
     * JetRptCustomAtomicAction It contains the name of property and index
     * corresponding to that property
     */
    private static final HashMap propertyIndexMap = new HashMap(9);

    static {
        // Each name takes the next value of ii, so the order of the put calls fixes the numbers,
        // from 0 for CusActionHandler to 9 for TargetIndex.
        int ii = 0;
        propertyIndexMap.put("CusActionHandler", new Integer(ii++));
        propertyIndexMap.put("DisplayName", new Integer(ii++));
        propertyIndexMap.put("CusActionScope", new Integer(ii++));
        propertyIndexMap.put("CusActionApplyTo", new Integer(ii++));
        propertyIndexMap.put("ApplyToType", new Integer(ii++));
        propertyIndexMap.put("atomicID", new Integer(ii++));
        propertyIndexMap.put("StyleName", new Integer(ii++));
        propertyIndexMap.put("AnchorDispValue", new Integer(ii++));
        propertyIndexMap.put("TOCAnchor", new Integer(ii++));
        propertyIndexMap.put("TargetIndex", new Integer(ii++));
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.controls.JetObject#getIndecialMap()
     */
    public HashMap getIndecialMap() {
        return propertyIndexMap;
    }

    /**
     * A match needs the same atomic type, customize type, handler (ignoring case), and scope,
     * apply-to and target expressions. The param lists are then compared with List.equals, which
     * uses each element's equals rather than isEqual.
     */
    public boolean isEqual(RptAtomicAction ao) {
        if (ao == null || ao.getAtomicType() != this.getAtomicType())
            return false;

        CustomAtomicAction cao = (CustomAtomicAction) ao;

        return isCustomizeTypeEqual(cao) && isActionHandlerEqual(cao) && isScopeEqual(cao)
                && isApplyToEqual(cao) && isApplyToTargetEqual(cao)
                && getAtomicParams().equals(cao.getAtomicParams());
    }

    private boolean isCustomizeTypeEqual(CustomAtomicAction ao) {
        return getCustomizeActionType() == ao.getCustomizeActionType();
    }

    private boolean isActionHandlerEqual(CustomAtomicAction ao) {
        String str = getActionHandler();
        String str2 = ao.getActionHandler();

        if (str == null) {
            return str2 == null;
        } else {
            if (str2 == null)
                return false;
            else
                return str.equalsIgnoreCase(str2);
        }
    }

    private boolean isScopeEqual(CustomAtomicAction ao) {
        AtomicParamArgExp arg1 = getScope();
        AtomicParamArgExp arg2 = ao.getScope();

        if (arg1 == null) {
            if (arg2 == null)
                return true;
            else
                return false;
        } else {
            if (arg2 == null)
                return false;
            else
                return arg1.isEquals(arg2);
        }
    }

    /**
     * The types are compared first, so an apply-to-self action, whose getApplyTo is null, cannot
     * match an action of another type that has no apply-to expression.
     */
    private boolean isApplyToEqual(CustomAtomicAction ao) {
        if (getApplyToType() != ao.getApplyToType()) // one is applyToSelf,
            // and the other is not;
            return false;

        AtomicParamArgExp arg1 = getApplyTo();
        AtomicParamArgExp arg2 = ao.getApplyTo();

        if (arg1 == null) {
            if (arg2 == null)
                return true;
            else
                return false;
        } else {
            if (arg2 == null)
                return false;
            else
                return arg1.isEquals(arg2);
        }
    }

    private boolean isApplyToTargetEqual(CustomAtomicAction ao) {
        AtomicParamArgExp arg1 = getApplyToTarget();
        AtomicParamArgExp arg2 = ao.getApplyToTarget();

        if (arg1 == null) {
            if (arg2 == null)
                return true;
            else
                return false;
        } else {
            if (arg2 == null)
                return false;

            else
                return arg1.isEquals(arg2);
        }
    }
}
