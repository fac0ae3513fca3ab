package jet.dataengine.api;

/**
 * JEnvironMentProperties : used for get environment paramter such as home/temporary path
 */
public interface JEnvironmentProperties
{

	/**
	 * return the path of home
	 * @return String
	 */
	public String getHomePath();

	/**
	 * return the path of temporary
	 * @return String
	 */
	public String getTemporaryPath();
	
	/**
	 * return DataCacheOption setting of JRS server
	 */
	public DataCacheOption getDataCacheOption();
	
}
