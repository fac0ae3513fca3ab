/*
 * Chooses and builds the query engine for a raw data query. getInstance first sends XML-backed
 * data source queries and demand queries to the XML engine. Limited data source queries go to
 * ProductQueryEngineImpl, except dynamic ones whose data-description type is not one of three
 * codes. Every other query is turned into an AQueryInfo by QueryTransform, and createQueryEngine
 * maps that info's type code to a concrete engine. buildSortVectors turns a sort expression into
 * matching column and direction lists for the result-set engines, and the class keeps no state
 * between calls.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.impl.ConstantformulaQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.DemandQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.OOJDBCQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ProductQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.UDResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.XMLDataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

public final class QueryEngineFactory {

    /**
     * Picks the engine by queryInfo.queryInfoType(). Each case casts to one AQueryInfo subclass,
     * so the transform must have built the subclass that matches the code, or a ClassCastException
     * is thrown.
     */
    private static JQueryEngine createQueryEngine(JRawDataQuery query, AQueryInfo queryInfo, ITupleExpression targetTupleStruc, ISortExpression sortExpression) throws DSException {

        switch (queryInfo.queryInfoType()) {
        case 4096:
            return new DemandQueryEngineImpl((DemandQueryInfo) queryInfo);

        // These four codes get a ResultSetQueryEngineImpl built from a ResultSetQueryInfo plus
        // sort vectors. A ConditionException raised while building the vectors is wrapped as
        // DSException 2902.
        case 81920:
        case 1130496:
        case 2179072:
        case 134299648:
            try {
                // The cast requires query to be a DynamicQuery whenever one of these codes comes
                // up.
                return new ResultSetQueryEngineImpl((ResultSetQueryInfo) queryInfo, buildSortVectors((DynamicQuery) query, sortExpression));
            } catch (ConditionException e) {
                throw new DSException(2902, e);
            }
        // Same construction and error wrapping as above, but the info is cast to UDCatQueryInfo.
        case 147456:
        case 1196032:
        case 2244608:
        case 4341760:
        case 67256320:
            try {
                return new ResultSetQueryEngineImpl((UDCatQueryInfo) queryInfo, buildSortVectors((DynamicQuery) query, sortExpression));
            } catch (ConditionException e) {
                throw new DSException(2902, e);
            }
        case 278528:
            return new ConstantformulaQueryEngineImpl((ConstantformulaQueryInfo) queryInfo);
        case 540672:
            return new UDResultSetQueryEngineImpl((UDResultSetQueryInfo) queryInfo);
        case 16785408:
            return new OOJDBCQueryEngineImpl((OOJDBCQueryInfo) queryInfo);
        // An unknown code fails the assertion, which names the info class, when assertions are on.
        // With assertions off, a bare RuntimeException is thrown, so this method never returns
        // null.
        default:
            assert false : "Unknow QueryInfo! " + queryInfo.getClass().getName();
            throw new RuntimeException();
        }
    }


    /*
	 * An ISetExpression instance has stored all the sort information, 
	 * it can be iterated to built the sort vectors, which can be used to open the ResultSet.
     */
	private static Vector<String>[] buildSortVectors(DynamicQuery query,
			ISetExpression expression) throws DSException, ConditionException {
		Vector<String> vecCol = null;
		Vector<String> vecDir = null;

		// Only these three data-description types get sort vectors; for any other type the method
		// returns null instead of an array.
		int type = query.getDataDescription().getType();
		if (type != 1840903
				&& type != 1959688
				&& type != 3933963) {
			return null;
		}

		JetUUniverse catalog = query.getDataDescription().getCatalog();
		String resourceName = query.getDataDescription().getDataSourceName();
		// The data source's connection type decides the path: a JDBC connection gets vectors, and
		// any other connection is rejected at the else branch.
		JetUConnection conn = catalog.getDatabase(resourceName)
				.getConnection();

		if (conn instanceof JetUJDBCConnection) {
			JetUJDBCConnection jdbcConn = (JetUJDBCConnection) conn;
			// Both vectors are created before the null check, so a null expression returns two
			// empty vectors rather than null.
			vecCol = new Vector<String>();
			vecDir = new Vector<String>();
			if(expression != null){
				JRdbConnection rdbConn = QueryTransform.parseConnection(jdbcConn);
				// Translating the expression into SQL sort text works as a guard. If the text is
				// blank after trimming, IllegalArgumentException is thrown before any vector entry
				// is added.
				if (StringTools.isEmptyStringWithTrim(ExpPushDownParser.getInstance(expression, 
                	new ResourceContainer(catalog, resourceName, query.getParameterValues()), rdbConn, jdbcConn.getSupportInfo()).getSQLSortString()))
					throw new IllegalArgumentException();
				// Only a sort expression adds entries. Any other set expression that passed the
				// pushdown check leaves both vectors empty.
				if (ExpressionToolKit.isSortExp(expression.expressionType())) {				
					ISortOperator sortop = (ISortOperator) ((ISortExpression) expression).getOperator();				
					ISortInformationCollector sortInfoCol = (ISortInformationCollector)sortop.getOperatorInformation();				
					int fieldCount = sortInfoCol.size();				
					for(int i =0;i < fieldCount;i++){
						ISortInformation sortInfo = sortInfoCol.getSortInformation(i);
						int sortType = sortInfo.getSortType();
						// 1 is ascending, 2 is descending
						if (sortType == 1 || sortType == 2) {
							// Columns and directions are added in pairs, so index i in both
							// vectors always describes the same field. For example, fields a, b
							// and c with sort types 1, 0 and 2 give [a, c] and [ASC, DESC].
							vecCol.add(sortInfo.getReference().getName());
							vecDir.add(sortType == 1 ? "ASC" : "DESC");
						}
					}
				}
			}
		} else {
			throw new IllegalArgumentException();
		}
		// Index 0 holds column names and index 1 holds directions; the cast of the generic array
		// is unchecked.
		return (Vector<String>[]) new Vector[] { vecCol, vecDir };
	}

    /**
     * fetchMessage is handed to QueryTransform or ProductQueryEngineImpl, and isLimited only
     * matters for data source queries. Every path returns a newly built engine or throws, because
     * createQueryEngine throws on unknown codes.
     */
    public static JQueryEngine getInstance(JRawDataQuery query, ITupleExpression targetTupleStruc,
            ISortExpression sortExpression,
            boolean isLimited, FetchMessage fetchMessage) throws DSException {
        JQueryEngine queryEngine = null;

        //XML data sources use the XMLDataSourceQueryEngine.
        if (query instanceof DataSourceQuery 
        		&& !(query instanceof DynamicQuery))
        {
        	DataSourceQuery dsQuery = (DataSourceQuery) query;
        	
            // The XML engine is used only when the connection is XML and the named queriable is a
            // JetUQuery. Otherwise the query falls through to the limited and dynamic routing
            // below.
            if (dsQuery.getCatalog().getDatabase(dsQuery.getDataSourceName())
            		.getConnection() instanceof JetUXMLConnection
                && dsQuery.getCatalog().getQueriableByResourceName(
                        dsQuery.getDataSourceName(), dsQuery.getQueryName()) instanceof JetUQuery)
            {
            	QueryTransform transform = new QueryTransform();
                AQueryInfo queryInfo = transform.getQueryInfo(query, targetTupleStruc, sortExpression, fetchMessage);

                return new XMLDataSourceQueryEngineImpl((XMLDataSourceQueryInfo) queryInfo);
            }
        }
        else if (query instanceof DemandQuery)
        {
        	DemandQuery demandQuery = (DemandQuery) query;

            // Demand queries on an XML connection need no queriable check. Other demand queries
            // fall through to the routing below.
            if (demandQuery.getCatalog().getDatabase(demandQuery.getDataSourceName())
            		.getConnection() instanceof JetUXMLConnection) 
            {
				QueryTransform transform = new QueryTransform();
				AQueryInfo queryInfo = transform.getQueryInfo(query, targetTupleStruc, sortExpression, fetchMessage);

				return new XMLDataSourceQueryEngineImpl((XMLDataSourceQueryInfo) queryInfo);
            }
        }

        // A limited data source query bypasses QueryTransform unless it is dynamic and its type
        // lies outside the three codes below.
        if (isLimited && query instanceof DataSourceQuery)
        {
            if (query instanceof DynamicQuery)
            {
                int type = ((DynamicQuery) query).getDataDescription().getType();
                
                // These are the same three type codes that buildSortVectors accepts. Limited
                // dynamic queries of those types go to ProductQueryEngineImpl, and all other types
                // are transformed.
                if (type != 1959688 && type != 1840903 && type != 3933963) {
                    QueryTransform transform = new QueryTransform();
                    AQueryInfo queryInfo = transform.getQueryInfo(query, targetTupleStruc, sortExpression, fetchMessage);
                    queryEngine = createQueryEngine(query, queryInfo, targetTupleStruc, sortExpression);
                } else {
                    DataSourceQuery dsQuery = (DataSourceQuery) query;
                    queryEngine = new ProductQueryEngineImpl(dsQuery,
                            targetTupleStruc,
                            sortExpression,
                            fetchMessage);
                }
            }
            else //Datasource query engine
            {
                DataSourceQuery dsQuery = (DataSourceQuery) query;
                queryEngine = new ProductQueryEngineImpl(dsQuery,
                                targetTupleStruc,
                                sortExpression,
                                fetchMessage);
            }
        } else //Dynamic Query Engine
        {
            // Non-limited queries and queries that are not data source queries end up here,
            // including demand queries without an XML connection.
            QueryTransform transform = new QueryTransform();
            AQueryInfo queryInfo = transform.getQueryInfo(query, targetTupleStruc, sortExpression, fetchMessage);
            queryEngine = createQueryEngine(query, queryInfo, targetTupleStruc, sortExpression);
        }
        return queryEngine;
    }
}
