/*
 * Declares a session against an OLAP source, set up from a ConnectionSpec. It lists schemas, cubes
 * and dimensions and has a current schema that can be changed. It creates cubes and the query
 * objects built on them: constants, cube views, dimension views and edge views. It also hands out
 * its QueryTransactionManager, its metadata and its member object factories, and it ends through
 * close or abort.
 */
package jet.dataengine.api.schema.olap.resource;

import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.JOlapSchema;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.MemberObjectFactories;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransactionManager;

public interface Connection
{
	/**
	 * abort is the only method here that declares no checked exception, so cleanup code can call
	 * it without a try block.
	 */
	public void abort();
	public void close() throws DSException;
	public Constant createConstant() throws DSException;
	public JCube createCube(String name) throws DSException;
	public JCube createCube(String name, Object data) throws DSException;
	public CubeView createCubeView(JCube JCube) throws DSException;
	public DimensionView createDimensionView(JDimension dimension) throws DSException;
	public EdgeView createEdgeView() throws DSException;
	public Collection getCubes() throws DSException;
	public JOlapSchema getCurrentSchema() throws DSException;
	public Collection getDetailInfo() throws DSException;
	public Collection getDimensions() throws DSException;
	public MemberObjectFactories getMemberObjectFactories() throws DSException;
	public ConnectionMetaData getMetaData() throws DSException;
	public QueryTransactionManager getQueryTransactionManager() throws DSException;
	public List getSchemas() throws DSException;
	public void initConnectionSpec(ConnectionSpec spec) throws DSException;
	public void setCurrentSchema(JOlapSchema schema) throws DSException;
}
