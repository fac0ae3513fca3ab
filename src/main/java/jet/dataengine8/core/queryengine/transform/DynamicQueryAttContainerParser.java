/*
 * Builds an AttributeContainer that lists the fields, formulas and parameters a dynamic query
 * produces, choosing a path from the numeric type code of the query's DataDescription. For
 * SQL-backed codes, column metadata is read and each bind info becomes an RdbDataField. For
 * parameter-mapping codes, each mapping name is resolved as a catalog resource. Both paths then
 * add parameter mappings, catalog formulas named among the mapping names and report formulas, and
 * set the display names. They finish by adding the catalog formulas that a FormulaEnvTools built
 * over the filled container reports as needed. The constant-formula code pairs each formula with a
 * mapping name and adds parameter mappings from the value list.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.rowset.RowSetMetaDataImpl;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

/**
 * Has no fields, so one instance can serve any number of parse calls; each call builds and returns
 * a fresh container.
 */
class DynamicQueryAttContainerParser{
	/**
	 * Tests the type code in a fixed order and returns from the first matching branch; a code that
	 * matches none of them raises IllegalArgumentException, so each new code needs its own branch
	 * here.
	 */
	public AttributeContainer parseDynamicContainer(JDynamicQuery dp) throws DSException {
		DataDescription dataDescription = dp.getDataDescription();
		// For type 2818 the container is returned empty, with no display mapping names set.
		if(dataDescription.getType() == 2818) {
			// 将DynamicQuery的mappingNames，mappingNameIndexes转换成为AttributeContainer
			return new AttributeContainer();
		}

		// These four codes resolve each mapping name as a catalog resource instead of reading
		// result-set metadata.
		if(dataDescription.getType() == 1840903 || dataDescription.getType() == 1959688 || dataDescription.getType() == 3933963 || dataDescription.getType() == 1797) { //parmeter mapping dynamic query
			return createParameterMapping(dp.getMappingNames(), dp, dataDescription);
		}

		if(dataDescription.getType() == 132864 ||
				dataDescription.getType() == 139011 ||
				dataDescription.getType() == 257796 ||
				dataDescription.getType() == 2232076) {

			// For these codes the queriable found by data source and query name is used only when
			// building parameter mappings.
			String dsName = dp.getDataDescription().getDataSourceName();
			JetUUniverse u = dp.getDataDescription().getCatalog();
			JetUQueriable queriable = (JetUQueriable) u.getQueriableByResourceName(dsName, dp.getDataDescription().getQueryName());
			return add(dp.getMappingNames(), dp, queriable, dataDescription);
		}
		if(dataDescription.getType() == 6) {
			// Type 6 needs only the description's constant formulas and the query's parameter
			// values; no catalog lookup happens.
			return createConstantFormulaContainer(dp.getMappingNames(), dataDescription.getConstantFormulas(), dp.getParameterValues());
		}
		if (dataDescription.getType() == 1) {
			return unsupportedQuery(dp, dataDescription);
		}
		throw new IllegalArgumentException("dynamic query type error in DataDescription: " + dataDescription.getType());
	}
	
	
	private AttributeContainer unsupportedQuery(JDynamicQuery query, DataDescription desc){
		throw new UnsupportedOperationException();
	}
	
