package jet.reportset;

import java.util.Enumeration;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetCommand;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.rcdsecurity.JetRecordSecurity;
import jet.rcdsecurity.RcdSecuStore;
import jet.report.JetRptColAttr;
import jet.report.JetRptContainer;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

/**
 * Base of the data sets of a report set. A data set names the data (a query, a business view,
 * an on-demand query...) in a catalog, and holds what the reports add to it: filters, record
 * security, resource attributes and DHTML views.
 */
public abstract class JetRptDataSet extends JetRptContainer implements DataSet {
	/**
	 * The ids are allocated once, when the class loads. They are set on queryEditor and
	 * recordSecurity below to tell the two editor commands apart.
	 */
	public static int EDIT_QUERY = JetCommand.allocCommand();
	public static int EDIT_RCDSECU = JetCommand.allocCommand();

	/** kind of data set: 0 modeling, 1 query, 4 on-demand... */
	private int datasetType = -1;

	public JetString dataDriver;
	/** the business logic (business view) the data set is built on */
	public JetString blName;
	public JetNumber mappingListSrc;
	public JetNumber maxRecords;
	public JetColumnName function;
	public JetCommand recordSecurity;
	public JetCommand queryEditor;
	public JetNumber recordsPerPage;
	public JetNumber mappingListType;
	public JetString catalogName;
	public JetString securityName;
	public JetNumber maxPageNumber;
	public JetBoolean isAlphabeticOrder;
	public JetVector additionalMappingNames;

	/**
	 * These fields are set at run time and are not written by Java serialization, so they are null
	 * after a data set is read back.
	 */
	private transient JetUUniverse currentUniverse;
	private transient IExpression iExpression;
	private transient IExpressionInfo preIExpression;

	public JetRptDataSet() {
		super();
		// Runs right after super(), so every property below exists before any subclass constructor
		// runs.
		initDataSetProperties();
	}

	private void initDataSetProperties() {
		dataDriver = new JetString(this, "DataDriver");
		blName = new JetString(this, "blName");
		mappingListSrc = new JetNumber(this, "dataSrc", 0);
		// MaxRecords, RecordsPerPage and MaxPageNumber all start at -1.
		maxRecords = new JetNumber(this, "MaxRecords", -1);
		function = new JetColumnName(this, "Function");
		recordSecurity = new JetCommand(this, "RecordSecurity");
		queryEditor = new JetCommand(this, "QueryEditor");
		recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
		mappingListType = new JetNumber(this, "SrcListType", 0);
		catalogName = new JetString(this, "CatalogName");
		securityName = new JetString(this, "SecurityName");
		maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
		isAlphabeticOrder = new JetBoolean(this, "IsAlphabeticOrder", false);
		additionalMappingNames = new JetVector(this, "additionalMappingNames");

		queryEditor.set(EDIT_QUERY);
		recordSecurity.set(EDIT_RCDSECU);
		function.setEditFlag(2);
		function.setEditorType(JetProperty.RECORDDB_EDITOR);
		securityName.setEditFlag(2);
		securityName.setEditorType(JetProperty.SECURITY_EDITOR);
	}

	/**
	 * Called by the data sets made for editing, once their own properties exist: the properties
	 * of a data set take no values from formulas, formats or business logic.
	 */
	protected void disableChangeByOthers() {
		// Walks every property, including those added by subclasses. Call it only after those
		// properties have been created.
		Enumeration e = getProperties().elements();
		while (e.hasMoreElements()) {
			JetProperty p = (JetProperty) e.nextElement();
			p.setCanChangeByOthers(false);
			p.setCanChangeByFmtt(false);
			p.setCanChangeByBL(false);
		}
	}

	public String getName() {
		return getInstName();
	}

	public boolean isExtends() {
		return false;
	}

	public boolean isHDS() {
		return false;
	}

	public boolean fromBl() {
		// A null, empty or whitespace-only business logic name counts as not built on business
		// logic.
		String bl = getBlName();
		return bl != null && bl.trim().length() > 0;
	}

	public int getDatasetType() {
		return datasetType;
	}

