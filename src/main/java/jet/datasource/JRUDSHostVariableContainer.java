package jet.datasource;

import java.util.Vector;

/**
 * Holds the host variables (parameters) that the parameter string of a user data source names.
 */
public interface JRUDSHostVariableContainer
{
	public Vector getHostVariables();

	/**
	 * Looks up one of the host variables by its name.
	 */
	public JRParameter getHostVariable(String name);
}
