package jet.bean;

import com.mirevo.util.JRLog;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.RandomInputable;

/**
 * Previews the result of a report that was saved as a result set (RST).
 * <P>Load a saved result set:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<code>JRSetResultViewer rst = new JRSetResultViewer("test.rst");</code><br>
 * The report information can be read, for example:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<code>Map t_Map = rst.getReportInfo();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;Iterator t_Iter = t_Map.entrySet().iterator();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;while(t_Iter.hasNext()){<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Map.Entry t_Entry = (Map.Entry)t_Iter.next();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;System.out.println(" KEY:"+(String) t_Entry.getKey());<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Vector t_V = (Vector)t_Entry.getValue();<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if(t_V != null){<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;for(int i=0; i&lt;t_V.size(); i++){ <br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Object t_Obj = t_V.elementAt(i);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;if(t_Obj != null){<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;String[] t_Info = (String[])t_Obj;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;for(int j=0; j&lt;t_Info.length; j++)<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;System.out.print(" :"+t_Info[j]);<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&rbrace;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&rbrace;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&rbrace;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&rbrace;<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;&rbrace;</code><br>
 * To view one report, use:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<code>JRResultViewer viewer = rst.getResultViewer("Group","Detail");</code><br>
 * To reduce the information printed on the console while running, set:<br>
 * &nbsp;&nbsp;&nbsp;&nbsp;<code>rst.setShowInfoLevel(JRSetResultViewer.vError);</code>
 */
public class JRSetResultViewer
{
    /** set main path information in Internet Explorer */
    public static final int IE        = 0;
    
    /** set main path information in Netscape Navigator */
    public static final int NETSCAPE  = 1;
    
    /** show none of the informations */
    public static final int vOff	  = 0;
    
    /** show debug informations */
    public static final int vDebug	  = 1;
    
    /** show error informations */
    public static final int vError	  = 4;


	/**
	 * String : Report File Name( full name)
	 */
    private String filePath  = null;
	/**
	 * True for the file, stream and RandomInputable constructors. Only the Communicator
	 * constructor clears it, and then resultSetLoader stays null.
	 */
	private boolean useResultSet = true;
    private boolean showButton = false;
    /**
     * Holds one JRResultViewer per group and report name pair, or a single shared one in
     * Communicator mode. exit sets it to null.
     */
    private java.util.Hashtable viewerCache = new java.util.Hashtable(1);
    private RSTLoadControler resultSetLoader; 
    private Communicator 	configLog; 
    
    /**
    * Must be called for loading JET Result-set fromd give file path
    * 
    * @param filePathName  File Name ( Full Name )
    * 
    */
    public JRSetResultViewer(String filePathName) 
    	throws java.io.IOException, VersionException
    {
        // filePath is assigned only after openFile succeeds, and only this constructor sets it, so
        // saveAs works only for reports loaded by file name.
        resultSetLoader = new RSTLoadControler(filePathName);
        resultSetLoader.openFile();
        this.filePath = filePathName;
    }
    /**
    * Assign out put source
    * 
    * 
    */
    public JRSetResultViewer(Communicator configLog) {
		this.configLog = configLog;
		useResultSet = false;
    }
	/**
	* Must be called for loading JET Result-set Communicator object
	* 
	* @param stream  InputStream  
	* @param useFileMode true: use file mode  
	* 
	*/
    public JRSetResultViewer(InputStream stream, boolean useFileMode)
    	throws VersionException, java.io.IOException
    {
        resultSetLoader =
			new RSTLoadControler(stream, useFileMode);
        resultSetLoader.openFile();
    }
	/**
	* Must be called for loading JET Result-set Communicator object
	* 
	* @param ra  RandomInputable  
	* 
	*/
    public JRSetResultViewer(RandomInputable ra)
    	throws VersionException
    {
        resultSetLoader=
			new RSTLoadControler(ra);
        resultSetLoader.openFile();
    }
	/**
	* Toolbar mode is visible(or invisible)
	* 
	* 
	*/
    public void setShowButton(boolean showButton)
	{ this.showButton = showButton; }
	/**
	* Get information for report 
	* 
	* @return Report information: report page summary(include Report,Group and Matrix information)
	*/
    public Map getReportInfo()
		throws VersionException
	{
		if(useResultSet)
			return resultSetLoader.getReportInfos();
		else {
			// Communicator mode has no saved index, so a fixed map is built: key "report" mapped
			// to one row {"Report", "", ""}.
			Map infoMap = new Hashtable();
			Vector reportV = new Vector(1);
			String[] info = new String[3];
			info[0] = "Report";
			info[1] = "";
			info[2] = "";
			reportV.add(info);	
			infoMap.put("report",reportV);
			return infoMap;
		}
	}
	/**
	* Gets JRResultViewer object for one piece report
	* @param groupName name of group, such as "report","detail" and so on.
 	* @param reportName the name of one page report
	* @return JRResultViewer object or null if no information available for it
	*/
    public JRResultViewer getResultViewer(String groupName, String reportName)
		throws VersionException
	{
		JRResultViewer rstViewer = null;
		if(useResultSet) {
			String hashKey = new StringBuffer()
				.append(groupName)
				.append(reportName)
				.toString();
			// A viewer is built once per key and then reused. showButton is read only when a
			// viewer is created, so later changes do not reach cached viewers.
			if(viewerCache.containsKey(hashKey)) {
				rstViewer = (JRResultViewer)viewerCache.get(hashKey);
			}
			else {
				Communicator stream =
					resultSetLoader.getCommunicator(groupName,reportName);
				// A null communicator means no such report. Nothing is cached, so the lookup is
				// repeated on the next call, and null is returned.
				if(stream != null) {
					rstViewer = new JRResultViewer(showButton,stream);
					viewerCache.put(hashKey,rstViewer);
				}
			}
		}
		else {
			// Group and report names are ignored here: every call shares the one viewer built on
			// configLog.
			String hashKey = "tempStoreResultViewer";
			if(viewerCache.containsKey(hashKey))
				rstViewer = (JRResultViewer)viewerCache.get(hashKey);
			else {
				rstViewer = new JRResultViewer(showButton,configLog);
				viewerCache.put(hashKey,rstViewer);
			}
		}
		return rstViewer;
	}
	/**
     * Save as function 
     */

