package toolkit.db;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import jet.ReportEnv;
import jet.log.JRLogger;

public class DM {

	/**
	 * the root path of the dmt files
	 */
	static String dmPath = ReportEnv.dmPath;
	private static JRLogger logger = JRLogger.getLogger(DM.class.getName());	
	
	/**
	 * @return the path of the dmt, and create its folder under the root path if necessary
	 */
	public synchronized static String getDMTPath(String reportPathName, String reportName) {

		// dmPath and reportPathName are joined with no separator between them.
		File baseFolder = new File(dmPath + reportPathName);	
    	if (!baseFolder.exists()) {
  			baseFolder.mkdirs(); 		
     	} 
     	return dmPath + reportPathName + File.separator + reportName + ".dmt";   
     	
    }
    
  	/**
  	 * @return the path of dmt, and create its folders under the root path if necessary
  	 */
	public synchronized static String getDMTPath(String strModelName, String reportPathName, String reportName) {
		// A null or empty reportPathName falls back to the two-argument form, with the model name
		// used as the folder.
		if (reportPathName != null && !reportPathName.equals("")) {
	    	File baseFolder1 = new File(dmPath + strModelName);
	    	if (!baseFolder1.exists()) {
	    		baseFolder1.mkdirs();
     		}
	    	
	    	File baseFolder2 = new File(dmPath + strModelName + File.separator + reportPathName );
	    	if (!baseFolder2.exists()) {
	    		baseFolder2.mkdirs();
     		}
     		
     		return dmPath + strModelName + File.separator + reportPathName + File.separator + reportName + ".dmt";
     	}
 		else {
 			return getDMTPath(strModelName, reportName);
 		}    	

    }
	
	/**
	 * append a dmt-record to  the specified file
	 */
	public synchronized static void appendToDMT(String fileName, DMTRecord record) {
		try {
			// The file is opened in append mode. newLine comes first, so every record starts on
			// its own line.
			BufferedWriter out = new BufferedWriter(new FileWriter(fileName,true)); 
			out.newLine();
			// Written as start/end/rows/reportName, the layout that DMTRecord.parse reads back.
			out.write(record.getStart() + "/" + record.getEnd() + "/" + record.getRows() + "/" + record.getReportName());
			out.close();
		} catch (Throwable e) { 
			if (logger.isErrorEnabled()) logger.error("",e); 				
		}
	}
    
}
