package jet.dataengine.util.dbresource.types;

import jet.dataengine.api.DSException;

/**
 * Subclasses fill cache in loadResource; saveResource writes whichever cache is current, set by
 * load or setCache.
 */
abstract class LoadAndSaveResource {
	DBResourceCache cache;
	/**
	 * 从指定文件中读出资源到cache中.
	 * @param fileName String
	 * @return DBResourceCache
	 */
	abstract DBResourceCache loadResource(String fileName) throws DSException;
	/**
	 * 把cache中的资源保存到指定文件中.
	 * @param  fileName String
	 * @throws DSException
	 */
	abstract void saveResource(String fileName) throws DSException;
	//get the cache
	DBResourceCache getCache(){
		return cache;
	}
	//set the cache
	void setCache(DBResourceCache ce){
		cache=ce;
	}
}
