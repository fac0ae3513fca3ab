/*
 * Builds a new environment-properties object on every call by reflectively instantiating a fixed
 * class name; nothing is cached.
 */
package jet.dataengine.api;

public class EnvironmentPropertiesFactory
{

	public static JEnvironmentProperties getEnviromentProperties()
	{
		try
		{
			return (JEnvironmentProperties) Class.forName("jet.dataengine8.EnvironmentProperties")
					.newInstance();
		} catch (InstantiationException e)
		{
			// With assertions disabled, each failure case returns null to the caller instead of
			// throwing.
			assert false : "create JEnvironmentProperties error.";
			return null;
		} catch (IllegalAccessException e)
		{
			assert false : "create JEnvironmentProperties error.";
			return null;
		} catch (ClassNotFoundException e)
		{
			assert false : "create JEnvironmentProperties error.";
			return null;
		}
	}
}
