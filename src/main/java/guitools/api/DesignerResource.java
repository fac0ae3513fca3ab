/*
 * Holds saved window bounds for named dialogs as "x,y,width,height" strings in a static table,
 * parses them into Rectangles on request, and writes the table to a properties file under
 * homePath. It also defines file extension and file name constants, passes help page requests to
 * JHelp and compares the running Java version with 1.4.0.
 */
package guitools.api;

import java.awt.Rectangle;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.util.JHelp;

public class DesignerResource extends ReportEnv {

	public static final String dialogBoundFile = "bin/DialogBound";
	

	//template files
	public static final String TplExtension = ".tpl";
	public static final String ClxExtension = ".clx";
	public static final String XctExtension = ".xct";
	public static final String TxtExtension = ".txt";
	public static final String RtfExtension = ".rtf";

	//catalog files
	public static final String CatXMLExtension = ".cat.xml";
	public static final String ClsXMLExtension = ".cls.xml";

	//configuration files
	public static final String configFile = "config.xml";
	public static final String toolbarFile = "toolbarSettings.xml";
 	public static final String templateFile = "template.xml";
	public static final String TEMP_CFGFILE = "temp_cfg.ini";
	
	/**
	 * Keys are dialog names and values are bound strings; the table is shared by all callers.
	 */
	private static Hashtable bounds = new Hashtable(20);

	private static JRLogger logger = JRLogger.getLogger(DesignerResource.class.getName());


	public static Rectangle getDialogBounds(String dialogName)
	{

		Rectangle rect = null;

		// An unknown name gives a null string, which parseBounds turns into a null Rectangle.
		String bnd = (String)bounds.get(dialogName);
		rect = parseBounds(bnd);
		return rect;
	}

	public static Hashtable getHsBound()
	{
		// The live table is returned, so changes made through it affect later lookups and saves.
		return bounds;
	}

	public static void saveDialogBounds(String dialogName, String dialogBound)
	{
		bounds.put(dialogName, dialogBound);
	}

	/**
	 * Rewrites homePath + "bin/DialogBound.properties" with one key=value line per entry, in the
	 * order the Hashtable enumerates them; any exception is logged and not thrown.
	 */
	public static void saveHsBoundsToFile(){
		Properties properties = null;
		BufferedWriter bufferWriter = null;;
		try{
			File propFile = new File(homePath + dialogBoundFile + ".properties");
			FileWriter fr =new FileWriter(propFile);
			fr.flush();
			bufferWriter = new BufferedWriter(fr);

			Enumeration ex = (getHsBound()).keys();
			while(ex.hasMoreElements()){
				String key = (String)ex.nextElement();
				String value = (String)(getHsBound()).get(key);
				bufferWriter.write(key + "=" + value);
		 		bufferWriter.newLine();
			}
			bufferWriter.close();
			fr.close();
		}catch(Exception e){
			if(logger.isErrorEnabled())
				logger.error("", e);
		}
	}
	
	
	private static Rectangle parseBounds(String bnd)
	{
		int xLoc = 0, yLoc = 0, width = 0, height = 0;
		Rectangle rect = null;

		if( bnd != null )
		{
			// For "10, 20, 300, 200" the four tokens are trimmed and parsed into Rectangle(10, 20,
			// 300, 200); tokens after the fourth are ignored.
			StringTokenizer st = new StringTokenizer(bnd, ",");
			String[] params = new String[st.countTokens()];

			int i = 0;
			for(i = 0; i < params.length; i++)
			{
				params[i] = st.nextToken();
			}
			// x, y, width and height are all needed
			if( i > 3 )
			{
				// A token that is not an integer throws NumberFormatException to the caller.
				xLoc = Integer.parseInt(params[0].trim());
				yLoc = Integer.parseInt(params[1].trim());
				width = Integer.parseInt(params[2].trim());
				height = Integer.parseInt(params[3].trim());
				rect = new Rectangle(xLoc, yLoc, width, height);
			}
			return rect;
		}
		else
			return rect;
	}

	public static void helpLink(int page)
	{
		JHelp.helpLink(page);
	}
	
	
	public static boolean isJDK14()
	{
		// The version strings are compared character by character, so "1.5.0" is at or above
		// "1.4.0" and "1.3.1" is below it.
		return System.getProperty("java.version").compareTo("1.4.0") >= 0;
	}

}
