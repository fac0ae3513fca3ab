package jet.formula;

import jet.connect.DbValue;

/**
 * Where the global variables of compiled formulas live for a scope (the report, or a data
 * container): each is created once with its type, and knows whether it was given its first
 * value.
 */
public interface IGlobalVariableScope {
	public void createGlobalVariable(String name, int iType);

	public boolean isGlobalVariableCreated(String name);

	/**
	 * Creation and the first value are tracked separately, so a created variable may not have its
	 * initial value yet.
	 */
	public boolean isGlobalVarInitiated(String name);

	public void setGlobalVarInitiated(String name, boolean bInitiated);

	public DbValue getGlobalVariable(String name);
}
