/*
 * Describes one resource field: its names, SQL types, format list, whether it is based on a
 * formula, and a kind code fixed at construction from the static constants. The kind can only be
 * read afterwards. Every other property has a setter and starts as null, zero or false.
 */
package jet.rptservice.design;

import java.util.List;

public class ResourceNameInfo {
	private String name;
	private String mappingName;
	private String displayName;
	private String blColumnName;
	private String blDisplayName;
	private int sqlType;
	/**
	 * The same List reference is stored and returned, so a caller's later edits to it show here.
	 */
	private List dataFormat;
	private int baseSqlType;
	private int nameType;
	private boolean basedOnFormula = false;
	
	/**
	 * Kind codes run from -1 for unknown to 4. The constructor stores any int as given, without
	 * checking it against these codes.
	 */
	public static int UNKNOWN =-1;	
	public static int MEASURE = 0;
	public static int DETAILINFO = 1;
	public static int DIMENSION = 2;
	public static int PARAMETER = 3;
	public static int SPECIALFIELD = 4;
	
	/**
	 * The kind is the only value set here, and it has no setter, so it cannot change after
	 * construction.
	 */
	public ResourceNameInfo(int type){
		this.nameType = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getBaseSqlType() {
		return baseSqlType;
	}
	public void setBaseSqlType(int baseSqlType) {
		this.baseSqlType = baseSqlType;
	}
	public String getBlColumnName() {
		return blColumnName;
	}
	public void setBlColumnName(String blColumnName) {
		this.blColumnName = blColumnName;
	}
	public String getBlDisplayName() {
		return blDisplayName;
	}
	public void setBlDisplayName(String blDisplayName) {
		this.blDisplayName = blDisplayName;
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
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public String getMappingName() {
		return mappingName;
	}
	public void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}
	public int getSqlType() {
		return sqlType;
	}
	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
	public int getNameType() {
		return nameType;
	}
	public boolean isBasedOnFormula() {
		return basedOnFormula;
	}
	public void setBasedOnFormula(boolean basedOnFormula) {
		this.basedOnFormula = basedOnFormula;
	}
}
