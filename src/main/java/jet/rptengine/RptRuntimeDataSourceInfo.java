package jet.rptengine;

import java.util.Hashtable;

/**
 * The compiled formula classes of a report on a data source: the class of its computed fields,
 * and a class of on-the-fly formulas for each query and business view.
 */
public class RptRuntimeDataSourceInfo {

	private String dataSourceName;
	private Class cfJavaFormulaClass;
	private Hashtable flyJavaFormulaClasses = new Hashtable();

	public RptRuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public Class getCFJavaFormulaClass() {
		return cfJavaFormulaClass;
	}

	public void setCFJavaFormulaClass(Class c) {
		cfJavaFormulaClass = c;
	}

	private static String key(String queryName, String blName) {
		return queryName + "\u0000" + blName;
	}

	public Class getFlyJavaFormulaClass(String queryName, String blName) {
		return (Class) flyJavaFormulaClasses.get(key(queryName, blName));
	}

	public void setFlyJavaFormulaClass(String queryName, String blName, Class c) {
		if (c == null)
			flyJavaFormulaClasses.remove(key(queryName, blName));
		else
			flyJavaFormulaClasses.put(key(queryName, blName), c);
	}
}
