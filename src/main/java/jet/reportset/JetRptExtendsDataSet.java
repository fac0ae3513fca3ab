/*
 * Defines a data set that borrows almost everything from another data set, held in the
 * "ExtendsFrom" reference, with an "ExtendsType" number for the inheritance mode. Most getters
 * forward to getBasedDataSet(), so they throw until setBasedOnDataSet has stored a target. Most
 * setters and add or delete methods are empty or return null, so edits made on this object are not
 * kept. indecialMap gives the six property names fixed indexes 0 to 5.
 */
package jet.reportset;

import java.util.HashMap;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

public class JetRptExtendsDataSet extends JetRptDataSet{
    public static final int BASED_FULLINHERIT = 1;
    public static final int BASED_NOINHERIT = 2;
    /**
     * Reference property named "ExtendsFrom". getBasedDataSet casts its object to JetRptDataSet,
     * so the stored object must be one.
     */
    JetQualifyReference basedDataSet = new JetQualifyReference(this, "ExtendsFrom");
    /**
     * Starts as BASED_NOINHERIT (2) until setBasedOnDataSet is called with another type.
     */
    JetNumber extendsType = new JetNumber(this, "ExtendsType", BASED_NOINHERIT);

    public boolean isExtends() {
        return true;
    }

    public String toString() {
        // Checks the reference itself rather than calling getBasedDataSet, so printing an unset
        // instance yields "Error" instead of throwing.
        if (basedDataSet.getObject() == null)
            return "Error";
        return "Extends From " + basedDataSet.getObject();
    }

    /**
     * Empty: resource attributes are read from the based data set through getResourceAttrs, so
     * nothing is stored here.
     */
    public void removeResourceAttr(JetRptColAttr attr) {
    }

    public void addResourceAttr(JetRptColAttr attr) {
    }

    public Object getResourceByName(String name) {
        return getBasedDataSet().getResourceByName(name);
    }

    public String getDataSourceName() {
        return getBasedDataSet().getDataSourceName();
    }

    public String getQueryName() {
        return getBasedDataSet().getQueryName();
    }

    public void addDHTMLView(JetRptDHTMLView view) {
    }

    /**
     * IllegalAccessError is an Error, not an Exception, so callers that catch only Exception will
     * not stop it when no target is set.
     */
    public JetRptDataSet getBasedDataSet() {
        JetRptDataSet ret = (JetRptDataSet)basedDataSet.getObject();
        if (ret == null) {
            throw new IllegalAccessError();
        }
        return ret;
    }

    public int getBasedType() {
        return extendsType.intValue();
    }

    /**
     * Returns the same value as getBasedType.
     */
    public int getExtendsType() {
        return extendsType.intValue();
    }

    public void setBasedOnDataSet(DataSet dataSet) {
        setBasedOnDataSet(dataSet, BASED_NOINHERIT);
    }

    /**
     * The parameter shadows the field, so "this." is needed to reach the JetNumber property. The
     * type value is stored without checking it against the two constants.
     */
    public void setBasedOnDataSet(DataSet dataSet, int extendsType) {
        this.basedDataSet.setObject(dataSet);
        this.extendsType.setInt(extendsType);
    }