    public String saveAs(javax.swing.JFrame frame) {
    	// Returned unchanged when no file path is known, as after the stream, RandomInputable or
    	// Communicator constructors.
    	String errorStr = "No report load"; 
		if(filePath != null) {
			java.io.FileInputStream fin = null;
			java.io.FileOutputStream fout = null;
		    java.awt.FileDialog fileDlg = new java.awt.FileDialog(frame,
    			    "Save As...",java.awt.FileDialog.SAVE);

			fileDlg.setFile("*.rst");
		    fileDlg.setVisible(true);
    		String file = fileDlg.getFile();
    		String dir  = fileDlg.getDirectory();
    		// Cancel gives no file: nothing is written
    		if (file == null)
    			return "Cancel";
    	    // Copies the saved file byte by byte to the chosen directory and name. The result is
    	    // "OK", "Cancel" or an error message.
    	    try{
    		    fin = new java.io.FileInputStream(filePath);
    		    fout = new java.io.FileOutputStream(dir + file);
    		    int c;
    		    while((c = fin.read()) != -1) 
    		        fout.write(c);
    		    fin.close();
    		    fout.close();
    		    return "OK";
    	    }
    	    catch(java.io.FileNotFoundException excpt)
    	    {
    	        // This catch precedes the IOException one because FileNotFoundException is its
    	        // subclass. The reverse order does not compile.
    	        errorStr = new StringBuffer()
    				.append("Error: can not open file ")
    				.append(filePath)
    				.toString();
    			if(JRLog.isError(2))
    				JRLog.error(2,2402903,filePath);
    	    }
    	    catch(java.io.IOException excp2) 
    	    {
    	        errorStr = new StringBuffer()
    				.append("Error: can not save file ")
    				.append(dir + file)
    				.toString();
    			if(JRLog.isError(2))
    				JRLog.error(2,2402903,dir+file);
    	    }
		}
		return errorStr;
    }
	/**
	 * Release all objects when you exit or do something else.
	 */
    public void exit() 
    {
		// Each cached viewer is exited before the cache is dropped. After this, getResultViewer
		// cannot be used because viewerCache is null.
		if( viewerCache != null ) {
			java.util.Enumeration elem = viewerCache.elements();
			while( elem.hasMoreElements() )
				((JRResultViewer)elem.nextElement()).exit();
			viewerCache.clear();
			viewerCache = null;
		}
		if(resultSetLoader != null) {
			try {
				// A VersionException while clearing is only logged, not rethrown.
				resultSetLoader.clear();
			}
			catch(VersionException e) {
				if(JRLog.isAd())
					JRLog.print(e);
			} 
		}	
    }
	/**
	 * Does nothing.
	 */
    public void closeLog()
		{ }
		
    /**
	 * Show all printers
	 * @return	Printers
	 */
	public static Vector getAllPrinters() { return JRResultViewer.getAllPrinters(); }	
    /**
	 * Get the path of temporary file, like ".ps" , ".box" and so on.
	 * @return	temporary file path
	 */
	public String getTempPath()
		{ return ReportEnv.temporaryPath; }
		
    /**
	 * Set the home path of all files 
	 * @param filesPath the home path
	 */
	public void setHomePath(String filesPath)
	{ 
		// Static field: the home path changes for every viewer in the process, not just this one.
		ReportEnv.homePath = filesPath; 
	}
	
	/**
	 * Set log file 
	 */	
	public boolean setLogFile(String file)
	{ 
		return JRLoggingUtil.configLog(file); 
	}	
	
    /**
	 * Set the path of temporary file, like ".ps" , ".box" and so on.
	 * @param temporaryPath the temporary file path
	 */
	public void setTempPath(String temporaryPath)
	{
		// Static and shared by all viewers. A trailing separator is added, e.g. "/tmp" becomes
		// "/tmp/" on Unix. A null path throws NullPointerException.
		ReportEnv.temporaryPath = temporaryPath;
		if( !ReportEnv.temporaryPath.endsWith( java.io.File.separator ) ) 
			ReportEnv.temporaryPath += java.io.File.separator;
		if(JRLog.isTrace(6))
			JRLog.trace(6,5402914,ReportEnv.temporaryPath);
	}
    
	/**
	* Control terminal information show
	*/
	public void setShowInfoLevel(int level)
		{ JRLogger.setDebugLevel(level); }
	
}
