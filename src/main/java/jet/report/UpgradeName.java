/*
 * Renames report objects whose instance names still start with their type tag, such as DBField or
 * Map, to unique names built from their instance prefix, then rebuilds the naming system. The
 * command-line entry parses options and paths, configures logging and passes the collected report
 * files to upgrade, which loads each without init, renames it and saves it over the same file. One
 * vector of used names is threaded through the depth-first walk of a report, so uniqueness holds
 * within that report, and JetObject.UPDATENAME is set before loading.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.reportset.JetRptReportSet;
import jet.util.WildcardMatcher;

/**
 * Upgrade the Name of the DBFields in a report by using UpgradeName
 *
 */
public class UpgradeName {

    private static JRLogger logger = JRLogger.getLogger(UpgradeName.class.getName());

	/**
	 * The first matching instanceof test decides the tag, so an object that passes several tests
	 * gets the earliest one; null when none match.
	 */
	private static String getTypeName(JetObject obj){
		String typeName = null;
		if(obj instanceof JetRptCTHdDBField){
			typeName = "CTDBField";
		}else if(obj instanceof JetRptCTAggSpecialField){
			typeName = "CTAggSpecialField";
		}else if(obj instanceof JetRptCTAggField){
			typeName = "CTAggField";
		}else if(obj instanceof JetRptMap){
			typeName = "Map";
		}else if(obj instanceof JetRptMapDBField){
			typeName = "MapDBField";
		}else if(obj instanceof JetRptMediaField){
			typeName = "MediaField";
		}else if(obj instanceof JetRptBarcode){
			typeName = "Barcode";
		}else if(obj instanceof JetRptDBField){
			typeName = "DBField";
		}else if(obj instanceof JetRptArea){
			typeName = "Area";
		}else if(obj instanceof JetRptParameterField){
			typeName = "ParameterField";
		}else if(obj instanceof JetRptSystemField){
			typeName = "SpecialField";
		}else if(obj instanceof JetRptSubReport){
			typeName = "Subreport";
		}
		return typeName;
	}
	public static String getInstancePrefix(JetObject obj){
		String prefix = getTypeName(obj);
		if (prefix == null)
	    	prefix = obj.getInstancePrefix();
		return prefix;
	}
	public static String getInstancePrefixTag(JetObject obj){
		String prefix = getInstancePrefix(obj);
	    // A text field whose prefix comes out as Label is tagged TextField instead.
	    if(obj instanceof JetRptTextField && prefix.equals("Label"))
	        prefix = "TextField";
	    return prefix;
	}
	//rename an object still named after its old type name to a unique name built from its instance prefix
	private static void updateObjectName(JetObject obj, Vector used ){
		String oldInstName = obj.getInstName();
		String us = oldInstName.toUpperCase();
		String typeName = getTypeName(obj);
		
		// Case-insensitive: a name such as dbfield3 matches tag DBField, and system fields also
		// match a name starting with SYSTEMFIELD.
		if((typeName != null && us.startsWith(typeName.toUpperCase())) || 
			(obj instanceof JetRptSystemField && us.startsWith("SYSTEMFIELD"))){
			
			String prefix = obj.getInstancePrefix();
			if(prefix != null && prefix.length() > 0 && !(prefix.equalsIgnoreCase(oldInstName))){
				// Suffixes start at 1 and climb past taken ones: with prefix P and used holding P,
				// P1 and P2, the new name is P3.
				if(used.contains(prefix)){
					int num = 1;
					while(used.contains(prefix+num)){
						num++;
					}
					prefix = prefix + num;
				}
            	used.add(prefix);
            	if(!prefix.equalsIgnoreCase(oldInstName)){
            		if(logger.isDebugEnabled())
            			logger.debug("Upgrade Name\n["+oldInstName+"] upgrade to ["+prefix+"]");
            		obj.setInstName(prefix);
            	}	
 			} else if(prefix == null || prefix.length() ==0){
 				if(logger.isErrorEnabled())
 					logger.error("Upgrade Name\nFail to change the "+oldInstName +"!");
 			}	
		}
		// Every visited name is reserved, renamed or not, but only against objects visited later,
		// since earlier ones were already named.
		used.add(oldInstName);		
	}
	private static void updateNamesRecursive(JetContainable root, Vector used){
		// Preorder: the container is named before its children, which are visited in their stored
		// order.
		updateObjectName((JetObject)root, used);
		Vector children = root.getChildren();
		int i, count = children.size();
		JetObject obj ;
		for(i = 0; i<count; i++){
			obj = (JetObject)children.elementAt(i);
			if(obj instanceof JetContainable)
				updateNamesRecursive((JetContainable)obj, used);
			else
				updateObjectName(obj, used);
		}
	}
	public static void updateName(JetRootable root){ 
        // A fresh used-name vector per root, so names are only made unique within one report.
        updateNamesRecursive((JetContainable)root, new Vector());
        ((JetObject)root).createNamingSystem();
	}
    private static void printUsage()
    {
        System.out.println( "java -Dreporthome=<reportHome> jet.report.UpgradeName [-options] reportfiles");
        System.out.println( "Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file.");
        System.out.println( "\n     <reportHome>\t specify the JReport install path." );
        System.out.println( "     reportfiles\t Specify the location of the existing report.\n\t\t\t If the location is not specified, the current user path will be used.");
        System.out.println( "If the report file is created by JReport Designer that is higher than build 589, please do not use this program.");
        System.out.println( "\nwhere options include:" );
        System.out.println( "    -help\t\t Print this help message.");
        System.out.println( "    -vDebug\t\t Enable output debug message.");
        System.out.println( "    -vError\t\t Enable output error message.");
        System.out.println( "    -log[:< file>] \t Output debug message to .\\UpgradeName.log or .\\< file>." );
    }
  
