/*
 * Upgrades report and catalog files from the command line: each source file is loaded with
 * LoaderNoCache, converted by UpgradeUtil.upgradeRpt against a catalog universe, and written with
 * ReportLoader.save. main fills the instance fields from the arguments, resolveOptions then
 * normalises them, and run picks single-file mode (plain source name) or directory mode (name
 * containing '*', recursive with -deepupgrade). The instance fields are the only state shared
 * between these steps, so resolveOptions must finish before run. In both modes the catalog is the
 * first .cat file found in the source directory.
 */
package jet.upgrade.toolkit;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FilenameFilter;

import jet.JException;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptObject;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

public class UpgradeTool{

	public final static String OPTION_PREFIX = "-";
	public final static String ARG_FILE_PREFIX = "@";
	
	// schemaInfo file extension name
	public final static String CLS_FILE_SUFFIX = ".cls";
	public final static String RPT_FILE_SUFFIX = ".rpt";
	public final static String XML_FILE_SUFFIX = ".cls.xml";
	public final static String CLX_FILE_SUFFIX = ".clx";
	public final static String CAT_FILE_SUFFIX = ".cat";
	
	public final static String OPTION_SOURCE_PATH = "sourcepath";
	public final static String OPTION_TARGET_PATH = "d";
	public final static String OPTION_HELP = "help";
	public final static String OPTION_CATALOG_FILE = "catalog";
	public final static String OPTION_DEEP_UPGRADE = "deepupgrade";
	public final static String OPTION_LOG_FILE = "debugInfo";
	
	/**
	 * Directory holding the sources; after resolveOptions it is either absolute or the working
	 * directory.
	 */
	private String sourcePath = null;// a absolute path 
	private String targetPath = null;// a absolute path
	private String catalogFile = null;// a absolute path   /file.cat
	/**
	 * First positional argument; resolveSourceOption reduces it to a bare name without path or
	 * extension, or "*" when the name part is empty.
	 */
	private String sourceFile = null;
	private String sourceFileExt = null;
	/**
	 * Second positional argument; resolveTargetFile reduces it to a bare name and drops it when it
	 * contains '*'.
	 */
	private String targetFile = null;
	private String targetFileExt = null;
	private boolean deepUpgrade = false;
	private String logFile = null; //  absolute path C:\log.log
	
	private String usage = "Usage: UpgradeTool [ options ] [ sourcefiles ] [ targetfiles] [ @argfiles ]\n" +
	      "where possible options include:\n" + 
          "   -sourcepath <path>              Specify where to find input source files\n" +
          "   -d <directory>                  Specify where to place generated class files\n" +
          "   -deepupgrade                    Specify if upgrade the subDirectories of sourcepath, default is false\n" +
          "   -debugInfo < file name>          Specify debug log file, must be absolute path file\n" +
          "   -help                           Print a help of standard options";

	static {
		// default report home when none is configured
		if (System.getProperty("reporthome") == null) {
			// Runs once, when the class is initialised, before main or any report class is used.
			System.setProperty("reporthome", "c:\\jreport");
		}
	}

	public static void main(String[] args) throws JException{
		UpgradeTool ut = new UpgradeTool();
		int i;
		if (args.length > 0) {
			for (int length = args.length, j = i = 0; i < length; i++)
				if (args[i].startsWith(OPTION_PREFIX)) {
					// j is the index of the argument that may hold this option's value.
					j = i + 1;
					String option = args[i].substring(1);
					// help and deepupgrade take no value and are handled here, so they never
					// consume the next argument.
					if (option.equals(OPTION_HELP)) {
						ut.printUsage();
					}else if (option.equals(OPTION_DEEP_UPGRADE)) {
						ut.setDeepUpgrade(true);
					}else{
					  if(j<length){
						  ut.applyOption(option, args[j]);
						  // Skips the consumed value so it is not read again as a positional
						  // argument.
						  i++;
					  }else{
						  ut.error("\tFETAL ERROR: NO VALUE FOR OPTION ["+args[i]+"]");
					  }
					}
				}
				else if (args[i].startsWith(ARG_FILE_PREFIX))
					ut.addArgFile(args[i].substring(1));
				else
					ut.addArgument(args[i]);
		} else {
			// printUsage exits, so running with no arguments stops here.
			ut.printUsage();
		}
		// Options must be resolved before run, because run reads the defaulted paths and split
		// names.
		ut.resolveOptions();
		ut.run();
		System.exit(0);
	}
	
