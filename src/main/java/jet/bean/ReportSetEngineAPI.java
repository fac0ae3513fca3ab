package jet.bean;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 *
 * <p> Description: ReportSetEngine fascade class while control all multi-report
 */
public interface ReportSetEngineAPI {
                
	/**
	 * Use By User
	 * <br>
	 *@param rptNames report file names which will be run.
	 *@param viewNames corresponding ViewNames for report file name.
	 *@param rlsFlags corresponding Report level security flags.
	 *@param labels corresponding report labels for the report files 
	 *@param plsFlags corresponding if use rptService Report Plsinfos.
	 * please notice :
	 * array below must ensured its asc correspondingsip. 
	 *@param uniqueReportName reportset's unique name its independent from 
	 *report file.
	 *@param hasVPtable DO NOT CHANGE THIS VALUE, ONLY USE INTERNAL
	 */
	public void initReportSetEngine (
		String[] rptNames,
		String[] viewNames,
		boolean[] rlsFlags,
		String[] labels,
		boolean[] plsFlags,
		String uniqueReportName,
		boolean hasVPtable)
		throws EngingPreinitException, JRScheduleException ;

	/**
	 * get ReportEngine
	 *@param rptName report name ;
	 *@return ReportEngine
	 */
	public ReportEngineAPI getReportEngineAPI(String rptName) throws JRScheduleException;

	/**
	 * save all report don't have pls in same ReportSet only in Export flow;
	 */
	
	
	public boolean saveRST() throws Exception;

	
	/**
	 * Counterpart of saveRST; like it, this signals problems by throwing Exception, while
	 * savePLSReportsetResult returns only a flag.
	 */
	public boolean saveRSD()throws Exception;

	/**
	 * Save all report which have pls in same report set ,only in Export flow
	 */
	
	
	public boolean savePLSReportsetResult();

	/**
	 * free all the resource
	 */
	
	public void free();
	
	
	/**
	 * Takes no report name, unlike getReportEngineAPI.
	 */
	public ReportEngineAPI getBurstingReportEngineAPI()throws JRScheduleException;
	
	
	/**
	 * As with initReportSetEngine, viewNames, rlsFlags, labels, plsFlags and rptNames are matched
	 * by index, so they must be given in the same order and with the same length.
	 */
	public void initBurstingReportSetEngine (
			String rptName,
			String[] viewNames,
			boolean[] rlsFlags,
			String[] labels,
			boolean[] plsFlags,
			String[] rptNames,
			DataBlock[] dataBlocks,
			boolean hasVPtable)
	throws EngingPreinitException,JRScheduleException,JRStopEngineException;
		  
		

}
