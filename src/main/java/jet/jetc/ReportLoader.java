package jet.jetc;

import jet.util.EnginePerformance;

/**
 * The loader of reports and catalogs that goes through the cache of the engine (the JetCManager
 * registered with setJetCManager) when there is one.
 */
public class ReportLoader extends LoaderNoCache
{
	public ReportLoader(String file)
	{
		// Both constructors mark the loader cacheable, so its loads may go through the registered
		// cache.
		super(file);
		isCacheable = true;
	}

	public ReportLoader(String dir, String file)
	{
		super(dir, file);
		isCacheable = true;
	}

	/**
	 * Registers the cache that every ReportLoader loads through.
	 */
	public static void setJetCManager(EnginePerformance manager)
	{
		// Static, so one registration serves every ReportLoader.
		performance = manager;
	}
}
