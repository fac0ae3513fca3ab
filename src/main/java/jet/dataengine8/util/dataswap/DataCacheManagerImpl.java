package jet.dataengine8.util.dataswap;

import com.mirevo.dataservice.relational.RelationOption;

/**
 * Hands out the data caches that hold the rows of the relation pools.
 */
public class DataCacheManagerImpl {

	private static final DataCacheManagerImpl instance = new DataCacheManagerImpl();

	private DataCacheManagerImpl() {
	}

	public static DataCacheManagerImpl getInstance() {
		return instance;
	}

	/**
	 * A cache of the default sizes, unzipped.
	 */
	public IDataCache getDataCache() {
		return getDataCache(RelationOption.DefaultLevelOneMemorySize,
				RelationOption.DefaultLevelTwoMemorySize, false, false);
	}

	/**
	 * @param levelOneSize memory in KB for records kept as they are
	 * @param levelTwoSize further memory in KB
	 * @param zip whether records swapped to disk are compressed
	 * @param onDisk whether every record goes to disk at once
	 */
	public IDataCache getDataCache(int levelOneSize, int levelTwoSize, boolean zip, boolean onDisk) {
		// Negative sizes count as 0, and the sum is widened to long before the KB-to-bytes step so
		// it cannot overflow int. For example, 1024 and 2048 KB give 3,145,728 bytes. onDisk
		// always gives 0 bytes of memory.
		long memory = onDisk ? 0 : ((long) Math.max(levelOneSize, 0) + Math.max(levelTwoSize, 0)) * 1024L;
		return new DataCache(memory, zip);
	}
}
