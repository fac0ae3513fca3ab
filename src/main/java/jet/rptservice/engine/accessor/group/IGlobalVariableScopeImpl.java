/*
 * Stores formula global variables by name, each as a typed DbValue with an initiated flag, and
 * answers lookups for unknown names with false or null.
 */
package jet.rptservice.engine.accessor.group;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.IGlobalVariableScope;

public class IGlobalVariableScopeImpl implements IGlobalVariableScope {
	/**
	 * Each entry is a two-slot array: [0] holds the DbValue from DataTypeDef.makeData and [1] a
	 * Boolean initiated flag.
	 */
	Hashtable variables = new Hashtable();
	int booleanValue = 0x00000000;
	
	public void createGlobalVariable(String name, int iType){
		DbValue value = DataTypeDef.makeData(iType);
		Object[] vars = new Object[2];
		vars[0] = value;
		vars[1] = new Boolean(false);
		// Creating a name that already exists replaces its value and resets its flag to false.
		variables.put(name, vars);
	}
	
	public boolean isGlobalVariableCreated(String name){
		return variables.containsKey(name);
	}
	
	public boolean isGlobalVarInitiated(String name){
		boolean bInitiated = false;
		Object[] vars = (Object[])variables.get(name);
		if (vars != null) bInitiated = ((Boolean)vars[1]).booleanValue();
		return bInitiated;
	}
	
	public void setGlobalVarInitiated(String name, boolean bInitiated){
		Object[] vars = (Object[])variables.get(name);
		if (vars != null) vars[1] = new Boolean(bInitiated);
	}
	
	public DbValue getGlobalVariable(String name){
		DbValue value = null;
		Object[] vars = (Object[])variables.get(name);
		if (vars != null)
			value = (DbValue)vars[0];
		return value;
	}
}
