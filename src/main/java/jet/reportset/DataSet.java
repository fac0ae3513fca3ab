/*
 * Declares what a report component reads from the data it is bound to: names of the data set, its
 * source, query, business view and catalog, its filters and their parsed expressions, and its ACL
 * and record security. JetRptDataSet implements it, keeping the catalog-facing values as
 * properties, and filters, record security and resource attributes as children.
 */
package jet.reportset;

import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUUniverse;

/**
 * The data a report component is bound to: a query, business view or other source of a
 * catalog, with its filters, security and the names of the resources it offers.
 */
public interface DataSet {
	public String getName();

	public String getInstName();

	public boolean isExtends();

	public boolean isHDS();

	/**
	 * True when a business view name is set; JetRptDataSet counts a blank name as none.
	 */
	public boolean fromBl();

	public Object getResourceByName(String name);

	/**
	 * JetRptDataSet returns the query resource name unchanged.
	 */
	public String getRefMappingName(String queryResourceName);

	public Vector getResourceAttrs();

	public boolean hasDisplayName();

	public String getDataSourceName();

	public String getQueryName();

	public String getBlName();

	public void setBlName(String blName);

	public String getCatalogName();

	public String getUniversePath();

	public JetUUniverse getCurrentUniverse();

	public Vector getAdditionMappingNames();

	public Vector getAdditionalNames();

	public Vector getDHTMLViews();

	public int getMappingListType();

	public int getMappingListSrc();

	public int getDatasetType();

	public JetObject deepDupWithName();

	public boolean isAlphabeticOrder();

	public JetFilterExpression getFilterExp();

	/**
	 * In JetRptDataSet this is the second filter expression child and getFilterExp the first, so
	 * the order of the children decides which is which.
	 */
	public JetFilterExpression getPreFilterExp();

	public IExpression getIExpression() throws ConditionException;

	public IExpression getIExpression(boolean isEval) throws ConditionException;

	public IExpression getPreIExpression(boolean isEval) throws ConditionException;

	public IExpressionInfo getPreIExpressionWithName(boolean isEval) throws ConditionException;

	/**
	 * Gives null when no security name is set; JetRptDataSet throws when a name is set but no
	 * catalog is found.
	 */
	public JetAcl getAcl() throws JSecurityEntryException;

	public String getFunc();

	public String getSecuName();

	public boolean hasRecSec();

	public JetRecordSecurity getRecordSecurity();

	public RcdSecuStore getRcdSecuStore();
}
