/*
 * Named Object properties, used to open or set up a Connection.
 */
package jet.dataengine.api.schema.olap.resource;

public interface ConnectionSpec
{
	public Object getProperty(String propertyName);
	public void setProperty(String propertyName, Object property);
}
