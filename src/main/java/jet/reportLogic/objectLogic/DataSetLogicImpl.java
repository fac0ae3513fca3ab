package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.datatypes.DataTypeUtils;

import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

/**
 * The data set logic: answers from the catalog the data set is bound to (its data source,
 * query and the business logic of that query).
 */
class DataSetLogicImpl implements DataSetLogic {

	DataSetLogicImpl() {
	}

	/*------------------------------ catalog ------------------------------*/

	public JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
		return queriable == null ? null : queriable.getBL();
	}

	public JBusinessLogic getBusinessLogic(DataSet dataSet) {
		// Without a universe there is no catalog to look the query up in.
		if (dataSet == null || dataSet.getCurrentUniverse() == null)
			return null;
		return getBusinessLogic(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName());
	}

	public JBusinessLogic getBusinessLogic(JetUUniverse universe, String dataSourceName, String queryName) {
		if (universe == null)
			return null;
		// The queriable is found by data source and query name. When there is none, it is null,
		// and so is the business logic.
		return getBusinessLogic(universe.getQueriableByResourceName(dataSourceName, queryName));
	}

	public String getQueryName(JetUQueriable queriable) {
		return queriable == null ? null : queriable.getResourceName();
	}

	/** The data source that holds the query. */
	public JetUDatabase getDatabase(JetUQueriable queriable) {
		return queriable == null ? null : queriable.getDatabase();
	}

	/**
	 * The business logic element of the data set's query by its qualified name, or null.
	 */
	public BLNode getRefDataElement(DataSet dataSet, String blName) {
		JBusinessLogic bl = getBusinessLogic(dataSet);
		if (bl == null || blName == null)
			return null;
		return bl.get(blName);
	}

	/**
	 * The resource of the data set's query or data source under the given mapping name.
	 */
	public JetUResourceEntity getResourceByName(DataSet dataSet, String name) {
		if (dataSet == null || name == null)
			return null;
		JetUUniverse universe = dataSet.getCurrentUniverse();
		if (universe == null)
			return null;
		return universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), name);
	}

	/**
	 * Whether the object's data set reads through the business logic of its query.
	 */
	public boolean isFromBl(JetRptObject object) {
		DataSet ds = ReportTools.getDataSet(object);
		return ds != null && ds.fromBl();
	}

	/*------------------------------ types and formats ------------------------------*/

	private static int getSqlType(JetUResourceEntity resource) {
		// A null resource, or one of another kind, counts as VARCHAR, so an unknown name is
		// treated as text. A parameter's type comes from its value.
		if (resource instanceof JetUDBField)
			return ((JetUDBField) resource).getSqlType();
		if (resource instanceof JetUParameter)
			return ((JetUParameter) resource).getValue().getSqlType();
		if (resource instanceof JetUFormula)
			return ((JetUFormula) resource).getSqlType();
		return java.sql.Types.VARCHAR;
	}

	/**
	 * The SQL type of a resource of the query; with fromBl the name is a business logic
	 * element, whose mapped resource gives the type (a measure's through its function).
	 */
	public int getDataSqlType(JetUUniverse universe, String dataSourceName, String queryName, boolean fromBl, String name) {
		if (universe == null || name == null)
			return java.sql.Types.VARCHAR;
		String aggFunction = null;
		// A name that is not found or is not a data element is looked up as a mapping name, as it
		// stands.
		if (fromBl) {
			JBusinessLogic bl = getBusinessLogic(universe, dataSourceName, queryName);
			BLNode node = bl == null ? null : bl.get(name);
			if (node instanceof DataElementInfo) {
				name = ((DataElementInfo) node).getRefMappingName();
				if (node instanceof MeasureInfo)
					aggFunction = ((MeasureInfo) node).getAggFunction();
			}
		}
		int sqlType = getSqlType(universe.getResourceByName(dataSourceName, queryName, name));
		// A measure averaging an INTEGER column gives DOUBLE; one summing it stays INTEGER.
		return aggFunction == null ? sqlType : getFuncSqlType(aggFunction, sqlType);
	}

	/**
	 * The SQL type of an aggregate function's result over a value of the type given: counts
	 * are integers, averages, variances and deviations doubles, the others keep the type.
	 */
	public int getFuncSqlType(String aggFunction, int sqlType) {
		if (aggFunction == null)
			return sqlType;
		// Names are trimmed and compared ignoring case, so " count " matches Count. Functions not
		// listed here, such as Sum or Max, keep the column's type.
		String f = aggFunction.trim();
		if (f.equalsIgnoreCase("Count") || f.equalsIgnoreCase("DistinctCount"))
			return java.sql.Types.INTEGER;
		if (f.equalsIgnoreCase("Average") || f.equalsIgnoreCase("StdDev") || f.equalsIgnoreCase("Variance")
				|| f.equalsIgnoreCase("PopulationStdDev") || f.equalsIgnoreCase("PopulationVariance"))
			return java.sql.Types.DOUBLE;
		return sqlType;
	}

	private int getFieldSqlType(DataSet dataSet, String fieldName, String aggFunction) {
		return getFuncSqlType(aggFunction, getSqlType(getResourceByName(dataSet, fieldName)));
	}

	/** The format the catalog sets on the resource, or null. */
	private static String getResourceFormat(JetUResourceEntity entity) {
		// An empty or blank catalog format counts as none, so the default of the type is used.
		if (!(entity instanceof JetUResourceField) || ((JetUResourceField) entity).formatStr == null)
			return null;
		String format = ((JetUResourceField) entity).formatStr.get();
		return format == null || format.trim().length() == 0 ? null : format;
	}

	/**
	 * The format of the resource set in the catalog; else, and for an aggregate that changes
	 * the type, the default format of the type.
	 */
	public String getDefaultFormat(JetUResourceEntity entity, String aggFunction) {
		int sqlType = getSqlType(entity);
		int funcType = getFuncSqlType(aggFunction, sqlType);
		// The catalog format is used only when the aggregate keeps the type. A Count over a DATE
		// column with a catalog format gives INTEGER, so the integer default is used instead.
		String format = funcType == sqlType ? getResourceFormat(entity) : null;
		return format != null ? format : DataTypeUtils.getDefaultFormat(funcType);
	}

	public String getDefaultFormat(DataSet dataSet, String fieldName, String aggFunction) {
		return getDefaultFormat(getResourceByName(dataSet, fieldName), aggFunction);
	}

	private static int getHAlignment(JetUResourceEntity entity, int sqlType) {
		// An alignment the catalog sets is kept even when an aggregate changes the type. Only
		// unset alignments follow the type.
		if (entity instanceof JetUResourceField && ((JetUResourceField) entity).hAlignment != null
				&& !((JetUResourceField) entity).hAlignment.isNull())
			return ((JetUResourceField) entity).hAlignment.get();
		return DataTypeUtils.getDefaultHAlignment(sqlType);
	}

	private static int getVAlignment(JetUResourceEntity entity, int sqlType) {
		if (entity instanceof JetUResourceField && ((JetUResourceField) entity).vAlignment != null
				&& !((JetUResourceField) entity).vAlignment.isNull())
			return ((JetUResourceField) entity).vAlignment.get();
		return DataTypeUtils.getDefaultVAlignment(sqlType);
	}

	public String getDefaultHAlignment(DataSet dataSet, String fieldName, String aggFunction) {
		JetUResourceEntity entity = getResourceByName(dataSet, fieldName);
		// The alignment is used as an index into the name array, so it must lie within that array.
		return EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[getHAlignment(entity,
				getFuncSqlType(aggFunction, getSqlType(entity)))];
	}

	public String getDefaultVAlignment(DataSet dataSet, String fieldName, String aggFunction) {
		JetUResourceEntity entity = getResourceByName(dataSet, fieldName);
		return EnumerationConstant.ALIGNMENT_VER_STR_NAMES[getVAlignment(entity,
				getFuncSqlType(aggFunction, getSqlType(entity)))];
	}

	/**
	 * The style properties of a field over the resource (format, horizontal and vertical
	 * alignment by their property names). With resourceOnly only those the catalog sets on
	 * the resource, else the defaults of the type fill the others.
	 */
	public Hashtable getFieldStyleProps(JetUUniverse universe, String dataSourceName, String queryName, String name,
			boolean fromBl, String aggFunction, boolean resourceOnly) {
		Hashtable props = new Hashtable();
		if (universe == null || name == null)
			return props;
		// Unlike getDataSqlType, an aggregate function passed in wins over the measure's own
		// function.
		if (fromBl) {
			JBusinessLogic bl = getBusinessLogic(universe, dataSourceName, queryName);
			BLNode node = bl == null ? null : bl.get(name);
			if (node instanceof DataElementInfo) {
				name = ((DataElementInfo) node).getRefMappingName();
				if (aggFunction == null && node instanceof MeasureInfo)
					aggFunction = ((MeasureInfo) node).getAggFunction();
			}
		}
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, queryName, name);
		int sqlType = getFuncSqlType(aggFunction, getSqlType(entity));
		JetUResourceField field = entity instanceof JetUResourceField ? (JetUResourceField) entity : null;
		String format = getResourceFormat(entity);
		// The format is the catalog's when set. Otherwise, unless resourceOnly is set, it is the
		// default of the type.
		if (format != null)
			props.put(PropertyNameConstant.getNameByID(800), format);
		else if (!resourceOnly)
			props.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
		// With resourceOnly, an alignment goes in only when the catalog sets one on the field.
		if (!resourceOnly || (field != null && !field.hAlignment.isNull()))
			props.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[getHAlignment(entity, sqlType)]);
		if (!resourceOnly || (field != null && !field.vAlignment.isNull()))
			props.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[getVAlignment(entity, sqlType)]);
		return props;
	}

	/** The formats offered for a resource: the default first, then the others of its type. */
	public Vector getDataFormat(JetUResourceEntity entity, String aggFunction) {
		int sqlType = getFuncSqlType(aggFunction, getSqlType(entity));
		Vector v = new Vector();
		// The default comes first, so index 0 is always the default. Formats already listed are
		// not added again.
		v.addElement(DataTypeUtils.getDefaultFormat(sqlType));
		Vector more = ReportFormat.getMoreFormat(sqlType, 2);
		for (int i = 0; more != null && i < more.size(); i++)
			if (!v.contains(more.elementAt(i)))
				v.addElement(more.elementAt(i));
		return v;
	}

	public Vector getDataFormat(DataSet dataSet, String name, boolean fromBl) {
		String aggFunction = null;
		if (fromBl) {
			// A business logic name maps to its resource. A measure adds its function, so the
			// offered formats follow the type of the result.
			BLNode node = getRefDataElement(dataSet, name);
			if (node instanceof DataElementInfo) {
				name = ((DataElementInfo) node).getRefMappingName();
				if (node instanceof MeasureInfo)
					aggFunction = ((MeasureInfo) node).getAggFunction();
			}
		}
		return getDataFormat(getResourceByName(dataSet, name), aggFunction);
	}

	public Vector getDataFormat(JetUUniverse universe, String dataSourceName, String queryName, String aggFunction, String mappingName) {
		// A null universe gives a null entity, and so the VARCHAR formats.
		JetUResourceEntity entity = universe == null ? null : universe.getResourceByName(dataSourceName, queryName, mappingName);
		return getDataFormat(entity, aggFunction);
	}

	/** Sets the field's alignments to those of the resource (the catalog's, else its type's). */
	public void setFieldStyle(DataSet dataSet, String mappingName, JetRptField field) {
		if (field == null)
			return;
		// A null aggregate is passed, so the alignments follow the resource's own type; the format
		// is left as it is.
		field.HAlignment.set(getDefaultHAlignment(dataSet, mappingName, null));
		field.VAlignment.set(getDefaultVAlignment(dataSet, mappingName, null));
	}

	/** Sets the field's format and alignments to the defaults of the resource's type. */
	public void setFieldPropertiesWidthDataType(DataSet dataSet, String fieldName, String aggFunction, JetRptField field) {
		if (field == null)
			return;
		field.format.set(getDefaultFormat(dataSet, fieldName, aggFunction));
		field.HAlignment.set(getDefaultHAlignment(dataSet, fieldName, aggFunction));
		field.VAlignment.set(getDefaultVAlignment(dataSet, fieldName, aggFunction));
	}

	/*------------------------------ names ------------------------------*/

	private JetUQueriable getQueriable(DataSet dataSet) {
		JetUUniverse universe = dataSet == null ? null : dataSet.getCurrentUniverse();
		return universe == null ? null : universe.getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
	}

	/**
	 * The mapping names of the data set: type 0 all of them, 1 the query's fields, 2 the added
	 * formulas, 3 the added parameters.
	 */
	public Vector getResourceNames(JetRptDataSet dataSet, int type) {
		// Types 1 to 3 give one kind of name. Any other value, 0 included, gives all of them.
		switch (type) {
		case 1:
			return getDbFieldNames(dataSet);
		case 2:
			return getFormulaNames(dataSet);
		case 3:
			return getParameterNames(dataSet);
		default:
			Vector v = getDbFieldNames(dataSet);
			// The data set must not be null here. Query fields come first, then added names not
			// already present: fields A, B with B, F added give A, B, F.
			Vector added = dataSet.getAdditionMappingNames();
			for (int i = 0; added != null && i < added.size(); i++)
				if (!v.contains(added.elementAt(i)))
					v.addElement(added.elementAt(i));
			return v;
		}
	}

	public Vector getResourceNames(JetRptDataSet dataSet) {
		return getResourceNames(dataSet, 0);
	}

	/** The data elements (dimensions, measures, detail infos) of the business logic, at any depth. */
	public Vector getAllBlNodes(JBusinessLogic bl) {
		Vector v = new Vector();
		// A business logic that is not a JetObject gives an empty vector.
		if (bl instanceof JetObject)
			collectBlNodes((JetObject) bl, v);
		return v;
	}

	private void collectBlNodes(JetObject node, Vector result) {
		Vector children = node.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// A data element that has children adds both itself and the elements below it, depth
			// first.
			if (child instanceof DataElementInfo)
				result.addElement(child);
			if (child instanceof JetObject)
				collectBlNodes((JetObject) child, result);
		}
	}

	public Vector getDbFieldNames(JetRptDataSet dataSet) {
		Vector v = new Vector();
		JetUQueriable q = getQueriable(dataSet);
		// Without a query there are no field names. Each field must be a JetUResourceEntity.
		Vector fields = q == null ? new Vector() : q.getFields();
		for (int i = 0; i < fields.size(); i++)
			v.addElement(((JetUResourceEntity) fields.elementAt(i)).getResourceName());
		return v;
	}

	private Vector getAddedNames(JetRptDataSet dataSet, Class type) {
		Vector v = new Vector();
		Vector added = dataSet.getAdditionMappingNames();
		for (int i = 0; added != null && i < added.size(); i++) {
			String name = (String) added.elementAt(i);
			// Added names are sorted by the kind of resource they resolve to. A name that resolves
			// to nothing (null) matches no type.
			if (type.isInstance(getResourceByName(dataSet, name)))
				v.addElement(name);
		}
		return v;
	}

	public Vector getFormulaNames(JetRptDataSet dataSet) {
		return getAddedNames(dataSet, JetUFormula.class);
	}

	public Vector getParameterNames(JetRptDataSet dataSet) {
		return getAddedNames(dataSet, JetUParameter.class);
	}

	/**
	 * The names of the parameters the data set's query needs: those of its where formula or
	 * procedure call, of the formulas the data set adds, and the parameters it adds itself.
	 */
	public Vector getParameterNamesInDataset(JetRptDataSet dataSet) {
		// In order: the where formula's parameters, the procedure's, those of the added formulas,
		// then the added parameters, each name once.
		Vector v = new Vector();
		JetUQueriable q = getQueriable(dataSet);
		if (q instanceof JetUQuery && ((JetUQuery) q).getWhereFormula() != null)
			addNames(v, ((JetUQuery) q).getWhereFormula().getRefParamFld());
		if (q instanceof JetUProcedure) {
			Vector params = ((JetUProcedure) q).getParameters();
			for (int i = 0; i < params.size(); i++)
				addName(v, ((JetUResourceEntity) params.elementAt(i)).getResourceName());
		}
		// Each of these names resolved to a JetUFormula, so the cast below holds.
		Vector formulas = getFormulaNames(dataSet);
		for (int i = 0; i < formulas.size(); i++)
			addNames(v, ((JetUFormula) getResourceByName(dataSet, (String) formulas.elementAt(i))).getRefParamFld());
		addNames(v, getParameterNames(dataSet));
		return v;
	}

	private static void addNames(Vector v, Vector names) {
		for (int i = 0; names != null && i < names.size(); i++)
			addName(v, (String) names.elementAt(i));
	}

	private static void addName(Vector v, String name) {
		// Null names are skipped, and a repeated name keeps the position where it first appeared.
		if (name != null && !v.contains(name))
			v.addElement(name);
	}

	public boolean hasRecSec(DataSet dataSet) {
		return dataSet != null && dataSet.hasRecSec();
	}

	/** Column security: the data set names a security entry. */
	public boolean hasColSec(DataSet dataSet) {
		String name = dataSet == null ? null : dataSet.getSecuName();
		// A blank name counts as no security entry.
		return name != null && name.trim().length() > 0;
	}

	/** The qualified names of the business logic elements that map a name of the list. */
	private Vector getBlColumnNames(JetRptDataSet dataSet, Vector mappingNames) {
		Vector v = new Vector();
		// getAllBlNodes returns only DataElementInfo, so the cast holds.
		Vector nodes = getAllBlNodes(getBusinessLogic(dataSet));
		for (int i = 0; i < nodes.size(); i++) {
			DataElementInfo node = (DataElementInfo) nodes.elementAt(i);
			// When several elements map the same name, each of their qualified names is added.
			if (node.getRefMappingName() != null && mappingNames.contains(node.getRefMappingName()))
				v.addElement(node.getBLQualifyName());
		}
		return v;
	}

	public Vector getBlColumnNamesForDbField(JetRptDataSet dataSet) {
		return getBlColumnNames(dataSet, getDbFieldNames(dataSet));
	}

	public Vector getBlColumnNamesForFml(JetRptDataSet dataSet) {
		return getBlColumnNames(dataSet, getFormulaNames(dataSet));
	}

	/** The mapping names that the data containers bound to the data set use. */
	public Vector getUsedMappingNames(DataSet dataSet) {
		Vector v = new Vector();
		// Only a JetRptDataSet has data containers to look in; any other data set gives an empty
		// vector.
		if (!(dataSet instanceof JetRptDataSet))
			return v;
		Vector containers = getDataContainers((JetRptDataSet) dataSet);
		for (int i = 0; i < containers.size(); i++)
			collectMappingNames((JetObject) containers.elementAt(i), v);
		return v;
	}

	private void collectMappingNames(JetObject obj, Vector result) {
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			// Each column name appears once, in the order first met across all containers.
			if (child instanceof jet.report.JetRptDBField) {
				String name = ((jet.report.JetRptDBField) child).columnName.get();
				if (name != null && !result.contains(name))
					result.addElement(name);
			}
			if (child instanceof JetObject)
				collectMappingNames((JetObject) child, result);
		}
	}

	/** The data containers of the data set's report set that use the data set. */
	public Vector getDataContainers(JetRptDataSet dataSet) {
		Vector v = new Vector();
		collectDataContainers(JetObject.getRoot(dataSet), dataSet, v);
		return v;
	}

	private void collectDataContainers(JetObject obj, JetRptDataSet dataSet, Vector result) {
		if (obj == null)
			return;
		// The data set is compared by identity, so a container bound to another instance is not
		// matched, even if that instance is equal.
		if (obj instanceof JetRptDataContainer
				&& ObjectLogicFactory.getDataContainerLogic().getUsedDataSet((JetRptDataContainer) obj) == dataSet)
			result.addElement(obj);
		// The search goes on below a matching container too, so nested containers are found as
		// well.
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				collectDataContainers((JetObject) children.elementAt(i), dataSet, result);
	}
}