	public static void main(String[] args) {
        //printUsage and halt
        boolean printUsage = false;
        // -help anywhere wins: usage is printed and nothing else is parsed.
        for(int i = 0; i < args.length; i++){
            if(args[i].equalsIgnoreCase("-help")){
                printUsage = true;
                break;
            }
        }
        if(printUsage){
            printUsage();
            return ;
        }

        //arguments
        boolean isArgsValid = true;
        String prefix = null;
        boolean log = false;
        String logFile = "UpgradeName.log";          
        int debug = 0;
        boolean printUsageTip = false;
        Vector urlList = new Vector();
        
        //process the arguments
        for(int i = 0; i <args.length && isArgsValid; i++){
            if(args[i].equalsIgnoreCase("-vError")){
                // Levels combine as bits: -vError gives 4, -vDebug 1, both 5, and with neither the
                // level stays 0.
                debug |= 4;
                printUsageTip = true;
            }else if(args[i].equalsIgnoreCase("-vDebug")){
                debug |= 1;
                printUsageTip = true;
            }else if(args[i].toUpperCase().startsWith("-log".toUpperCase())){               
                    if(!args[i].equalsIgnoreCase("-log")){//only -log:<file> is accepted, anything else is invalid
                        try{
                            // The file name is everything after the colon, so -log:out.txt logs to
                            // out.txt, while plain -log uses UpgradeName.log.
                            if(args[i].charAt("-log".length()) == ':' ){
                                logFile = args[i].substring("-log".length() + 1);
                                log = true;
                            }else
                                isArgsValid = false;
                        }catch(Exception e){
                            isArgsValid = false;
                        }
                    }else
                        log = true;
            }else {
				String cls = args[i];
				File f = new File(cls);
				
				if (f.exists())
				{
					// The suffix check is case-sensitive. A folder or non-.cls file becomes the
					// folder to scan only if no folder and no .cls file came before it: for a.cls
					// dir the folder is ignored, for dir a.cls both count; a path that does not
					// exist invalidates the arguments.
					if (!f.isFile() || !cls.endsWith(".cls".toLowerCase()))
					{
						if (prefix == null && urlList.isEmpty())
							prefix = cls;
					}
					else
					{
						//cls file exists;
						urlList.add(f.getAbsolutePath());
					}
				}
				else
				{
					isArgsValid = false;
				}
            }
        }   
        //print usage and halt
        if(!isArgsValid){
            // Invalid arguments print usage and end the process with status 1.
            printUsage();
            System.exit(1);
        }

		ReportEnv.checkEnv(new Object(),null,0);

		// When ReportEnv.ie() is true the tool prints a notice and exits with status 1 before any
		// report is read.
		if (ReportEnv.ie())
		{
			System.out.println("This is an evaluation version.");
			System.exit(1);
		}
		
        //config logger;
        if(log){
            File f = new File(logFile);
            // An existing log file of that name is deleted before logging is configured.
            if(f.exists())
                f.delete();
            JRLoggingUtil.configLog(logFile);
        }

		JRLogger.setDebugLevel(debug);
		upgrade(prefix, urlList);
	}

	/**
	 * The steps of main after the licence check: the reports of the .cls files listed and of those
	 * in the folder prefix (with neither, the current folder) get the names of what their objects
	 * show, and are saved back over their files.
	 */
	static void upgrade(String prefix, Vector urlList) {
        boolean urlEmpty = urlList.isEmpty();
        // With no folder and no files given, the current working directory is scanned.
        if (prefix == null && urlEmpty)
        {
			prefix = System.getProperty("user.dir");
        }
		
		if(prefix != null)
		{
			File folder = new File(prefix);
			if (!folder.isFile())
			{
				// The folder's reports are listed beside the files named, by their paths.
				String[] files = folder.list(new WildcardMatcher("*.cls", false));
				// Reports found in the folder are appended after the files named on the command
				// line.
				for (int i = 0; i < files.length; i++)
				{
					urlList.addElement(new File(prefix, files[i]).getAbsolutePath());
				}
			}
		}

		
		if(!urlList.isEmpty())
		{
			int counter = 0;
			// Set once before the first load and left set for the rest of the run.
			JetObject.UPDATENAME = true;
			for (int i = 0; i < urlList.size(); i++)
			{
				String filename = (String)urlList.elementAt(i);
				 
				try
				{
					File file = new File(filename);

					new JetCReader(file.getPath());

				    ReportLoader loader = new ReportLoader(file.getAbsolutePath());
				    // Loaded without init. Report panels and report sets are renamed and then saved
				    // back over the same file; other roots are skipped.
				    JetObject root = loader.loadNoInit();

				    if (root instanceof JetRptReportPanel)
				    {
				    	JetRptReportPanel rpt = (JetRptReportPanel)root;
				    	updateName(rpt);
						rpt.createNamingSystem();
				    	ReportLoader.save(rpt,rpt.getInstName(),filename);
				    	counter++;
				    }
				    else if (root instanceof JetRptReportSet)
				    {
				    	updateName((JetRootable)root);
				    	ReportLoader.save(root,root.getInstName(),filename);
				    	counter++;
				    }
				}
				catch(Exception e)
				{
					// A failure on one file is logged and the loop moves on to the next.
					if(logger.isErrorEnabled())
						 logger.error("",e);
				}
				
			}
		} else System.exit(0);
	}

}