	public void setDatasetType(int type) {
		datasetType = type;
	}

	/**
	 * The base data set has no data source or query: the getters give "", and the setters ignore
	 * their argument. getAcl looks the database up by this name.
	 */
	public String getDataSourceName() {
		return "";
	}

	public void setDataSourceName(String dsName) {
	}

	public String getQueryName() {
		return "";
	}

	public void setQueryName(String name) {
	}

	public String getDsName() {
		return getDataSourceName();
	}

	public String getBlName() {
		return blName.get();
	}

	public void setBlName(String blName) {
		this.blName.set(blName);
	}

	public String getCatalogName() {
		return catalogName.get();
	}

	public void setCatalogName(String name) {
		catalogName.set(name);
	}

	/**
	 * The path of the catalog file the data set comes from.
	 */
	public String getUniversePath() {
		JetUUniverse u = getCurrentUniverse();
		// When no catalog is found, the stored catalog name stands in for the path.
		return u == null ? getCatalogName() : u.getFullFileName();
	}

	/**
	 * The catalog set on the data set, else the one of its report set.
	 */
	public JetUUniverse getCurrentUniverse() {
		// The data set's own catalog comes first, then its report set's catalog, then the global
		// current one. If the root is a report set, its catalog is returned even when null, and
		// the global one is not tried.
		if (currentUniverse != null)
			return currentUniverse;
		JetObject root = JetObject.getRoot(this);
		if (root instanceof JetRptReportSet)
			return ((JetRptReportSet) root).getUniverse();
		return JetUUniverse.GetCurrentUniverse();
	}

	public void setCurrentUniverse(JetUUniverse universe) {
		currentUniverse = universe;
	}

	public int getMappingListSrc() {
		return mappingListSrc.get();
	}

	public void setMappingListSrc(int src) {
		mappingListSrc.set(src);
	}

	public int getMappingListType() {
		return mappingListType.get();
	}

	public void setMappingListType(int type) {
		mappingListType.set(type);
	}

	public boolean isAlphabeticOrder() {
		return isAlphabeticOrder.get();
	}

	public void setAlphabeticOrder(boolean b) {
		isAlphabeticOrder.set(b);
	}

	/**
	 * The name under which a resource of the query is known in the data set: the resource name
	 * itself, as data sets do not rename.
	 */
	public String getRefMappingName(String queryResourceName) {
		// Identity mapping, so a resource keeps its query name in the data set.
		return queryResourceName;
	}

	public Vector getAdditionMappingNames() {
		return additionalMappingNames.get();
	}

	public Vector getAdditionalNames() {
		return additionalMappingNames.get();
	}

	/**
	 * Names already present are skipped, so the list stays free of duplicates when it is only
	 * changed through this method.
	 */
	public void addAdditionalMappingName(String name) {
		if (!getAdditionMappingNames().contains(name))
			additionalMappingNames.add(name);
	}

	public void deleteAdditionalMappingName(String name) {
		additionalMappingNames.remove(name);
	}

