/*
 * Declares the entry point that creates a ConnectionSpec, opens a Connection from it, and builds a
 * JNDI Context from a Hashtable of environment entries.
 */
package jet.dataengine.api.schema.olap.resource;

import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NamingException;
import jet.dataengine.api.DSException;

public interface ConnectionFactory
{
	public ConnectionSpec createConnectionSpec() throws DSException;
	public Connection getConnection(ConnectionSpec spec) throws DSException;
	public Context getInitialContext(Hashtable hashtable) throws NamingException;
	public ResourceAdapterMetaData getMetaData() throws DSException;
}
