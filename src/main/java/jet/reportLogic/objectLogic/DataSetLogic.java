/*
 * Declares the data set queries that report objects use. It looks up the business logic, query,
 * data source and resources a data set is bound to in its catalog, and works out SQL types,
 * including those of aggregates. It gives default formats and alignments and applies them to
 * fields, and it lists resource, formula, parameter and business logic column names and the
 * containers that use a data set.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * The logic of a data set over the catalog: its query, business logic, resources, their SQL
 * types and the default format and alignments of the fields bound to them.
 */
public interface DataSetLogic {
	public JBusinessLogic getBusinessLogic(JetUQueriable queriable);

	public JBusinessLogic getBusinessLogic(DataSet dataSet);

	public JBusinessLogic getBusinessLogic(JetUUniverse universe, String dataSourceName, String queryName);

	public String getQueryName(JetUQueriable queriable);

	public JetUDatabase getDatabase(JetUQueriable queriable);

	/**
	 * Null when the data set has no business logic or blName is null.
	 */
	public BLNode getRefDataElement(DataSet dataSet, String blName);

	public JetUResourceEntity getResourceByName(DataSet dataSet, String name);

	public boolean isFromBl(JetRptObject object);

	/**
	 * With fromBl, name is a business logic element whose mapped resource gives the type.
	 */
	public int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean fromBl, String name);

	/**
	 * Maps an aggregate's result type; for example, Count over VARCHAR gives INTEGER.
	 */
	public int getFuncSqlType(String aggFunction, int sqlType);

	public String getDefaultFormat(DataSet dataSet, String fieldName, String aggFunction);

	public String getDefaultFormat(JetUResourceEntity entity, String aggFunction);

	public String getDefaultHAlignment(DataSet dataSet, String fieldName, String aggFunction);

	public String getDefaultVAlignment(DataSet dataSet, String fieldName, String aggFunction);

	public Vector getDataFormat(JetUResourceEntity entity, String aggFunction);

	public Vector getDataFormat(DataSet dataSet, String name, boolean fromBl);

	/**
	 * Note the argument order: aggFunction comes before mappingName, unlike the other overloads.
	 */
	public Vector getDataFormat(JetUUniverse universe, String dataSourceName, String queryName, String aggFunction, String mappingName);

	/**
	 * With resourceOnly, only what the catalog sets on the resource is returned, without type
	 * defaults.
	 */
	public Hashtable getFieldStyleProps(JetUUniverse universe, String dataSourceName, String queryName, String name,
			boolean fromBl, String aggFunction, boolean resourceOnly);

	/**
	 * setFieldStyle sets only the alignments; the next method also sets the format and allows for
	 * an aggregate.
	 */
	public void setFieldStyle(DataSet dataSet, String mappingName, JetRptField field);

	public void setFieldPropertiesWidthDataType(DataSet dataSet, String fieldName, String aggFunction, JetRptField field);

	public Vector getResourceNames(JetRptDataSet dataSet, int type);

	public Vector getResourceNames(JetRptDataSet dataSet);

	public Vector getAllBlNodes(JBusinessLogic bl);

	/**
	 * Only the query's own fields; getResourceNames(dataSet) adds the data set's added mapping
	 * names without duplicates.
	 */
	public Vector getDbFieldNames(JetRptDataSet dataSet);

	public Vector getFormulaNames(JetRptDataSet dataSet);

	public Vector getBlColumnNamesForDbField(JetRptDataSet dataSet);

	public Vector getBlColumnNamesForFml(JetRptDataSet dataSet);

	public Vector getParameterNames(JetRptDataSet dataSet);

	public Vector getParameterNamesInDataset(JetRptDataSet dataSet);

	public boolean hasRecSec(DataSet dataSet);

	public boolean hasColSec(DataSet dataSet);

	/**
	 * Empty for a data set that is not a JetRptDataSet.
	 */
	public Vector getUsedMappingNames(DataSet dataSet);

	public Vector getDataContainers(JetRptDataSet dataSet);
}
