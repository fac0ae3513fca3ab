/*
 * Static help facade. initHelp must run first: it reads Hyperlink.txt from ReportEnv.homePath into
 * a lookup rooted at ReportEnv.helpPath and creates the shared HelpFrame. helpLink(int) turns a
 * key into a local file path and launches it through the shell or the browser set by setBrowser,
 * falling back to the HelpFrame if launching fails. helpLink(int, String) and setHome go straight
 * to the frame, while startURL launches a file under the help path with no fallback.
 */
package jet.util;

import html.HelpFrame;
import html.Hyperlink;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import jet.Env;
import jet.ReportEnv;
import jet.log.JRLogger;

public class JHelp {
	public final static int IDH_CHOOSERPT_NEW				=	44;
	public final static int IDH_CHOOSERPT_EXIST				=	45;
	public final static int IDH_CHOOSERPT_RECENT			=	46;
	public final static int IDH_CHOOSERPT_INDEX			    = 	47;
	public final static int IDH_RPTWIZARD_SUMMARY			= 	81;
	public final static int IDH_RPTWIZARD_CROSSTAB			= 	73;
	public final static int IDH_RPTWIZARD_DATA 				= 	74;
	public final static int IDH_RPTWIZARD_DISPLAY		    = 	75;
	public final static int IDH_RPTWIZARD_DRILLDOWN			= 	76;
	public final static int IDH_RPTWIZARD_GROUPSORT 		= 	77;
	public final static int IDH_RPTWIZARD_INDEX				= 	78;
	public final static int IDH_RPTWIZARD_QUERY				= 	79;
	public final static int IDH_RPTWIZARD_STYLE				= 	80;
	public final static int IDH_RPTWIZARD_GRAPH				= 	100;
	public final static int IDH_RPTWIZARD_FORMLETTER		=	105;
	public final static int IDH_RPTWIZARD_LABEL 			= 	106;
	public final static int IDH_RPTWIZARD_IMAGE				= 	107;

	private static JRLogger logger = JRLogger.getLogger(JHelp.class.getName());
	static Hyperlink hyperlink;
	static HelpFrame helpFrame;
	static String browserCommand;
	/**
	 * Despite its name, this holds the Process started by the last non-Windows helpLink call, so
	 * that the next call can destroy that browser before it starts another.
	 */
	static Process browserPath;

	public static HelpFrame getHelpFrame(){
		return helpFrame;
	}
	
	public static void helpLink(int key,String args){
		try{
			helpFrame.setLocation(hyperlink.getHyperlink(key,args));
		}catch(IOException e){
		    if(logger.isErrorEnabled())
		        logger.error("",e);
		}
	}
	public static void helpLink(int key){
		Runtime	runtime = Runtime.getRuntime();
		try{
			String command;
			String osName = System.getProperty("os.name");
			// Only the file part of the resolved link is used, and a leading slash is dropped so a
			// form like /C:/help/x.htm becomes a drive path.
			String path = hyperlink.getHyperlink(key).getFile();
			if(path.charAt(0) == '/')
				path = path.substring(1);
			boolean isSpace = false;
			if (path.indexOf(' ') != -1)
			{
				isSpace = true;
				path = "\"" + path + '\"';
			}

			// On Windows, slashes become backslashes and NT-type systems use cmd /k, which keeps
			// the console open; start is added only for unquoted paths. Example: /C:/my help/a.htm
			// runs as cmd /k "C:\my help\a.htm".
			if (osName.indexOf("Windows") != -1 )
			{
				path = path.replace('/','\\');
				if(SystemTools.isWinNT) { 
					if(isSpace)
						command = "cmd /k ";
					else
						command = "cmd /k start ";
				} else
					command = "start ";
			} else {
				// Other systems run the setBrowser command followed by the path, so setBrowser has
				// to be called before this.
				command = browserCommand + ' ';
				if( browserPath != null ) 
					browserPath.destroy();
			}
			browserPath = runtime.exec(command+path);
		}catch(IOException e){
			try{helpFrame.setLocation(hyperlink.getHyperlink(key));}
			catch(IOException ex){
			    if(logger.isErrorEnabled())
			        logger.error("",ex);
			}
		}
	}
	/**
	 * Prepends ReportEnv.helpPath, drops one leading backslash, quotes the path if it contains a
	 * space, and runs it through cmd /c, which closes its console, or through plain start on
	 * non-NT systems. A launch failure goes to the caller.
	 */
	public static void startURL(String path) throws IOException{
		Runtime runtime = Runtime.getRuntime();
		path = ReportEnv.helpPath+path;
		if(path.charAt(0) == '\\')
			path = path.substring(1);
		boolean isSpace = false;
		if (path.indexOf(' ') != -1)
		{
			isSpace = true;
			path = "\"" + path + '\"';
		}
		// As in helpLink, a quoted path skips "start", which would take it for a window title.
		if(SystemTools.isWinNT)
			if(isSpace)
				runtime.exec("cmd /c "+path);
			else
				runtime.exec("cmd /c start "+path);
		else
			runtime.exec("start "+path);
	}
	/**
	 * Fills the shared hyperlink and helpFrame fields; an IOException is only logged, and any
	 * field not yet assigned keeps its earlier value.
	 */
	public static void initHelp(){
		try{
			hyperlink = new Hyperlink(ReportEnv.homePath+"Hyperlink.txt");
			hyperlink.setDirectory(ReportEnv.helpPath);
			helpFrame = new HelpFrame();
		}
		catch(FileNotFoundException e)
		{
		    if(logger.isErrorEnabled())
		        logger.error("",e);
		}
		catch(IOException e){
		    if(logger.isErrorEnabled())
		        logger.error("",e);
		}
	}
	public static void setBrowser(String name){
		browserCommand = name;
	}
	public static void setHome(int index){
		try{
			helpFrame.setHome(hyperlink.getHyperlink(index));
		}catch(IOException e){
		    if(logger.isErrorEnabled())
		        logger.error("",e);
		}
	}

	public static final String NEWS		    = "news.url";
	public static final String UPGRADE	    = "upgrade.url";
	public static final String UPDATE	    = "update.url";
	public static final String TUTORIAL     = "demo.url";

	public static final String PROTUTORIAL             = "reference\\tutorial.url";
	public static final String PRONEWS					= "reference\\news.url";
	public static final String HOME				= "reference\\jreport_home.url";

	/**
	 * <code>main</code>	Test case
	 *
	 * @param args	arguments
	 */
	public static void main(String[] args){
		// Manual test: it loads the environment from the reporthome system property, opens key 140
		// through helpLink and exits the JVM when the help frame closes.
		Env.checkEnv((String)System.getProperties().get("reporthome"));
		initHelp();
		setBrowser(ReportEnv.browserPath);	
		helpLink(140);
		helpFrame.addWindowListener
			(new WindowAdapter(){
				public void windowClosing(WindowEvent e)
				{
					System.exit(0);
				}
		});		
	}
}