    public String getInstancePrefix() {
        return "ExtendsDataSet";
    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Identity only: two extends data sets pointing at the same target are still unequal.
     */
    public boolean equals(Object o) {
        return this == o;
    }

    public boolean fromBl() {
        return getBasedDataSet().fromBl();
    }

    public JetAcl getAcl() throws JSecurityEntryException {
        return getBasedDataSet().getAcl();
    }

    public void deleteAdditionalMappingName(String name) {
    }

    public void addAdditionalMappingName(String name) {}



    public Vector getAdditionMappingNames() {
        return getBasedDataSet().getAdditionMappingNames();
    }

    public Vector getAdditionalNames() {
        return getBasedDataSet().getAdditionalNames();
    }

    public String getBlName() {
        return getBasedDataSet().getBlName();
    }

    public String getCatalogName() {
        return getBasedDataSet().getCatalogName();
    }

    public JetUUniverse getCurrentUniverse() {
        return getBasedDataSet().getCurrentUniverse();
    }

    public Vector getDHTMLViews() {
        return getBasedDataSet().getDHTMLViews();
    }

    public JetFilterExpression getFilterExp() {
        return getBasedDataSet().getFilterExp();
    }

    public String getFunc() {
        return getBasedDataSet().getFunc();
    }

    public IExpression getIExpression() throws ConditionException {
        return getBasedDataSet().getIExpression();
    }

    public IExpression getIExpression(boolean isEval) throws ConditionException {
        return getBasedDataSet().getIExpression(isEval);
    }

    /**
     * Fixed at 1 whatever the based data set holds, and setMappingListSrc ignores its argument, so
     * this value cannot change.
     */
    public int getMappingListSrc() {
        return 1;
    }

    public int getMappingListType() {
        return getBasedDataSet().getMappingListType();
    }

    public JetFilterExpression getPreFilterExp() {
        return getBasedDataSet().getPreFilterExp();
    }

    public IExpression getPreIExpression(boolean isEval) throws ConditionException {
        return getBasedDataSet().getPreIExpression(isEval);
    }

    public  IExpressionInfo getPreIExpressionWithName(boolean isEval) throws ConditionException {
        return getBasedDataSet().getPreIExpressionWithName(isEval);
    }

    public RcdSecuStore getRcdSecuStore() {
        return getBasedDataSet().getRcdSecuStore();
    }

    public JetRecordSecurity getRecordSecurity() {
        return getBasedDataSet().getRecordSecurity();
    }

    public String getRefMappingName(String queryResourceName) {
        return getBasedDataSet().getRefMappingName(queryResourceName);
    }

    public Vector getResourceAttrs() {
        return getBasedDataSet().getResourceAttrs();
    }

    public String getSecuName() {
        return getBasedDataSet().getSecuName();
    }

    public String getUniversePath() {
        return getBasedDataSet().getUniversePath();
    }

    public boolean hasDisplayName() {
        return getBasedDataSet().hasDisplayName();
    }

    public boolean hasRecSec() {
        return getBasedDataSet().hasRecSec();
    }

    public boolean isAlphabeticOrder() {
        return getBasedDataSet().isAlphabeticOrder();
    }

    public boolean isHDS() {
        return getBasedDataSet().isHDS();
    }

    public void setAlphabeticOrder(boolean isAlphabeticOrder) {
    }

    public void setBlName(String blName) {
    }

    public void setCurrentUniverse(JetUUniverse currentUniverse) {}

    public void setDataSourceName(String dsName) {}

    public void setIExpression(IExpression iExpression) throws ConditionException {}

    public void setMappingListSrc(int srcListType) {}

    public void setMappingListType(int srcListType) {}

    public void setPreIExpression(IExpressionInfo preIExpression) throws ConditionException {}

    public void setQueryName(String name) {}

    /**
     * Stores nothing and returns null. The record security still comes from the based data set.
     */
    public JetRecordSecurity setRcdSecu(JetRecordSecurity rcdSec) {
        return null;
    }

    public RcdSecuStore setRcdSecuStore(RcdSecuStore rcdSecuStore) {
        return null;
    }
    
	/**
	 * Shared by every instance. The post-increment numbers the entries in insertion order, so
	 * AnchorDispValue is 0, ExtendsFrom is 4 and ExtendsType is 5.
	 */
	private static final HashMap indecialMap = new HashMap(20);
  static{
    int i=0;
	indecialMap.put("AnchorDispValue",new Integer(i++));
	indecialMap.put("StyleName",new Integer(i++));
	indecialMap.put("TOCAnchor",new Integer(i++));
	indecialMap.put("DisplayName",new Integer(i++));
	indecialMap.put("ExtendsFrom",new Integer(i++));
	indecialMap.put("ExtendsType",new Integer(i++));
  }
  /**
   * Returns the shared static map itself, so a change made by any caller is seen by all instances.
   */
  public HashMap getIndecialMap(){ 
  return indecialMap;
  }
}
