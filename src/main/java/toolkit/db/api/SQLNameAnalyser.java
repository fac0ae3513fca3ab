package toolkit.db.api;

/**
 * This interface fills SQL name mapping info.<br>
 *
 */
public interface SQLNameAnalyser 
{
	/**
	 * Fills the given SQLMapInfo.
	 *
	 * @param sqlMapInfo SQLMapInfo which will be filled.
	 * @param parms QueryInfo parameters might have influence on SQL Map.
	 */
	public abstract void getSQLMapInfo(SQLMapInfo sqlMapInfo, ParameterInfo[] parms);

}