	/**
	 * Every constant formula must match a mapping name, ignoring case, or a RuntimeException ends
	 * the parse. Mapping names without a formula are allowed and end up only as display names:
	 * formulas [Total] with names [total, region] give one FormulaMapping named total, and region
	 * is only displayed.
	 */
	private AttributeContainer createConstantFormulaContainer(final String[] mn, final JetRptFormula[] jetRptFormulas, final ParameterValueList parList)
			throws DSException {
		assert jetRptFormulas != null && mn != null : "constant formulas were null";
		AttributeContainer container = new AttributeContainer();
		boolean boo = false;
		for (int i = 0; i < jetRptFormulas.length; i++) {
			boo = false;
			for (int j = 0; j < mn.length; j++) {
				if (jetRptFormulas[i].getName().equalsIgnoreCase(mn[j])) {
					// The mapping takes the mapping name's spelling, while the inner Formula keeps
					// the formula's own name.
					container.add(new FormulaMapping(mn[j], new Formula(jetRptFormulas[i].getName(), jetRptFormulas[i])));
					boo = true;
					break;
				}
			}
			if (!boo) throw new RuntimeException("can not found constant formula in mapping names : " + jetRptFormulas[i].getName());
		}
		// A null parameter list counts as having no parameters.
		ParamDesc[] params = parList == null ? new ParamDesc[0] : parList.getParameterDescriptions();
		for (int j = 0; j < params.length; j++) {
			// The parameter's SQL type name is turned into a JDBC int and then into the engine's
			// data type.
			container.add(new ParameterMapping(params[j].getName(), new NormalParameter(params[j].getName(), params[j].isReferedBy(),
					params[j].getValue(), Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(params[j].getType())), params[j].getFormat(), -1,
					-1, -1, params[j])));
		}
		container.setDisplayMappingNames(mn);
		return container;
	}
	
	/**
	 * Steps run in order: bind infos are checked against the metadata first, so a bad column index
	 * fails before any catalog lookup. The bind infos are passed on at the end so that database
	 * fields needed by formulas can be checked against them.
	 */
	private AttributeContainer add(final String[] mn, final JDynamicQuery jdq, final JetUQueriable queriable,
			DataDescription dataDescription) throws DSException {
		MappingNameBindInfo[] bi = jdq.getDataDescription().getMappingNameBindInfos();
		// Unlike the parameter-mapping path, which passes null and skips the dependency check,
		// this path requires bind infos.
		if (bi == null) throw new DSException(5031, new Object[] { "MappingNameBindInfo was empty" });
		ResultSetMetaData metaData = createFormulaMapping(jdq, dataDescription);
		AttributeContainer container = new AttributeContainer();
		append(bi, metaData, container);
		getAllNeedDbFieldMappingNames(jdq, queriable, container);
		executeQuery(jdq.getDataDescription().getCatalog(), jdq.getDataDescription().getDataSourceName(), mn, container);
		addReportFormulas(jdq, container);
		container.setDisplayMappingNames(mn);
		return createRdbDataField(jdq.getDataDescription().getCatalog(), jdq.getDataDescription().getDataSourceName(), container, mn, bi, jdq);
	}
	
	/**
	 * Adds one RdbDataField per bind info, in bind-info order, each after its column index has
	 * been checked.
	 */
	private void append(MappingNameBindInfo[] bi, ResultSetMetaData metaData, AttributeContainer container) throws DSException {
		RdbDataField dataField = null;
		int index = -1;
		for (int i = 0; i < bi.length; i++) {
			index = bi[i].getFieldIndex();
			checkColumnIndex(index, metaData);
			dataField = createDataField(bi[i], metaData, index, i);
			container.add(dataField);
		}
	}
	
	/**
	 * Copies column name, JDBC type, nullability, precision and scale from the metadata column at
	 * index, and takes the alias from the bind info's mapping name; any SQLException becomes code
	 * 5033.
	 */
	private RdbDataField createDataField(final MappingNameBindInfo bindInfo, final ResultSetMetaData metaData, final int index, final int catIndex)
			throws DSException {
		RdbDataField dataField = null;
		try {
			String columnName = metaData.getColumnName(index);
			String mappingName = bindInfo.getMappingName();
			int type = metaData.getColumnType(index);
			int isNullable = metaData.isNullable(index);
			int cLength = metaData.getPrecision(index);
			int cPrecision = metaData.getPrecision(index);
			int cScale = metaData.getScale(index);

			dataField = new RdbDataField(columnName);
			dataField.setAliasName(mappingName);
			dataField.setFieldIndex(index);
			dataField.setDataType(Types.sqlTypeToType(type));
			dataField.setIsNullable(isNullable);
			dataField.setLength(cLength);
			dataField.setPrecision(cPrecision);
			dataField.setScale(cScale);
			dataField.setFieldIndex(bindInfo.getFieldIndex());
		} catch (SQLException e) {
			throw new DSException(5033, new Object[] { "can not found collum : " + e.getMessage() }, e);
		}

		return dataField;
	}
	
	/**
	 * Column indexes are 1-based as in JDBC. With 3 columns, indexes 1 through 3 pass, while 0 or
	 * 4 fail with code 5035.
	 */
	private void checkColumnIndex(int index, ResultSetMetaData metaData) throws DSException {
		try {
			if (index < 1 || index > metaData.getColumnCount())
				throw new DSException(5035, new Object[] { "col index out of bounds : " + index });
		} catch (SQLException e) {
			// A failure to read the column count is reported as code 5036, without the cause
			// attached.
			throw new DSException(5036, new Object[] { "can't get column count" });
		}
	}
	
	/**
	 * Type 2232076 runs the SQL on the connection its JNDI properties name, as the query engine
	 * does, only to obtain its metadata.
	 */
	private ResultSetMetaData createFormulaMapping(JDynamicQuery dq, DataDescription dd) throws DSException {
		// Stays null for a code not listed below; only the four codes routed here by
		// parseDynamicContainer reach this method.
		ResultSetMetaData metaData = null;
		try {
			// 取一条metaData, 用于构造AttributeContainer
			if (dd.getType() == 132864) {
				// Type 132864 reads metadata directly from the result set the description already
				// holds, without copying it.
				metaData = dq.getDataDescription().getResultSet().getMetaData();
			} else if (dd.getType() == 139011) {
				if (dd.getConnection() == null) throw new IllegalArgumentException("DataDescription getConnection was null");
				if (dd.getSql() == null) throw new IllegalArgumentException("DataDescription getSql was null");
				Statement stmt = dd.getConnection().createStatement();
				try {
					// Closing the statement also closes its result set, so the metadata is copied
					// into a detached snapshot before the finally block runs.
					metaData = copyMetaData(stmt.executeQuery(dd.getSql()).getMetaData());
				} finally {
					stmt.close();
				}
			} else if (dd.getType() == 257796) {
				if (dd.getDriver() == null) throw new IllegalArgumentException("DataDescription getDriver was null");
				if (dd.getURL() == null) throw new IllegalArgumentException("DataDescription getURL was null");
				if (dd.getUsername() == null) throw new IllegalArgumentException("DataDescription getUsername was null");
				if (dd.getPassword() == null) throw new IllegalArgumentException("DataDescription getPassword was null");
				if (dd.getSql() == null) throw new IllegalArgumentException("DataDescription getSql was null");
				// Loads and instantiates the driver class so that DriverManager can find a driver
				// for the URL.
				Class.forName(dd.getDriver()).newInstance();
				Connection conn = DriverManager.getConnection(dd.getURL(), dd.getUsername(), dd.getPassword());
				try {
					// The copy is taken before the connection closes, since closing it ends the
					// statement and result set.
					metaData = copyMetaData(conn.createStatement().executeQuery(dd.getSql()).getMetaData());
				} finally {
					conn.close();
				}
			} else if (dd.getType() == 2232076) {
				Properties jndi = dd.getJNDI();
				// A connection type of JDBC, compared ignoring case, connects with the URL, user,
				// password and driver from the properties; any other value, including a missing
				// one, looks up the named data source.
				Connection conn = "JDBC".equalsIgnoreCase(jndi.getProperty("jrs.catalog_connection_type"))
						? ConnectionsBroker.getConnection(jndi.getProperty("jrs.jdbc_url"), jndi.getProperty("jrs.ds_user"),
								jndi.getProperty("jrs.ds_pswd"), jndi.getProperty("jrs.jdbc_driver"))
						: ConnectionsBroker.getJNDIConnection(jndi.getProperty("jrs.jndi_datasource"), jndi.getProperty("jrs.ds_user"),
								jndi.getProperty("jrs.ds_pswd"));
				try {
					metaData = copyMetaData(conn.createStatement().executeQuery(dd.getSql()).getMetaData());
				} finally {
					conn.close();
				}
			}
		} catch (DSException e) {
			throw e;
		} catch (Exception e) {
			throw new DSException(5030, new Object[] { "SQLException : " + e.getMessage() }, e);
		}
		return metaData;
	}

	/**
	 * Builds a snapshot with column count, names, types and nullability that stays readable after
	 * the source closes. Precision and scale are kept in arrays of size count+1, indexed from 1
	 * like JDBC columns, and served by overridden getters. For 2 columns each array has 3 slots,
	 * and slot 0 is unused.
	 */
	private static ResultSetMetaData copyMetaData(ResultSetMetaData md) throws SQLException {
		int count = md.getColumnCount();
		final int[] precisions = new int[count + 1];
		final int[] scales = new int[count + 1];
		RowSetMetaDataImpl copy = new RowSetMetaDataImpl() {
			public int getPrecision(int column) {
				return precisions[column];
			}

			public int getScale(int column) {
				return scales[column];
			}
		};
		copy.setColumnCount(count);
		for (int i = 1; i <= count; i++) {
			copy.setColumnName(i, md.getColumnName(i));
			copy.setColumnType(i, md.getColumnType(i));
			copy.setNullable(i, md.isNullable(i));
			precisions[i] = md.getPrecision(i);
			scales[i] = md.getScale(i);
		}
		return copy;
	}
	
	/**
	 * Every mapping name must resolve to a catalog resource, and its database field is added when
	 * one can be made. No bind infos exist here, so null goes to createRdbDataField and the
	 * dependent-field check is skipped.
	 */
	private AttributeContainer createParameterMapping(final String[] mappingNames, final JDynamicQuery jdq, DataDescription dd)
			throws DSException {
		String dSource = jdq.getDataDescription().getDataSourceName();
		JetUUniverse u = jdq.getDataDescription().getCatalog();
		JetUQueriable queriable = (JetUQueriable) u.getQueriableByResourceName(dSource, jdq.getDataDescription().getQueryName());

		AttributeContainer container = new AttributeContainer();
		getAllNeedFormulaMappingNames(mappingNames, dSource, u, container);
		getAllNeedDbFieldMappingNames(jdq, queriable, container);
		executeQuery(jdq.getDataDescription().getCatalog(), jdq.getDataDescription().getDataSourceName(), mappingNames, container);
		addReportFormulas(jdq, container);
		finishContainer(container);
		container.setDisplayMappingNames(mappingNames);
		return createRdbDataField(jdq.getDataDescription().getCatalog(), jdq.getDataDescription().getDataSourceName(), container, mappingNames,
				null, jdq);

	}
	
	/**
	 * Called only after the container is filled, so the formula tools see every mapping added
	 * before this call. The needed formulas they report are added last.
	 */
	private AttributeContainer createRdbDataField(final JetUUniverse u, final String dSource, final AttributeContainer container,
			final String[] mappingNames, final MappingNameBindInfo[] bi, final JDynamicQuery jdq) throws DSException {
		FormulaEnvTools fTools = new FormulaEnvTools(container.getOutputFunctionMappingNames(), new FormulaFetcher4Universe(u, dSource, RawDataQueryTools.getReportDefineJetRptFormulas(jdq)));
		checkDependentFields(bi, fTools);
		createStatement(u, dSource, container, fTools);
		return container;
	}
	
	private void createStatement(final JetUUniverse u, final String dSource, final AttributeContainer container, FormulaEnvTools fTools)
			throws DSException {
		// 目的: 根据需要的公式, 构造出FormulaMapping, 再加入container
		String[] needFormulaNames = fTools.getAllNeedFormulaMappingNames();
		JetUResourceEntity fieldResourceEntity = null;
		for (int i = 0; i < needFormulaNames.length; i++) {
			fieldResourceEntity = (JetUResourceEntity) u.getResourceByName(dSource, null, needFormulaNames[i]);
			if (fieldResourceEntity instanceof JetUFormula) {
				FormulaMapping fm = QueryTransform.createFormulaMapping((JetUFormula) fieldResourceEntity);
				fm.dump();
				container.add(fm);
			}
		}
	}
	
	private void checkDependentFields(final MappingNameBindInfo[] bindInfos, final FormulaEnvTools fTools) {
		// 检查公式依赖的数据库字段是否都在MappingNameBindInfo中
		String[] needDbFieldNames = fTools.getAllNeedDbFieldMappingNames();
		// With null bind infos every dependency passes. Otherwise each needed database field name
		// must equal some bind info's mapping name, ignoring case.
		if (bindInfos != null) {
			for (int i = 0; i < needDbFieldNames.length; i++) {
				if (!containsMappingName(bindInfos, needDbFieldNames[i])) {
					throw new IllegalArgumentException("dependent db field not contained in mapping names : " + needDbFieldNames[i]);
				}
			}
		}
	}

	
	
	/**
	 * Linear case-insensitive scan; an empty array yields false.
	 */
	private boolean containsMappingName(final MappingNameBindInfo[] bindInfos, final String fieldName) {
		for (int i = 0; i < bindInfos.length; i++) {
			if (bindInfos[i].getMappingName().equalsIgnoreCase(fieldName)) return true;
		}
		return false;
	}
	
	private void finishContainer(AttributeContainer o) {
		// 不做任何处理
	}

	/**
	 * Runs no query. It adds a FormulaMapping for each mapping name that resolves to a catalog
	 * formula, in mapping-name order, and ignores all other names.
	 */
	private void executeQuery(final JetUUniverse cat, final String dSource, final String[] mn, AttributeContainer container) throws DSException {
		JetUResourceEntity fieldResourceEntity = null;
		for (String element : mn) {
			fieldResourceEntity = cat.getResourceByName(dSource, null, element);
			if (fieldResourceEntity instanceof JetUFormula) {
				FormulaMapping fm = QueryTransform.createFormulaMapping((JetUFormula) fieldResourceEntity);
				fm.dump();
				container.add(fm);
			}
		}
	}
	
	/**
	 * Keeps only report formulas that are constant or pass-1 and skips all others, following the
	 * iteration order of the map's values.
	 */
	private void addReportFormulas(final JRawDataQuery jdq, AttributeContainer container) throws DSException {
		FormulaMapping fe = null;
		for (JetUFormula ufor : (Collection<JetUFormula>) jdq.getReportFormulas().values()) {
			if (!QueryTransform.isConstantFormula(ufor) && !QueryTransform.isPass1Formula(ufor)) continue;
			fe = QueryTransform.createFormulaMapping(ufor);
			container.add(fe);
		}
	}
	
	/**
	 * Adds one ParameterMapping per parameter description, resolved against the catalog, data
	 * source and queriable; a null or empty value list adds nothing.
	 */
	private void getAllNeedDbFieldMappingNames(final JDynamicQuery query, final JetUQueriable queriable, AttributeContainer container)
			throws DSException {
		ParameterValueList parameterValueList = query.getParameterValues();
		if(parameterValueList != null && parameterValueList.size() > 0) {
			ParamDesc[] paramDesc = parameterValueList.getParameterDescriptions();
			int len = paramDesc.length;
			ParameterMapping parameterMapping = null;
			for(int i = 0; i < len; i++){
				parameterMapping = QueryTransform.createParameterMapping(query.getDataDescription().getCatalog(), query.getDataDescription().getDataSourceName(), queriable, paramDesc[i]);
				container.add(parameterMapping);
			}
		}
	}
	
	/**
	 * An unresolved name stops the parse with IllegalArgumentException naming the name and the
	 * data source. A resolved entity for which no field is made is skipped.
	 */
	private void getAllNeedFormulaMappingNames(final String[] mn, final String dSource, final JetUUniverse u, AttributeContainer container)
			throws DSException {
		JetUResourceEntity fieldResourceEntity = null;
		DSDataField df;
		for (int i = 0; i < mn.length; i++) {
			fieldResourceEntity = (JetUResourceEntity) u.getResourceByName(dSource, null, mn[i]);
				if (fieldResourceEntity == null) throw new IllegalArgumentException(
						"can not found resource entity : [" + mn[i] + "] in database: [" + dSource + "]");
				df = QueryTransform.createRdbDataField(fieldResourceEntity, new Hashtable());
				if (df != null) container.add(df);
		}
	}

}
