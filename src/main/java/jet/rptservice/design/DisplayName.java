/*
 * Describes one named field. It holds the field's mapping and display names, its bl-prefixed names
 * and its SQL and base SQL types. It also holds which operations it allows (sort, filter, search,
 * goto), its data format, and details such as aggregate function, formula expression, data source
 * and query. Most setters are protected, so values are filled in from this package or subclasses
 * while outside callers mostly read them. nameType holds one of the NAME_TYPE_ codes, and resource
 * properties are looked up by name through getProperty once a table has been supplied.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.List;

import jet.controls.JetProperty;

public class DisplayName {
	/**
	 * Codes for nameType. Their values do not follow declaration order (parameter is 8, dimension
	 * is 3), and the fields are not final, so any code can reassign them.
	 */
	public static int NAME_TYPE_DBFIELD = 0;
	public static int NAME_TYPE_SUMMARY = 1;
	public static int NAME_TYPE_FORMULA = 2;
	public static int NAME_TYPE_PARAMETER = 8;
	public static int NAME_TYPE_SPECIALFIELD = 9;
	public static int NAME_TYPE_DIMENSION = 3;
	public static int NAME_TYPE_DETAILINFO = 4;
	public static int NAME_TYPE_MEASURE = 5;
	public static int NAME_TYPE_DYNAMIC_FORMULA = 6;
	public static int NAME_TYPE_DYNAMIC_MEASURE = 7;
	private String mappingName;
	private String displayName;
	private String blColumnName;
	private String blDisplayName;
	private String blQualifiedDispName;
	private boolean canSort;
	private boolean canFilter;
	private boolean canSearch;
	private boolean canGoto;
	/**
	 * Stored separately from baseSqlType; no relation between the two is enforced here, and both
	 * start at 0.
	 */
	private int sqlType;
	private List dataFormat;
	private Hashtable resourceProperties;
	private int baseSqlType;
	private int nameType;
	private boolean fromBl;
	private String basedQualifiedDispName;
	private String aggFunc;
	private String fmlExp;
	private String datasourceName;
	private String queryName;
	private String blName;
	/**
	 * Starts at -1 until setSpecialFieldType is called, unlike the other int fields, which start
	 * at 0.
	 */
	private int specialFieldType = -1;
	private String cfStr;

	public String getBlColumnName() {
		return blColumnName;
	}

	protected void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlDisplayName() {
		return blDisplayName;
	}

	protected void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
	}

	public boolean isCanFilter() {
		return canFilter;
	}

	protected void setCanFilter(boolean canFilter) {
		this.canFilter = canFilter;
	}

	public boolean isCanSearch() {
		return canSearch;
	}

	protected void setCanSearch(boolean canSearch) {
		this.canSearch = canSearch;
	}

	public boolean isCanSort() {
		return canSort;
	}

	protected void setCanSort(boolean canSort) {
		this.canSort = canSort;
	}

	/**
	 * The trace message is built and written only when level 6 tracing is on, so nothing is
	 * concatenated otherwise.
	 */
	public boolean isCanGoto() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DisplayName.isCanGoto()..., displayName: " + displayName + " return: " + canGoto);
		return canGoto;
	}

	protected void setCanGoto(boolean canGoto) {
		this.canGoto = canGoto;
	}

	public List getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(List dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getDisplayName() {
		return displayName;
	}

	protected void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getMappingName() {
		return mappingName;
	}

	protected void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	public int getSqlType() {
		return sqlType;
	}

	protected void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

	public int getBaseSqlType() {
		return baseSqlType;
	}

	protected void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}

	public int getNameType() {
		return nameType;
	}

	protected void setNameType(int nameType) {
		this.nameType = nameType;
	}

	public String getBlQualifiedDispName() {
		return blQualifiedDispName;
	}

	protected void setBlQualifiedDispName(String blQualifiedDispName) {
		this.blQualifiedDispName = blQualifiedDispName;
	}

	public boolean isFromBl() {
		return fromBl;
	}

	protected void setFromBl(boolean fromBl) {
		this.fromBl = fromBl;
	}

	public String getAggFunc() {
		return aggFunc;
	}

	public void setAggFunc(String aggFunc) {
		this.aggFunc = aggFunc;
	}

	public String getBasedQualifiedDispName() {
		return basedQualifiedDispName;
	}

	public void setBasedQualifiedDispName(String basedQualifiedDispName) {
		this.basedQualifiedDispName = basedQualifiedDispName;
	}

	public String getFmlExp() {
		return fmlExp;
	}

	public void setFmlExp(String fmlExp) {
		this.fmlExp = fmlExp;
	}

	protected String getBlName() {
		return blName;
	}

	protected void setBlName(String blName) {
		this.blName = blName;
	}

	protected String getDatasourceName() {
		return datasourceName;
	}

	protected void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	protected String getQueryName() {
		return queryName;
	}

	protected void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getCFStr() {
		return cfStr;
	}

	protected void setCFStr(String s) {
		cfStr = s;
	}

	public int getSpecialFieldType() {
		return specialFieldType;
	}

	public void setSpecialFieldType(int specialFieldType) {
		this.specialFieldType = specialFieldType;
	}

	/**
	 * Keeps the caller's table itself, so later changes to it show up through getProperty.
	 */
	protected void putResourceProperties(Hashtable properties) {
		resourceProperties = properties;
	}

	/**
	 * Requires putResourceProperties first: with no table the lookup throws NullPointerException.
	 * A null propertyName also throws, because Hashtable rejects null keys. Returns null when the
	 * name is absent.
	 */
	public JetProperty getProperty(String propertyName) {
		return (JetProperty) resourceProperties.get(propertyName);
	}

}
