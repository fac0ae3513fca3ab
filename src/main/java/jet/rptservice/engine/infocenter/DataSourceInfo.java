/*
 * Holds one data source's name, an optional input stream factory and one QueryInfo per table name,
 * each QueryInfo built with this source's name.
 */
package jet.rptservice.engine.infocenter;

import java.util.HashMap;

import jet.datasource.InputStreamFactory;

public class DataSourceInfo
{
	private String dataSourceName;
	
	//key:tableName -> queryInfo
	private HashMap queryInfos;
	private InputStreamFactory streamFactory;
	
	public DataSourceInfo(String dataSourceName)
	{
		super();		
		this.dataSourceName = dataSourceName;		
	}
	
	public String getDataSourceName()
	{
		return dataSourceName;
	}
	
	public QueryInfo getQueryInfo(String tableName)
	{
		if(queryInfos == null)
			return null;
		return (QueryInfo)queryInfos.get(tableName);
	}
	
	/**
	 * Always creates a fresh QueryInfo and replaces any earlier one for the same table name; the
	 * map is created on first use, and getQueryInfo returns null until then.
	 */
	public QueryInfo addQueryInfo(String tableName)
	{
		if(queryInfos == null)
			queryInfos = new HashMap();
		
		QueryInfo queryInfo = new QueryInfo(dataSourceName, tableName);
		this.queryInfos.put(tableName, queryInfo);
		return queryInfo;
	}
	
	public void setStreamFactory(InputStreamFactory streamFactory) {
		this.streamFactory = streamFactory;
	}
	
	public InputStreamFactory getStreamFactory() {
		return streamFactory;
	}
	
}
