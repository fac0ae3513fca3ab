package jet.report.mode.actions.jsAct;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * One JS argument: a name, a type that is always java.lang.String, and a single child holding the
 * value expression.
 */
public class JetRptJSActionParam extends JetRptAtomicParam implements
        JSActionParam {
    JetString argumentName = new JetString(this, PropertyNameConstant
            .getNameByID(1967));

    JetString argumentType = new JetString(this, PropertyNameConstant
            .getNameByID(1968), "java.lang.String");

    public JetRptJSActionParam() {
        super();
    }

    /**
     * Internal method to create and attach a new JetRptJSActionParam.
     *
     */
    public JetRptJSActionParam(String name, String type,
            AtomicParamArgExp argumentValue) {
        this();
        // Without a name or value nothing is set, leaving an empty param whose getArgumentValue
        // returns null.
        if (name == null || name.length() == 0 || argumentValue == null)
            return;
        setArgumentName(name);
        setArgumentType(type);
        setArgumentValue(argumentValue);
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.report.mode.common.jsAction.JSActionParam#getArgumentName()
     */
    public String getArgumentName() {
        return argumentName.get();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.jsAction.JSActionParam#setArgumentName(java.
     * lang.String)
     */
    public void setArgumentName(String name) {
        if (name == null || name.length() == 0)
            return;
        argumentName.set(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.report.mode.common.jsAction.JSActionParam#getArgumentType()
     */
    public String getArgumentType() {
        return argumentType.get();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.jsAction.JSActionParam#setArgumentType(java.
     * lang.String)
     */
    public void setArgumentType(String type) {
        // the type is always stored as java.lang.String
        this.argumentType.set("java.lang.String");
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * jet.report.mode.common.jsAction.JSActionParam#getArgumentValue
     * ()
     */
    public AtomicParamArgExp getArgumentValue() {
        // The value is the first child, and there is at most one because setArgumentValue removes
        // the old value before adding.
        if (getChildren().size() >= 1)
            return (AtomicParamArgExp) getChildren().firstElement();
        else
            return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.report.mode.common.jsAction.JSActionParam#setArgumentValue(jet.
     * report.mode.common.argExpression.AtomicParamArgExp)
     */
    public void setArgumentValue(AtomicParamArgExp value) {
        if (value == null)
            return;

        AtomicParamArgExp vb = getArgumentValue();
        BasicComponentLogic basicLogic = ObjectLogicFactory
                .getBasicComponentLogic();
        // Remove before add so the new value becomes the first child.
        if (vb != null)
            basicLogic.remove((JetObject) vb);
        basicLogic.add(this, (JetObject) value);
    }

    /*
     * (non-Javadoc)
     *
     * @see jet.report.mode.common.RptAtomicParam#getActionArgInfoType()
     */
    public int getActionArgInfoType() {
        return 2;
    }

    public boolean isEqual(RptAtomicParam rh) {
        if (rh == null || rh.getActionArgInfoType() != this.getActionArgInfoType())
            return false;

        int count = 0;
        JSActionParam jsParams = (JSActionParam) rh;
        if (this.getArgumentName().equals(jsParams.getArgumentName()))
            count++;
        if (this.getArgumentType().equals(jsParams.getArgumentType()))
            count++;
        if (count != 2)
            return false;
        // Name and type must match exactly before the value is compared. A param with no value
        // only equals another param with no value.
        if (this.getArgumentValue() == null)
            return jsParams.getArgumentValue() == null;
        return this.getArgumentValue().isEquals(jsParams.getArgumentValue());
    }

    public String getInstancePrefix() {
        return "AtomicParam";
    }

    /**
     * string representation of the param
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("(").append(getArgumentType()).append(" ");
        buf.append(getArgumentName()).append("):").append(getArgumentValue());
        return buf.toString();
    }

    /**
     * create a new clone of myself
     */
    protected Object clone() throws CloneNotSupportedException {
        // The clone goes through the constructor, so it gets a copy of the value attached only
        // when the name and value are present; the value itself stays with this param.
        AtomicParamArgExp value = this.getArgumentValue();
        JetRptJSActionParam ret = new JetRptJSActionParam(argumentName.get(), argumentType.get(),
                value == null ? null : (AtomicParamArgExp) ((JetObject) value).deepDup());
        ret.setEditable();
        return ret;
    }

    /**
     * This map contains all the available properties Of
     * JetRptJSActionParam It contains the name of property and index
     * corresponding to that property
     */
    private static final HashMap propertyIndexMap = new HashMap(6);

    static {
        int ii = 0;
        propertyIndexMap.put("paramName", new Integer(ii++));
        propertyIndexMap.put("AnchorDispValue", new Integer(ii++));
        propertyIndexMap.put("TOCAnchor", new Integer(ii++));
        propertyIndexMap.put("StyleName", new Integer(ii++));
        propertyIndexMap.put("DisplayName", new Integer(ii++));
        propertyIndexMap.put("paramType", new Integer(ii++));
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
