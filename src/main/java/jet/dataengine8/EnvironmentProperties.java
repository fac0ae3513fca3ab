package jet.dataengine8;

import java.io.File;
import java.util.Properties;

import jet.Env;
import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

/** The class for productive environment-related properties implement. */

public class EnvironmentProperties implements JEnvironmentProperties {
	/** The system properties container. */
	private static final Properties systemProperties = System.getProperties();

	/** The core home path for the engine. */
	private static String homePath;

	/** The temporary path for the file or cache while processing query. */
	private static String temporaryPath;

	static {
		// Runs before any path is read, so the report home and temporary path below are resolved
		// only after the environment check has been made.
		Env.checkEnv(null);

		String reportHome = Env.getReportHome();
		if (reportHome == null) {
			// With no report home configured, the engine falls back to the JVM working directory.
			homePath = (String) systemProperties.get("user.dir");
		} else {
			homePath = reportHome;
		}
		if (Env.temporaryPath == null) {
			temporaryPath = homePath + "/temp";
		} else {
			temporaryPath = Env.temporaryPath;
		}

		// The temporary folder is created once per class load; a failed mkdirs is not reported, so
		// later file writes in it would fail instead.
		File file = new File(temporaryPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/** Constructor */
	public EnvironmentProperties() {
	}

	/**
	 * Get the core home path for the engine.
	 * 
	 * @return the homePath the core home path
	 */
	public String getHomePath() {
		return homePath;
	}

	/**
	 * Get the temporary path.
	 * 
	 * @return the temporaryPath the path of stored temporary file and cache
	 *         while processing query.
	 */
	public String getTemporaryPath() {
		// the folder the program set last (report home, the engine's setTempPath)
		return Env.temporaryPath == null ? temporaryPath : Env.temporaryPath;
	}

	/**
	 * Get the path of the resources for the capabilities of special RDBMS.
	 * Not supported here: fails when assertions are enabled.
	 * 
	 * @return always null
	 */
	public String getRdbCapabilityResourcePath() {
		assert false;
		return null;
	}

	/**
	 * Get the options for the data cache.
	 * 
	 * @return the data cache option
	 *         <p>
	 * @see jet.dataengine.api.DataCacheOption
	 */
	public DataCacheOption getDataCacheOption() {
		// A new option object on every call, backed by the temporary path; the last argument is 2L
		// * 1024^3 = 2147483648, computed in long because the int product would overflow.
		return new DataCacheOption(getTemporaryPath(), getTemporaryPath(), 1024 * 2, 0, 1,
				100, 2L * (1024 * 1024 * 1024));
	}
}
