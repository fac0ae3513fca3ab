package jet.dataengine8.core.queryengine.impl;

import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;

/**
 * Runs a query on the object JDBC driver: ResultSetTools hands the statement the tables, links,
 * parameters and filters of the query in place of SQL text, and the rows come back as for any
 * other data source query.
 */
public class OOJDBCQueryEngineImpl extends DataSourceQueryEngineImpl {

    /**
     * Takes the query info as it is; every step of running the query is inherited from
     * DataSourceQueryEngineImpl.
     */
    public OOJDBCQueryEngineImpl(OOJDBCQueryInfo queryInfo) {
        super(queryInfo);
    }
}
