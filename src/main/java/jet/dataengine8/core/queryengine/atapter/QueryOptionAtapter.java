/*
 * Converts the API-level RawDataQueryOption into the engine's QueryOption by copying each setting
 * through the matching setter.
 */
package jet.dataengine8.core.queryengine.atapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RawDataQueryOption;

public class QueryOptionAtapter {
	/**
	 * maxRows is not among the copied settings, so it stays 0 on the result; object settings such
	 * as the engine info and driver config are shared by reference, not copied.
	 */
	public static QueryOption getOption(RawDataQueryOption rawOption) throws DSException{
		QueryOption option = new QueryOption();
		option.setEngSInfo(rawOption.getEngineInfo());
		option.setFetchSupportInfo(rawOption.isUseFetchSupportInfo());
		option.setIsFastPass(rawOption.isFastPass());
		option.setLazyRun(rawOption.isLazyRun());
		option.setMaxDuration(rawOption.getMaxDuration());
		option.setMaxPageNumber(rawOption.getMaxPageNumber());
		option.setMaxRecords(rawOption.getMaxRecords());
		option.setRecordsPerPage(rawOption.getRecordsPerPage());
		option.setSingleThread(rawOption.isSingleThread());
		option.setIsNoRecrod(rawOption.isNoRecord());
		option.setJdbcDriversConfig(rawOption.getjdbcDriversConfig());
		option.setCacheZip(rawOption.isCacheZip());
		return option;
	}
}
