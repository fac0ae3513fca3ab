/*
 * Represents one pooled OLAP connection that holds a list of schemas, tracks which one is current,
 * and creates query objects such as dimension views, edge views and constants. close does not tear
 * anything down. It returns the object to ConnectionPool's idle list so a later getConnection can
 * hand it out again, with its schema list and current schema left as they were. createEdgeView
 * depends on getCurrentSchema, which falls back to the first listed schema when none was chosen.
 */
package jet.dataengine8.olap.resource;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JOlapSchema;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;
import jet.dataengine.api.schema.olap.resource.Connection;
import jet.dataengine.api.schema.olap.resource.ConnectionMetaData;
import jet.dataengine.api.schema.olap.resource.ConnectionSpec;
import jet.dataengine8.olap.metadata.MemberObjectFactoriesImpl;
import jet.dataengine8.olap.query.querycoremodel.ConstantImpl;
import jet.dataengine8.olap.query.querycoremodel.DimensionViewImpl;
import jet.dataengine8.olap.query.querycoremodel.EdgeViewImpl;
import jet.dataengine8.olap.query.querytransaction.QueryTransactionManagerImpl;

public class ConnectionImpl implements Connection {
    
    /**
     * Holds JOlapSchema objects despite its name, and getSchemas, getCurrentSchema and
     * setCurrentSchema all read it. Nothing in this class adds to it.
     */
    private LinkedList connections = new LinkedList();
    private JOlapSchema currentSchema;
    
    /**
     * Package-private, so code outside this package obtains instances through
     * ConnectionPool.getConnection.
     */
    ConnectionImpl() {
    }
    
    public void abort() {
    }

    /**
     * Returns this connection to the shared pool. The pool will not list the same object twice as
     * idle, so calling close twice still leaves a single idle entry.
     */
    public void close() throws DSException {
        ConnectionPool.instance().releaseConnection(this);        
    }
    
    /**
     * Empty: the pool calls this on every hand-out, so the spec passed to getConnection has no
     * effect on the connection.
     */
    public void initConnectionSpec(ConnectionSpec spec) throws DSException {
    }

    public ConnectionMetaData getMetaData() throws DSException {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a copy, so callers may modify the result without changing this connection's schema
     * list.
     */
    public List getSchemas() throws DSException {
        return new LinkedList(this.connections);
    }

    /**
     * Picks the first schema lazily and caches it. For example, with schemas [A, B] and none set,
     * the first call returns A, and later calls keep returning A. With an empty list it throws
     * OLAPException 3080.
     */
    public JOlapSchema getCurrentSchema() throws DSException{
        if(this.currentSchema != null){
            return this.currentSchema;
        } else if (!this.connections.isEmpty()){
            this.currentSchema = (JOlapSchema) this.connections.get(0);
            return this.currentSchema;
        } else {
            throw new OLAPException(3080);
        }
    }

    /**
     * Only a schema already in the list, matched by equals through contains, can become current.
     * Otherwise OLAPException 3081 is thrown, carrying the schema's name.
     */
    public void setCurrentSchema(JOlapSchema schema) throws DSException{
        if(schema == null){
            throw new IllegalArgumentException();
        }
        if(this.connections.contains(schema)){
            this.currentSchema = schema;
        } else {
            throw new OLAPException(3081, new String[]{schema.getName()});
        }
    }

    public Collection getDimensions() throws DSException {
        return null;
    }

    public Collection getCubes() throws DSException {
        return null;
    }

    public CubeView createCubeView(JCube JCube) throws DSException {
        return null;
    }

    public DimensionView createDimensionView(JDimension dimension) throws DSException {
        return new DimensionViewImpl(dimension);
    }

    /**
     * Needs a current schema, so this fails with OLAPException 3080 when the connection has no
     * schemas. The view is built from the schema's qualified name and its plain name.
     */
    public EdgeView createEdgeView() throws DSException {
        JOlapSchema schema = this.getCurrentSchema();
        return new EdgeViewImpl(schema.getQualifyName(), schema.getName());
    }

    public Constant createConstant() throws DSException {
        return new ConstantImpl();
    }

    public MemberObjectFactories getMemberObjectFactories() throws DSException {
        return MemberObjectFactoriesImpl.getInstance();
    }

    public QueryTransactionManager getQueryTransactionManager()
            throws DSException {
        // A new transaction manager is made on each call, so two calls never share one.
        return new QueryTransactionManagerImpl();
    }


    public JCube createCube(String name) throws DSException {
        // TODO Implement method
        return null;
    }

    public JCube createCube(String name, Object data) throws DSException {
        // TODO Implement method
        return null;
    }

    public Collection getDetailInfo() throws DSException {
        // TODO Implement method
        return null;
    }

}