	/**
	 * Validates both extensions, upgrades every matching file in one directory, and, when deep is
	 * set, repeats for each subdirectory into a matching subdirectory of the target.
	 */
	private void upgradeDirectory(File file, File toFile, String sourceExt, String targetExt,boolean deep)throws JException {
		if(!file.isDirectory() || !file.isAbsolute() || !file.exists()){
			throw new JException(" source directory does not exist: "+file.getAbsolutePath());
		}

		// The empty branch accepts the four known suffixes; anything else, including null, throws.
		if(sourceExt!=null && 
		  (sourceExt.equals(CLS_FILE_SUFFIX)
		    ||sourceExt.equals(XML_FILE_SUFFIX) 
		    ||sourceExt.equals(RPT_FILE_SUFFIX)
		    ||sourceExt.equals(CLX_FILE_SUFFIX))){
			
		}else{
			throw new JException(" source file extension can't be null and must be [.cls] or [.cls.xml] or [.rpt]or [.clx]");
		}
		
		// The extension checks and the overwrite guard run for a target directory, or one that
		// does not exist yet (upgradeFiles makes it).
		if(toFile.isDirectory() || !toFile.exists()){
			// These checks are skipped when the target already exists as a plain file.
			if(!toFile.isAbsolute()){
				//build absolute path
				toFile = new File(file,toFile.getName());
			}
			// Identical source and target directories are only allowed when the extension changes,
			// e.g. .cls into .cls.xml, so sources are not overwritten.
			if(file.equals(toFile)){
				// overwrite mode is not supported
				if(targetExt == null || targetExt.equals(sourceExt)){
					throw new JException(" can't support overwrite mode now. ");
				}
			}
			
			if(targetExt == null){
				targetExt = sourceExt;
			}else {
				if(!targetExt.equals(CLS_FILE_SUFFIX) 
				 && !targetExt.equals(XML_FILE_SUFFIX) 
				 && !targetExt.equals(RPT_FILE_SUFFIX)
				 && !targetExt.equals(CLX_FILE_SUFFIX)){
					throw new JException(" target file extension can't be null and must be [.cls] or [.cls.xml] or [.rpt]or [.clx]");
				}
			}
		}

		try
		{
			//set catalog
			String catalogName = getCatalogFile(file);
			// The name pattern is "*" + sourceFile + extension; with sourceFile "*" and ".cls"
			// this gives "**.cls", which UpgradeFileFilter turns into a case-insensitive
			// ".*\.cls".
			String[] fileArr = listMatching(file,getSourceFile()+sourceExt);
			upgradeFiles(file.getAbsolutePath(),fileArr,toFile.getAbsolutePath(),targetExt,file.getAbsolutePath()+"/"+catalogName);
		}catch(JException je){
			// A missing .cat file skips this directory's files only; the recursion below still
			// runs.
			JRLog.trace(6,je.getMessage()+"\n"+"    no catalog, skip all schema files in the directory...");
		}
		
		if(deep){
			//list all sub dir to process
			File[] arr = listDirectories(file.getAbsolutePath());
			for(int i=0;i<arr.length;i++){
				// The target directory is skipped so output written under the source tree is not
				// upgraded again.
				if(!arr[i].equals(toFile)){
					File subTo = new File(toFile, arr[i].getName());
					upgradeDirectory(arr[i],subTo,sourceExt,targetExt,deep);
				}
			}
		}
	}
	