	private Vector childrenOf(Class cls) {
		Vector v = new Vector();
		// Keeps the order of the children, and matches subclasses of cls too.
		for (int i = 0; i < children.size(); i++) {
			if (cls.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	public Vector getResourceAttrs() {
		return childrenOf(JetRptColAttr.class);
	}

	public void addResourceAttr(JetRptColAttr attr) {
		add(attr);
	}

	public void removeResourceAttr(JetRptColAttr attr) {
		remove(attr);
	}

	/**
	 * Any column attribute child counts as a display name.
	 */
	public boolean hasDisplayName() {
		return getResourceAttrs().size() > 0;
	}

	public Vector getDHTMLViews() {
		return childrenOf(JetRptDHTMLView.class);
	}

	public void addDHTMLView(JetRptDHTMLView view) {
		add(view);
	}

	/** The filter of the data set: its first filter expression child */
	public JetFilterExpression getFilterExp() {
		// The roles depend on child order: the first filter expression child is the filter, the
		// second is the pre-filter. Adding a filter expression ahead of the others shifts both
		// roles.
		Vector v = childrenOf(JetFilterExpression.class);
		return v.size() > 0 ? (JetFilterExpression) v.elementAt(0) : null;
	}

	/** The filter applied before the data set's own: its second filter expression child */
	public JetFilterExpression getPreFilterExp() {
		Vector v = childrenOf(JetFilterExpression.class);
		return v.size() > 1 ? (JetFilterExpression) v.elementAt(1) : null;
	}

	public IExpression getIExpression() throws ConditionException {
		return iExpression;
	}

	/**
	 * isEval is ignored. Both getters return whatever setIExpression stored, which is null until
	 * it is set.
	 */
	public IExpression getIExpression(boolean isEval) throws ConditionException {
		return iExpression;
	}

	public void setIExpression(IExpression exp) throws ConditionException {
		iExpression = exp;
	}

	public IExpression getPreIExpression(boolean isEval) throws ConditionException {
		// A null expression info gives null rather than an expression.
		return preIExpression == null ? null : preIExpression.getIExp();
	}

	public IExpressionInfo getPreIExpressionWithName(boolean isEval) throws ConditionException {
		return preIExpression;
	}

	public void setPreIExpression(IExpressionInfo exp) throws ConditionException {
		preIExpression = exp;
	}

	/*------------------------------ security ------------------------------*/

	public String getFunc() {
		return function.get();
	}

	public String getSecuName() {
		return securityName.get();
	}

	public boolean hasRecSec() {
		JetRecordSecurity rs = getRecordSecurity();
		return rs != null && !rs.isEmpty();
	}

	public JetRecordSecurity getRecordSecurity() {
		Vector v = childrenOf(JetRecordSecurity.class);
		// If several record security children exist, the last one is used; the same holds for the
		// store below.
		return v.size() > 0 ? (JetRecordSecurity) v.lastElement() : null;
	}

	public RcdSecuStore getRcdSecuStore() {
		Vector v = childrenOf(RcdSecuStore.class);
		return v.size() > 0 ? (RcdSecuStore) v.lastElement() : null;
	}

	/**
	 * Replaces the record security child and returns the old one. An empty or null replacement
	 * leaves none.
	 */
	public JetRecordSecurity setRcdSecu(JetRecordSecurity nR) {
		// Only that last child is removed, straight from children. Any earlier record security
		// children stay.
		JetRecordSecurity oRs = getRecordSecurity();
		if (oRs != null)
			children.remove(oRs);
		// An empty or null replacement only removes the old one. A kept replacement gets this data
		// set as its parent.
		if (nR != null && !nR.isEmpty()) {
			children.add(nR);
			nR.setParent(this);
		}
		return oRs;
	}

	/**
	 * Replaces the store and also sets the record security converted from it. An empty or null
	 * store clears both.
	 */
	public RcdSecuStore setRcdSecuStore(RcdSecuStore rs) {
		// The old store is returned, not the old record security. The record security converted
		// from the new store also replaces the old one.
		RcdSecuStore oRs = getRcdSecuStore();
		if (oRs != null)
			children.remove(oRs);
		if (rs != null && !rs.isEmpty()) {
			children.add(rs);
			rs.setParent(this);
			setRcdSecu(rs.convert());
		} else {
			setRcdSecu(null);
		}
		return oRs;
	}

	/**
	 * The ACL named by the security name, from the data source of the catalog; null when the
	 * data set has none.
	 */
	public JetAcl getAcl() throws JSecurityEntryException {
		String sn = getSecuName();
		// A blank security name means no ACL, and the catalog is not looked at.
		if (sn == null || sn.trim().length() == 0)
			return null;
		JetUUniverse u = getCurrentUniverse();
		// A security name set without any catalog is an error; its message is the security name.
		if (u == null)
			throw new JSecurityEntryException(sn);
		JetUDatabase db = u.getDatabase(getDataSourceName());
		if (db == null)
			return null;
		JetUAcl acl = db.getAclByResourceName(sn);
		return acl == null ? null : acl.getAcl();
	}

	public boolean canBeBrowse() {
		return false;
	}
}
