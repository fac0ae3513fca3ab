/*
 * Carries one flag, set and read through its two accessors, for whether this query caches R query
 * results.
 */
package jet.rptservice.engine.accessor.group;

class QueryRuntimeInfo {
	/** 是否本次查询缓存R查询结果 */
	boolean cacheRQuery;
	
	public void setbCacheRQuery(boolean cache){
		cacheRQuery = cache;
	}

	public boolean isCacheRQuery(){
		return cacheRQuery;
	}
}
