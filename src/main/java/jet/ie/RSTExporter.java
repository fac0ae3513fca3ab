/*
 * Declares how report data is saved as an RST file. Setters supply the file name, communicators,
 * NLS managers, catalog path and report information, and saveRSTFile does the writing. zipRST
 * selects compression, and clear is the only member with no argument or declared result.
 */
package jet.ie;

import java.util.Map;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

public interface RSTExporter {

	public void setFileName(String fileName);
	
	public void setCommunicators(String reportID, String saveFileName, Communicator comm) throws VersionException ;

	public void setNLSManager(String reportID, String saveFileName, JFieldValueNLSManager nlsManager);

	public void setCatalogPath(String catalogPath);
	
	public void setReportInfos(Map infos);
	
	public void setReportAttachInfos(Map infos);
	
	public void saveRSTFile() throws VersionException, JRStopEngineException;
	
	/**
	 *  RST file compression or not
	 */
	public void zipRST(boolean b) ;
	
	public void clear() ;

}
