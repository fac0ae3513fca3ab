/*
 * Hands out OLAP connections and also acts as a JNDI initial-context factory whose context
 * resolves one name back to this same factory. getConnection passes the spec to the shared
 * ConnectionPool, which reuses an idle ConnectionImpl or builds a new one. createConnectionSpec
 * supplies the empty ConnectionSpecImpl property bag that a caller fills before that call.
 * getInitialContext builds a dynamic proxy that implements Context and is backed by
 * ContextHandler, whose lookup maps "JOLAPServer" to the shared factory.
 */
package jet.dataengine8.olap.resource;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionFactory;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;
import jet.dataengine.api.schema.olap.resource.ResourceAdapterMetaData;

public class ConnectionFactoryImpl implements ConnectionFactory, InitialContextFactory {
    
    /**
     * sharedInstance is what both instance() and ContextHandler.lookup return, so all callers
     * share one factory. Both statics are set during class initialization, so every getConnection
     * goes to one pool.
     */
    private static ConnectionFactoryImpl sharedInstance = new ConnectionFactoryImpl();
    private static ConnectionPool connectionPool = ConnectionPool.instance();
    
    /**
     * Return shared instance of ConnectionFactory.
     * 
     * @return the shared connection factory.
     */
    public static ConnectionFactory instance() {
        return sharedInstance;
    }
    
    public Connection getConnection(ConnectionSpec spec) throws DSException {
        return connectionPool.getConnection(spec);
    }

    public ConnectionSpec createConnectionSpec() throws DSException {
        return new ConnectionSpecImpl();
    }

    public ResourceAdapterMetaData getMetaData() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Get a initial context for java naming service.
     * 
     * @param hashtable
     * @return a Context object
     * @exception NamingException
     */
    public Context getInitialContext(Hashtable hashtable) throws NamingException {
        // The Context interface class is loaded once and cached in contextClass. The null loader
        // makes the bootstrap class loader define the proxy class.
        return (Context) Proxy.newProxyInstance(null,
                    new Class [] { contextClass == null ?
                        (contextClass = loadClass("javax.naming.Context")) :
                        contextClass },
                    new ContextHandler());
    }
    
    /**
     * Handler class for the Context proxy returned by this class.
     */
    public class ContextHandler extends BarfingInvocationHandler {
        public Object lookup(String name) throws NamingException {
            // Any other name, including a differently cased one, fails with NamingException, and a
            // null name throws NullPointerException from equals.
            if (!name.equals("JOLAPServer")){
                throw new NamingException();
            }
            return sharedInstance;
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so a missing class
     * surfaces as an Error inside getInitialContext.
     */
    static Class loadClass(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class contextClass;
}
