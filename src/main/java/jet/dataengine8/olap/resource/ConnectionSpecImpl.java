/*
 * Holds connection settings as a name-to-object map backed by Properties, using get and put
 * directly so values need not be strings. A name that was never set yields null.
 */
package jet.dataengine8.olap.resource;

import java.util.Properties;

import jet.dataengine.api.schema.olap.resource.ConnectionSpec;

public class ConnectionSpecImpl implements ConnectionSpec {
    private Properties properties;
    
    public ConnectionSpecImpl(){
        this.properties = new Properties();
    }

    public Object getProperty(String propertyName) {
        return this.properties.get(propertyName);
    }

    /**
     * Properties is a Hashtable, so a null name or a null value throws NullPointerException.
     */
    public void setProperty(String propertyName, Object property) {
        this.properties.put(propertyName, property);
    }

}