	/**
	 * Single-file mode: loads its own universe, upgrades one file and saves it under toFileName.
	 */
	private void upgradeFile(String fileName, String toFileName,String catalogs)
	{
		Object rpt = null;
		System.out.println(">>> upgrade file from: " + fileName + " to " + toFileName);
		try {
			JetUUniverse uni=initCatalog(catalogs);
			// Without a usable catalog nothing is written.
			if(uni == null){
				return;
			}
			rpt = UpgradeUtil.upgradeRpt((JetRptObject) load(fileName, true), uni);
			
			// Creates missing target directories before saving.
			new File(toFileName).getParentFile().mkdirs();
			saveToFile((JetObject) rpt, toFileName);
			
			uni.clearMem();  
	        uni.close();  
			
		} catch (ReadFailureException e) {
			e.printStackTrace();
		} catch (JUpgradeNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Directory mode for one directory: a single universe is loaded and shared by all files in
	 * fileArr, then released after the loop.
	 */
	private void upgradeFiles(String fromDirName,String[] fileArr, String toDirName,String targetExt,String catalogs){
		System.out.println("+++ upgrade files in directory: " + fromDirName);
		JetUUniverse uni = null;
		try
		{
			uni = initCatalog(catalogs);
		} catch(Exception je){
			je.printStackTrace();
			return;
		}
		
		if(uni == null || targetExt == null){
			return;
		}
		
		File dir = new File(toDirName);
		if(!dir.exists()){
			dir.mkdirs();
		}
		
		for(int i=0;i<fileArr.length;i++){
			int index = -1;
			// The first suffix found decides where the name is cut, e.g. "sales.rpt" with target
			// ".cls" becomes "sales.cls".
			if((index = fileArr[i].lastIndexOf(XML_FILE_SUFFIX)) != -1
				 || (index = fileArr[i].lastIndexOf(CLS_FILE_SUFFIX)) != -1
				 ||(index = fileArr[i].lastIndexOf(RPT_FILE_SUFFIX)) != -1
				 ||(index = fileArr[i].lastIndexOf(CLX_FILE_SUFFIX)) != -1){
				String newName = fileArr[i].substring(0, index) + targetExt; 
				
				System.out.println("    --- upgrade file from: " + fileArr[i] + " to " + newName);
				Object rpt = null;
				try
				{
					rpt = UpgradeUtil.upgradeRpt((JetRptObject) load(fromDirName+"/"+fileArr[i], true), uni);
					// Load and upgrade failures are printed and the loop moves on to the next
					// file.
					saveToFile((JetObject) rpt, toDirName+"/"+newName);
				} catch (ReadFailureException e) {
					e.printStackTrace();
				} catch (JUpgradeNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
		
		uni.clearMem();  
        uni.close();  
	}
	
	
	private void run() throws JException{
			// A source name without '*' selects single-file mode; "*" from splitPath or a wildcard
			// name selects directory mode.
			if(getSourceFile() != null && getSourceFile().indexOf('*') == -1){
				// An empty, "*" or missing target reuses the source name, e.g. "a.rpt" with no
				// target writes "a.rpt" under the target path.
				if(targetFile == null || targetFile.equals("*") || targetFile.trim().equals("")){
					targetFile = sourceFile;
				}
				if(targetFileExt == null){
					targetFileExt = sourceFileExt;
				}
				// getCatalogFile throws JException when the source directory has no .cat file, and
				// that propagates out of main.
				this.upgradeFile(getSourcePath()+"/"+getSourceFile()+getSourceFileExt(),getTargetPath()+"/"+targetFile+getTargetFileExt(),sourcePath+"/"+this.getCatalogFile(new File(this.getSourcePath())));
			}else{
				upgradeDirectory(new File(sourcePath),new File(targetPath),sourceFileExt,targetFileExt,deepUpgrade);
			}
	}

	
	private File[] listDirectories(String fromDirName){
		File file = new File(fromDirName);
		// Only the single-argument accept of UpgradeDirFilter is used, so only subdirectories are
		// returned.
		File[] arr = file.listFiles(new UpgradeDirFilter(null));
		return arr;
	}
	
	
	
	private void resolveOptions(){
		ReportEnv.checkEnv(new Object(), null, 0);
		// Runs first because a path in the source argument can set or extend sourcePath before it
		// is defaulted.
		resolveSourceOption();
		// Without -sourcepath, the current directory is used: "/work/." is cut at its last separator to
		// give "/work". An explicit path must be absolute.
		resolveSourcePath();
		resolveTargetFile();
		// Must follow resolveSourcePath, since it copies or prefixes sourcePath.
		resolveTargetPath();
		resolveExtensions();
	}
	
	private void resolveExtensions(){
	}
	
	private void resolveTargetPath(){
		
		if(targetPath == null){
			// Defaulting to the source directory means directory mode needs a different target
			// extension to pass the overwrite guard.
			targetPath = sourcePath;
		}else{
			// A relative target path is placed under the source path, e.g. "out" under "C:/src"
			// gives "C:/src/out".
			if(!new File(targetPath).isAbsolute()){
				targetPath = sourcePath+"/"+targetPath;
			}
		}
		
	}
	
	/**
	 * Splits the target argument, e.g. "new.cls.xml" into name "new" and extension ".cls.xml"; a
	 * target with a path ends the program.
	 */
	private void resolveTargetFile(){
		if(targetFile == null){
			return;
		}
		
		String[] path = splitPath(targetFile);
		if(path[0] != null){
			// target must be a file name without path
			error(" ERROR TARGET FILE ");
		}else{
			targetFile = path[1];
			targetFileExt = path[2];
		}
		
		if(targetFile != null && targetFile.indexOf('*')!=-1){
			// Clearing a wildcard target makes run reuse the source name.
			targetFile = null;
		}
	}
	
	private void resolveSourcePath(){
		if(sourcePath == null){
			//set current dir as source path
			sourcePath = new File(".").getAbsolutePath();
			sourcePath = sourcePath.substring(0,sourcePath.lastIndexOf(File.separatorChar));
		}else{
			if(!new File(sourcePath).isAbsolute()){
				// not absolute path
				error(" PATH ERROR : ");
				return;
			}
		}
	}
	
	/**
	 * e.g. "reports/a.rpt" with -sourcepath "C:/src" gives sourcePath "C:/src/reports", name "a"
	 * and extension ".rpt"; an absolute path in the argument replaces sourcePath.
	 */
	private void resolveSourceOption(){
		// Without a source name there is nothing to split, and directory mode is used.
		if(sourceFile == null){
			return;
		}
		String[] path = splitPath(sourceFile);
		if(path[0] != null){
			// has file path
			if(new File(path[0]).isAbsolute()){
				// absolute path directly
				this.sourcePath = path[0];
			}else{
				// relative path, append to source path
				if(sourcePath == null){
					// error exits, so the concatenation below is not reached with a null
					// sourcePath.
					error(" ERROR SOURCE PATH ");
				}
				sourcePath += "/"+path[0];
			}
		}
		sourceFile = path[1];
		sourceFileExt = path[2];
	}
	
	private JetObject load(String fileName, boolean bPrivate) throws ReadFailureException
	{
		// Both callers pass true, so upgrades always go through LoaderNoCache.
		if (bPrivate) {
			return loadNoCache(fileName);
		} else {
			return loadReport(fileName);
		}
	}
	private JetObject loadReport(String reportName) throws ReadFailureException
	{
		ReportLoader reportLoader = new ReportLoader(reportName);
		return reportLoader.load();
	}

	private JetObject loadNoCache(String reportName) throws ReadFailureException
	{
		LoaderNoCache reportLoader = new LoaderNoCache(reportName);

		return reportLoader.load();
		
	}

	public void saveToFile(JetObject rpt, String filePath)
	{	
		try {
			// Save failures are printed and not rethrown, so callers carry on with the next file.
			ReportLoader.save(rpt, rpt.getInstName(), filePath);
		}
		 catch (Exception e) {  
			 e.printStackTrace();
		 }
	}
	
	
	/**
	 * list all matched file in directory
	 * @param file
	 * @param fileExt filename limitation 
	 * @return names of the matching files
	 */
	private String[] listMatching(File file,String fileExt){
		// e.g. ".cat" becomes the pattern ".*\.cat", matched case-insensitively, so "Shop.CAT" is
		// found.
		FilenameFilter filter = new UpgradeFileFilter("*"+fileExt);
	    return file.list(filter);
	}
	
	
	private void addArgument(String arg) {
		// The first positional argument is the source, the second the target; any further ones are
		// ignored.
		if(sourceFile == null){
			sourceFile = arg;
		}else{
			if(targetFile == null){
				targetFile = arg;
			}
		}
	}
	/**
	 *<p>splitPath</p> 
	 * @param target file name with optional path and a known extension
	 * @return <p>	[0]	(path) <br>
	 * 				[1] (filename without path and extension) <br>
	 * 				[2] (fileextension) <br>
	 * 		</p>
	 */
	private String[] splitPath(String target){
		String[] path = new String[] {null,null,null};
		String ext = null;;
		// ".cls.xml" ends with ".xml", so the ".cls" test does not take it; each name is given at
		// most one of the four suffixes.
		if(target.endsWith(CLS_FILE_SUFFIX)){
			ext = CLS_FILE_SUFFIX;
		}else if(target.endsWith(XML_FILE_SUFFIX)){
			ext = XML_FILE_SUFFIX;
		}else if(target.endsWith(RPT_FILE_SUFFIX)){
			ext = RPT_FILE_SUFFIX;
		}else if(target.endsWith(CLX_FILE_SUFFIX)){
			ext = CLX_FILE_SUFFIX;
		}else{
			// error exits, so past this point ext is always one of the four suffixes.
			error(" FETAL ERROR FILE EXT: "+target);
		}
		
		//omit extension
		target = target.substring(0,target.lastIndexOf(ext));
		int index = -1;
		// A backslash is searched first, so a path mixing both separators is cut at its last
		// backslash.
		if((index = target.lastIndexOf('\\'))!=-1 || (index = target.lastIndexOf('/'))!=-1){
			path[0] = target.substring(0,index);
			path[1] = target.substring(index+1);
		}else{
			//just filename
			path[1] = target;
		}
		path[2] = ext;
		
		// An empty name becomes "*", e.g. "dir/.cls" gives ["dir", "*", ".cls"], which sends run
		// into directory mode.
		if(path[1].equals(""))
		{
			path[1]="*";	
		}
		return path;
	}
	
	private void addArgFile(String fileName) {
		// argument files are not supported
    }
	
	
	private void printUsage() {
		System.out.println(usage);
		System.exit(0);
	}
	
	private void error(String msg){
		System.out.println(msg);
		// Every error ends the program with status 0.
		System.exit(0);
	}
    
	
	/**
	 * Stores the value of a value-taking option; an unknown option ends the program.
	 */
	private void applyOption(String option, String value) {
		if(option.equals(""))
		{
			error(" FETAL ERROR : NULL OPTION ");
			return;
		}else if(option.equals(OPTION_SOURCE_PATH)){
			sourcePath = value;
		}else if(option.equals(OPTION_TARGET_PATH)){
			targetPath = value;
		}else if(option.equals(OPTION_CATALOG_FILE)){
			catalogFile = value;
		}else if(option.equals(OPTION_HELP)){
			printUsage();
		}else if(option.equals(OPTION_LOG_FILE)){
			logFile = value;
		}else{
			error(" FETAL ERROR OPTION: ["+option+"]");
		}
	}
	
	/**
	 * init catalogFile
	 * @param uniPath path of the catalog file
	 */
	public JetUUniverse initCatalog(String uniPath)
	{
		
		try {
			// Any load failure is printed and null is returned, so callers check for null rather
			// than catch.
			JetUUniverse uni = JetUUniverse.LoadUniverse(uniPath);
			System.out.println("Catalog "
					+ uni);
			return uni;
		} catch (ReadFailureException e1) {
			e1.printStackTrace();
		} catch (UniverseFileException e) {
			e.printStackTrace();
		}
		// Failure is reported only through the stack trace; callers receive null.
		return null;
	}


	public String getCatalogFile() {
		return catalogFile;
	}
	
	public String getCatalogFile(File dir) throws JException{
		// Only the first match is used; with several .cat files, which one comes first depends on
		// File.list order.
		String[] arr = listMatching(dir,CAT_FILE_SUFFIX);

		if(arr == null || arr.length == 0){
			throw new JException(" catalog file does not exist in directory: "+dir.getAbsolutePath());
		}
		return arr[0];
	}

	public void setCatalogFile(String catalogFile) {
		this.catalogFile = catalogFile;
	}

	public String getSourceFile() {
		return sourceFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public String getSourceFileExt() {
		return sourceFileExt;
	}

	public void setSourceFileExt(String sourceFileExt) {
		this.sourceFileExt = sourceFileExt;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String sourcePath) {
		this.sourcePath = sourcePath;
	}

	public String getTargetFile() {
		return targetFile;
	}

	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	public String getTargetFileExt() {
		return targetFileExt;
	}

	public void setTargetFileExt(String targetFileExt) {
		this.targetFileExt = targetFileExt;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public boolean isDeepUpgrade() {
		return deepUpgrade;
	}

	public void setDeepUpgrade(boolean deepUpgrade) {
		this.deepUpgrade = deepUpgrade;
	}
	
}
