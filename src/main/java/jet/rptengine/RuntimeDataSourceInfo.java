package jet.rptengine;

import jet.formula.IGlobalVariableScope;

/**
 * What the engine keeps for a data source while reports run on it: the compiled class of its
 * Java formulas and the scope of its global variables.
 */
public class RuntimeDataSourceInfo {

	private String dataSourceName;
	private Class javaFormulaClass;
	/**
	 * The constructor sets neither value, so both getters answer null until their setters run. A
	 * setter given null clears the value again.
	 */
	private IGlobalVariableScope globalVariableScope;

	public RuntimeDataSourceInfo(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public Class getJavaFormulaClass() {
		return javaFormulaClass;
	}

	public void setJavaFormulaClass(Class c) {
		javaFormulaClass = c;
	}

	public IGlobalVariableScope getIGlobalVariableScope() {
		return globalVariableScope;
	}

	public void setIGlobalVariableScope(IGlobalVariableScope scope) {
		globalVariableScope = scope;
	}
}
