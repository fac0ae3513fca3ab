package jet.convertrpt;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

public class CrystalConverter{
	
	// convert cmd dir.
	private static File cmdDir = null;
	// Crystal Report Path
	private static File crystalPath = null;
	// Catalog path
	private static File catalogPath = null;
	// cfg: files with the extension of rpt
	public static final String cryFileExt = ".rpt";	

	private static String encoding = "Unicode";
	private static boolean configLoaded = false; 

	private static JRLogger log = JRLogger.getLogger(CrystalConverter.class.getName());

	/**
	 * Load configuration
	 */
	private static boolean loadConfig(StringBuffer errorMessage ){

		boolean CrystalLineExists=false;
		
		// ensure convert dir.
		ensureCmdDir(errorMessage);
		if(cmdDir != null){
			File config = new File(cmdDir, "config.txt");
			if (config.exists()) {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(
							  new InputStreamReader(
									  new FileInputStream(config), encoding));
					String strLine = null;
					boolean crystalFile = false ; // CRYSTAL_FILE=<path>
					boolean jreportPath = false ;// JREPORT_PATH=<path>
					boolean catalogName = false ;// CATALOG_NAME=<name>
					File  jReportPath=null ;
					String catName=null ;
					while((strLine = reader.readLine()) != null){
						// Prefixes are matched case-insensitively and take priority in this order:
						// CRYSTAL_FILE, JREPORT_PATH, CATALOG_NAME. Lines matching none of them
						// are skipped.
						crystalFile = strLine.toUpperCase().startsWith("CRYSTAL_FILE") ;
						jreportPath = !crystalFile && strLine.toUpperCase().startsWith("JREPORT_PATH");
						catalogName = !crystalFile && !jreportPath && strLine.toUpperCase().startsWith("CATALOG_NAME");
						if(crystalFile || jreportPath || catalogName){
							CrystalLineExists=true;
						}else{
							continue ;
						}
						// The value is everything after the first '='. With no '=', indexOf
						// returns -1, so the whole line becomes the value.
						String value = strLine.substring(strLine.indexOf("=")+1, strLine.length());
						if (value==null || value.length()<=0) continue;
						
						if(!catalogName){
							// use the configured directory, or the parent of a configured file
							File path = new File(value);						
							// Paths that do not exist are ignored silently, leaving any earlier
							// setting in place. When a key appears more than once, the last
							// existing path wins.
							if(path.exists()){
								File parentFile = path.isDirectory() ? path : path.getParentFile();
								if(crystalFile){
									crystalPath = parentFile;								
								}else{
									jReportPath=parentFile;
								}
							}else{
								continue ;
							}
						}else{
							catName = value;
						}
					}
					// catalogPath is set only when both JREPORT_PATH and CATALOG_NAME were given.
					// For example, JREPORT_PATH=C:\r\x.jpl and CATALOG_NAME=a.cat give C:\r\a.cat.
					if(jReportPath!=null && catName!=null){
						catalogPath = new File(jReportPath, catName) ;
					}
				} catch (FileNotFoundException e) {
					errorMessage.append(e.getClass().getName()+" : "+e.getMessage()) ;
				} catch (UnsupportedEncodingException e) {
					errorMessage.append(e.getClass().getName()+" : "+e.getMessage()) ;
				} catch (IOException e) {
					errorMessage.append(e.getClass().getName()+" : "+e.getMessage()) ;
				} finally {
					try {
						if(reader!=null) reader.close() ;
					} catch (IOException e) {
					}
				}    	
			}else{
				errorMessage.append(JResource.getMessage("CONVERTCRY_7", new Object[] {"config.txt"})); 
			}
		}
		// Set even when loading failed, so the getters never retry and return whatever was set,
		// possibly null.
		configLoaded = true ;
		// True once any recognised key line was seen, even if its value turned out unusable.
		return CrystalLineExists ;
	}

	/**
	 * Not implemented; always throws.
	 * @param catName
	 * @param catPath
	 * @param errorMessage
	 */
	public static boolean updateConfig(String catName, String catPath, StringBuffer errorMessage){
		throw new RuntimeException("Not implement");
	}

	/**
	 * @return Returns the CrystalPath.
	 */
	public static File getCrystalPathFromCfg(StringBuffer errorMessage) {
		if(!configLoaded) loadConfig(errorMessage);
		return crystalPath;
	}
	
	/**
	 * set Crystal report path.
	 * @param crystalPathName, crystal report path name.
	 */
	public static boolean setCrystalPath(String crystalPathName){
		File crystalPathFile = new File(crystalPathName);
		// Only an existing directory is accepted. A path to a file returns false and leaves the
		// current setting unchanged.
		if(crystalPathFile.exists() && crystalPathFile.isDirectory()){
			crystalPath = crystalPathFile;
			return true;
		} else
			return false;
	}
	/**
	 * @return Returns the catalogPath.
	 */
	public static File getCatPathFromCfg(StringBuffer errorMessage) {
		if(!configLoaded) loadConfig(errorMessage);
		return catalogPath;
	}

	/**
	 * set Catalog Path.
	 * @param catalogPathName, catalog path name.
	 */
	public static boolean setCatalogPath(String catalogPathName){
		StringBuffer errorMessage = new StringBuffer();
		checkCatName(catalogPathName, errorMessage);
		
		// A path is accepted only when checkCatName records no error, which requires its parent
		// directory to be writable.
		if(errorMessage.length()==0){
			catalogPath = new File(catalogPathName);
			return true;
		} else
			return false;
		
	}

	/**
	 * Find command dir.
	 * @param errorMessage
	 * @return command dir, null if not found.
	 */
	private static String findCmdDir(StringBuffer errorMessage){
		String convertCmd = "convert.exe";
		String cmd = Env.getFilePath(convertCmd);
		if( cmd != null) {
			File cmdFile = new File(cmd);
			cmd = cmdFile.getParent();
		}
		if (cmd == null || cmd.length() == 0) {
			errorMessage.append(JResource.getMessage("CONVERTCRY_0", new Object[] {convertCmd})); 
		}else {
			cmdDir = new File(cmd);
		}
		return cmd ;
	}

	/**
	 * True if the convert command directory can be found.
	 */
	public static boolean isCMDExists(){
		StringBuffer buffer = new StringBuffer();
		// The side effect sets cmdDir whenever the command is found.
		boolean b = findCmdDir(buffer)!=null ;
		if(buffer.length()>0 && log.isWarnEnabled()) {
			log.warn(buffer) ;
		}
		return b ;
	}

	/**
	 * Ensure convert command dir.
	 * @param errorMessage
	 */
	private static void ensureCmdDir(StringBuffer errorMessage){
		if (cmdDir == null) findCmdDir(errorMessage);
		// A path found for convert.exe that is not an existing directory is dropped, so the next
		// call searches again.
		if(cmdDir!=null && (!cmdDir.isDirectory() || !cmdDir.exists())) {
			errorMessage.append(JResource.getMessage("CONVERTCRY_1", new Object[]{cmdDir})); 
			cmdDir=null ;
		}
	}
	
	/**
	 * Check input file.
	 * @param input, input file.
	 * @param errorMessage.
	 */
	private static void checkInputFile(String input, StringBuffer errorMessage){
		boolean error = (input==null || input.length()==0) ;		
		if(error){
			errorMessage.append(JResource.getMessage("CONVERTCRY_2")); 
		}else {
			File check = new File(input) ;
			error = !check.isFile() || !check.exists() || !check.canRead() ;
			if(error){
				errorMessage.append(JResource.getMessage("CONVERTCRY_3", new Object[]{input})); 
			}
		} 
	}

	/**
	 * Check catName.
	 * @param catName, catalog file name.
	 * @param errorMessage.
	 */
	public static void checkCatName(String catName, StringBuffer errorMessage){
		boolean error = (catName==null || catName.length()==0) ;
		if(error){
			errorMessage.append(JResource.getMessage("CONVERTCRY_6")) ;
		}else {
			// Check catalog path
			File check = new File(catName).getAbsoluteFile() ;
			if (!check.getParentFile().canWrite()) {
				errorMessage.append(JResource.getMessage("CONVERTCRY_4", new Object[]{check.getParent()})) ;
			} 
		}
	}

	/**
	 * Convert.
	 * @param input, input file.
	 * @param catName, catalog name.
	 * @param options, options
	 * @throws ConvertException
	 */
	public static void convert(String input, String catName, String options) throws ConvertException{
		convert(input, catName, options, false);
	}

	/**
	 * Convert.
	 * @param input, input file.
	 * @param catName, catalog name.
	 * @param options, options
	 * @param check, check before convert.
	 * @throws ConvertException
	 */
	private static void convert(String input, String catName, String options, boolean check) throws ConvertException{
		StringBuffer errorMessage = new StringBuffer();
		ensureCmdDir(errorMessage);
		if(errorMessage.length()>0) throw new ConvertException(errorMessage.toString()) ;
		
		if(check){
			checkInputFile(input, errorMessage);
			if(errorMessage.length()>0) throw new ConvertException(errorMessage.toString()) ;
			checkCatName(catName, errorMessage);
			if(errorMessage.length()>0) throw new ConvertException(errorMessage.toString()) ;
		}		
		
		Process process = null;		
		try {
			// Runs "convert" from cmdDir, with cmdDir also as the working directory. options goes
			// in as a single argument and is not split.
			String converCmd = cmdDir +File.separator+"convert";
			if(options != null && options.length()>0){
				process = Runtime.getRuntime().exec(new String[]{converCmd, input, catName, options}, null, cmdDir);
			}else{
				process = Runtime.getRuntime().exec(new String[]{converCmd, input, catName}, null, cmdDir);
			}
			drain(process.getInputStream());
			drain(process.getErrorStream());
			// Blocks until the tool exits. The exit code is read but ignored, so callers must
			// check for the output file to detect failure.
			process.waitFor() ;
			process.exitValue() ;
		}catch (IOException e) {
			throw new ConvertException(e.getMessage(), e) ;
		}catch (InterruptedException e) {
			throw new ConvertException(e.getMessage(), e) ;
		}finally{
			if(process != null){
				// Runs in every case, including after an interrupt, so no child process is left
				// behind.
				process.destroy() ;
				process = null;
			}
		}
	}

	/**
	 * Read and discard a child process stream so the child never blocks on a full pipe.
	 */
	private static void drain(final InputStream in){
		Thread t = new Thread(){
			public void run(){
				byte[] buf = new byte[4096];
				try {
					while(in.read(buf) != -1){}
				} catch (IOException e) {
				} finally {
					try { in.close(); } catch (IOException e) {}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Convert report.
	 * @param input,  input file name.
	 * @param catName
	 * @param options
	 * @return boolean result, true if success.
	 */
	public static boolean convertReport(String input, String catName, String options){
		boolean result = false;
		try {
			convert(input, catName, options, true);
			result = true ;
		} catch (ConvertException e) {
			result =false ;
			e.debug();
		}
		return result ;
	}

	/**
	 * Get jrpt file under paterent File of input.
	 * @param parentPath
	 * @param rptName
	 * @return jRpt File
	 */
	public static File getRptFile( String parentPath, String rptName){
		String jrptName = getJRptName(rptName);
    	// The result sits next to parentPath itself, in its parent directory, not inside
    	// parentPath.
    	String parent = new File(parentPath).getParent();
    	File jrptFile = new File(parent, jrptName);  
    	return jrptFile ;
	}
	
	public static String getJRptName(String input){
		String catName = (new File(input)).getName();
		//always change to cls extension
		catName = catName.substring(0, catName.length() - CrystalConverter.cryFileExt.length())+".cls";
		return catName ;
	}

	/**
	 * Convert Crystal Report to catalog and jreport.
	 * @param jplPath
	 * @param rptFile
	 * @param catName	optional,
	 * @param listener	(optional receive the process info)
	 * @return  path of jrpt. null if failed.
	 */
	public static String convertReport(
			Component component, String jplPath, String rptFile, String catName, StatusListener listener) {
		String output = null;
		String title = "Convert Crystal Report" ;
		StringBuffer errorMessage = new StringBuffer();
		if(CrystalConverter.isCrystalRpt(rptFile, errorMessage)){
	    	File jrptFile = null ;			
	    	String startMessage = JResource.getMessage("CONVERTCRY_8", new Object[]{rptFile}) ;
			String className = "jet.converrpt.CrystalConverter" ;
	    	if(catName != null && catName.length() !=0){
	    		String temp = catName.toLowerCase();
	    		// A name with neither ".cls" nor ".rpt" gets ".cls" appended. For example,
	    		// "orders" becomes "orders.cls", while "orders.rpt" is kept as is.
	    		if(!temp.endsWith(".cls") && !temp.endsWith(CrystalConverter.cryFileExt))
	    			catName = catName + ".cls";
	    		jrptFile = new File((new File(jplPath)).getParent(), catName);
	    	}else
	    		jrptFile = CrystalConverter.getRptFile(jplPath, rptFile);
			String jrptName = jrptFile.getName();
			if(log.isDebugEnabled()) log.debug(title+"\n"+startMessage) ;
	    	if(listener!=null) listener.startProcess(startMessage);
			try {
				Cursor originalCursor = component.getCursor();
				component.setCursor(Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ));
				// Arguments are passed as input, jplPath and the report file name, and no checks
				// run first. The wait cursor is not restored if this throws.
				CrystalConverter.convert(rptFile, jplPath, jrptName);			
				component.setCursor( originalCursor );
				if(listener!=null) listener.endProcess(startMessage);
				// Success is judged only by whether the expected output file exists after the tool
				// returns.
				if(jrptFile.exists()){
					String endMessage = JResource.getMessage("CONVERTCRY_9", new Object[]{rptFile, jrptFile}) ;
					if(log.isDebugEnabled()) log.debug(title+"\n"+endMessage) ;
					output = jrptFile.getAbsolutePath();
				}else {
					String errorTitle = JResource.getMessage("CONVERTCRY_5", new Object[] {rptFile}) ;
					if(log.isErrorEnabled()) log.error("errorTitle"+"\n"+errorTitle) ;
					if(listener!=null) listener.endProcess(errorTitle);
				}				
			} catch (ConvertException e) {
				String errorTitle = JResource.getMessage("CONVERTCRY_11", new Object[]{rptFile, e.getMessage()}) ;
				if(listener!=null) listener.endProcess(errorTitle);
				if(log.isErrorEnabled()) log.error("", e);
				ShowMessageDialog.showMessageDialog((Container)component, e.getMessage(), title);
			}			
		}else if(errorMessage.length()>0){
			ShowMessageDialog.showMessageDialog((Container)component, errorMessage+"");
		}
		return output ;
	}

	/**
	 * Check if valide convert environment configuration.
	 */
	public static boolean isValidEnv(StringBuffer message){
		int initLength = message.length() ;
		ensureCmdDir(message);
		// The environment counts as valid only if ensureCmdDir added no message of its own.
		boolean	isexists = message.length()==initLength ;
		if(isexists){
			String convertCmd = cmdDir + File.separator +"convert" +".exe";
			File file = new File(convertCmd);	
			if(!file.exists()){
				message.append(JResource.getMessage("CONVERTCRY_12", new Object[]{"convert.exe", cmdDir}));
				isexists = false ;
			}else {
				file = new File(cmdDir, "config.txt") ;
				// A config.txt must also exist beside convert.exe for the environment to pass.
				isexists = file.exists() ;
				if(!isexists){
					message.append(JResource.getMessage("CONVERTCRY_7", new Object[]{file}))  ;
				}
			}
		}		
		return isexists;
	}

	/** 
	 * Ture if the rpt file is a crystal report.
	 */
	public static boolean isCrystalRpt(String cryRptFileName, StringBuffer errorMessage){
		boolean isCry = false;
		// Only names ending in the ".rpt" extension (case-insensitive) are opened; any other name
		// falls through with isCry false and the generic CONVERTCRY_14 message.
		if(cryRptFileName.toLowerCase().endsWith(CrystalConverter.cryFileExt)){
			File cryRptFile = new File(cryRptFileName);
			String strLine = "" ;
			BufferedReader reader = null ;
			String encodingRead = "8859_1" ;
			try {
				reader = new BufferedReader(
						  new InputStreamReader(
								  new FileInputStream(cryRptFileName), encodingRead));
				// Only the first line is read, decoded as ISO-8859-1 so each byte maps to exactly
				// one char and getBytes below restores the original bytes. An empty file gives
				// an empty line.
				String firstLine = reader.readLine();
				strLine =  firstLine == null ? "" : firstLine.trim();
				reader.close();
				try{
					// A first line that is a plain integer is reported with CONVERTCRY_13 and
					// isCry stays false.
					Integer.parseInt(strLine);
					errorMessage.append(JResource.getMessage("CONVERTCRY_13"));
				}catch(NumberFormatException ex){
					byte[] rptHead = strLine.getBytes(encodingRead) ;
					//Structured Storage Format
					byte[] cryRptHead = new byte[]{(byte)0xD0, (byte)0xCF, (byte) 0x11, (byte)0xE0,  (byte)0xA1,(byte)0xB1,(byte)0x1A,(byte)0xE1, 0x0} ;
					isCry = rptHead.length >= cryRptHead.length ;
					// rptHead must hold at least nine bytes; trim() above can shorten the line,
					// and a shorter array is not a Crystal report.
					for (int i = 0; isCry && i < cryRptHead.length; i++) {
						if(cryRptHead[i]!=rptHead[i]){
							isCry = false ;
							break ;
						}
					}
				}
			} catch (FileNotFoundException e) {
				errorMessage.append(e.getMessage()) ;
			} catch (IOException ex) {
				errorMessage.append(ex.getMessage()) ;
			}			
		}
		// The generic message is added only when nothing more specific was recorded, so a caller
		// sees at most one explanation from this method.
		if(!isCry && errorMessage.length()==0){
			errorMessage.append(JResource.getMessage("CONVERTCRY_14"));
		}
		return isCry;
	}
	

//************TEST************
	
	public static void main(String[] args) {
		StringBuffer message = new StringBuffer();		
		System.out.println("?????????"+isCMDExists());
		String cryRptPath =args[0] ;
		String jplPath = args[1];
		String catName = "a.rpt";
		boolean isin = CrystalConverter.isValidEnv(message) ;
		System.out.println("+++++++isValidEnv+++++"+isin+" ,"+message);
		System.out.println("++++++++isCrystalRpt+++++"+CrystalConverter.isCrystalRpt(cryRptPath, message)
				+"< "+message);
		String path = convertReport(new Frame("test"), jplPath, cryRptPath, catName, null) ;		
		System.out.println("?????????"+path);
		System.exit(0);
	}
	
}
