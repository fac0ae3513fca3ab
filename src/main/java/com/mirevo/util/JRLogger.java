/*
 * Extends the log4j Logger with two numeric verbosity thresholds, one for trace output and one for
 * error output, each an index into a fixed table of levels from OFF (0) to ALL (7). Static
 * getLogger methods get instances from a repository chosen through JRRepositorySelector and built
 * with JRBLoggerFactory. Each trace or error call first compares its priority with the matching
 * threshold. It then either logs the text directly or looks up a numeric key in a resource bundle
 * and formats it. Every path ends in log(fqcn, ...), which notifies an optional throwable
 * listener, adds indentation and hands the entry to log4j, while resetLogFile rebuilds the output
 * appender for a file or the console.
 */
package com.mirevo.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

public class JRLogger extends Logger {
	/**
	 * Default repository name for the getLogger and getRootLogger overloads that take no
	 * repository name.
	 */
	public static final String CONTEXT = "com.mirevo"; // repository
	/**
	 * Passed to log4j as the caller class name so it can locate the calling frame; setFQCN
	 * replaces it per logger.
	 */
	protected String JRFQCN = "com.mirevo.util"; 		 // "our" fully qualified class name
	/**
	 * Factory used by every repository lookup that does not supply its own.
	 */
	private static LoggerFactory factory = new JRBLoggerFactory();
	static {
		// Records whether the rolling extension's appender class can be loaded; resetLogFile uses
		// this flag to choose the appender class and how it sets the size limit.
		try{	// see if the log4j rolling extension is available
			Class.forName( "org.apache.log4j.rolling.RollingFileAppender" );
			rollingAvailable = true;
		} catch ( ClassNotFoundException e ) {
			rollingAvailable = false;
		};
	};
	static boolean rollingAvailable ;
	protected ResourceBundle resourceBundle;
	/**
	 * Set by setThrowableLogListener and told about each logged throwable before the message is
	 * written.
	 */
	private ThrowableLogListener thrLogListener = null;
	/**
	 * Log-group selectors for setLevel: TRACE updates the trace threshold and ERROR updates the
	 * error threshold.
	 */
	public static final int TRACE = 1;
	public static final int ERROR = 2;
	public static final String titleSeparator = "*";
	public static String defTraceTitle = "TRACE";
	public static String defErrorTitle = "ERROR";
	public String title = defTraceTitle;
	//	Levels indexed by their numeric value
	final static JRLevel[] info =
		{
			JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR, JRLevel.WARN,
			JRLevel.OUTLINE, JRLevel.INFO, JRLevel.TRIVIAL, JRLevel.ALL
		};

	/**
	 * Error threshold as an index into info; 2 is ERROR, so by default error calls with priority 0
	 * to 2 pass.
	 */
	protected int gErrorLevel = 2;
	/**
	 * Trace threshold as an index into info; 5 is INFO, so by default TRIVIAL (6) and ALL (7)
	 * trace calls are dropped.
	 */
	protected int gTraceLevel =5;
	/**
	 * Entry n holds 3n spaces, for n from 0 to 10.
	 */
	static private String[] indentStrings = {
		"", "   ", "      ", "         ", "            ", 
		"               ", "                  ", "                     ",
		"                        ", "                           ", "                              "
	};
	/**
	 * Set by setAppender; resetLogFile reuses its layout, redirects it when it is a file appender,
	 * and keeps it when switching.
	 */
	Appender preAppender=null;
	private int curIndent = 0;
	
	/**
	 * True only after the trace group has been set to ALL.
	 */
	protected boolean gAdHoc = false;
	static boolean defaultAppend=false;
	protected String keyHeader;
	protected int id;
		
	public JRLogger(String name) {
		super(name);
	}

	/**
	 * Uses the repository named CONTEXT and the shared factory.
	 */
	public static Logger getLogger(String loggerName) {
		return getLogger(loggerName, factory);
	}

	public static Logger getLogger(Class clazz) {
		return getLogger(clazz.getName(), factory);
	}

	public static Logger getLogger(String loggerName, LoggerFactory factory) {
		return JRRepositorySelector.getRepository(CONTEXT)
				.getLogger(loggerName, factory);
	}

	public static Logger getLogger(Class clazz, LoggerFactory factory) {
		return getLogger(clazz.getName(), factory);
	}
	
	public static Logger getRootLogger(String repName) {
		return JRRepositorySelector.getRepository(repName).getRootLogger();
	}
	
	public static Logger getRootLogger() {
	  return getRootLogger(CONTEXT);
	}
	
	public static Logger getLogger(String loggerName, String repName) {
		return JRRepositorySelector.getRepository(repName)
				.getLogger(loggerName, factory);
	}
	
	public static Logger getLogger(Class clazz, String repName) {
		return getLogger(clazz.getName(), repName);
	}

	/**
	 * Looks the name up in the named repository without creating a logger.
	 */
	public static Logger exists(String loggerName, String domain) {
		return JRRepositorySelector.getRepository(domain).exists(loggerName);
	}
	public static Enumeration getCurrentCategories(String hierarchy) {
		return getCurrentLoggers(hierarchy);
	}
	public static Enumeration getCurrentLoggers(String hierarchy) {
		return JRRepositorySelector.getRepository(hierarchy).getCurrentLoggers();
	}
	
	public static LoggerRepository getDefaultHierarchy() {
		return JRRepositorySelector.getDefaultRepository();
	}
	
	public static void shutdown(String hierarchyName) {
		JRRepositorySelector.getRepository(hierarchyName).shutdown();
	}
	
	public void log(Level priority, Object message) {	
		log(priority, message, null);
	}

	// 	CALLED FOR ALL MESSAGES AND PASSED ON TO DESTINATION LOG
	public void log(Level priority, Object message, Throwable throwable) {
		log(JRFQCN, priority, message, throwable);
	}

	public void log(String fqcn, Level priority, Object message, Throwable throwable) {
		// The listener gets the top NDC entry and the message text without indentation; a null
		// message is passed as an empty string.
		if (throwable != null && thrLogListener != null) {
			thrLogListener
				.throwableReceived(NDC.peek(), message != null ? message.toString() : "", throwable);
		}
		// Only non-null messages get the prefix, which turns the message into a String; with
		// curIndent 0 the prefix is empty.
		if(message != null) message = getIndentPrefix() + getEmptySuffix() + message;
		if(! rollingAvailable){
			super.log(fqcn, priority, message, throwable);
		} else {
			super.log(fqcn, priority, message, throwable);
		}
	}
	
	/**
	 * The text is looked up for the key but no format parameters are applied.
	 */
	public void l7dlog(Level priority, int key, Throwable throwable) {
		logWithLevelCode(priority, key, null, throwable);
	}
		
	private void logWithLevelCode(Level priority, int key, Object[] params, Throwable throwable) {
		logWithBundle(JRFQCN, priority, key, params, throwable);
	}
	
	private void logWithBundle(String fqcn, Level priority, int key,Object[] params, Throwable throwable) {
		String msg = null;
		Throwable cause = null;
		// Key as decimal text, e.g. 42 becomes "42"; this serves as both the bundle key and the
		// fallback message.
		String fKey = new StringBuffer().append("").append(key).toString();
		msg = getResourceBundleString(fKey, priority.equals(JRLevel.ALL));
		// If no text is found, the bare key is logged and params are ignored; otherwise params
		// fill the pattern, e.g. "Open {0}" with {"a.txt"} gives "Open a.txt".
		if (msg == null) {
			msg = fKey;
		}
		else if(params != null)
			msg = MessageFormat.format(msg, params );
		log(fqcn, priority, msg, throwable);
	}

	public void setResourceBundle(ResourceBundle bundle){
		resourceBundle = bundle;
	}
	
	/**
	 * Returns null after an error entry when no bundle is set. For a missing key at any level but
	 * ALL, it logs an error naming one frame of the exception's stack and returns null; at ALL it
	 * returns the key itself.
	 */
	protected String getResourceBundleString(String key, boolean isAllLevel) {
		String msg = null;
		if (resourceBundle == null ) {
				error("No resource bundle has been set for logger " + name);
		} else {
			try { msg = resourceBundle.getString(key); }
			catch (MissingResourceException e) {
				if(!isAllLevel) {
					StackTraceElement[] trace = e.getStackTrace();
					// Uses frame 9, or the last frame when there are fewer than ten, e.g. frame 4
					// of a 5-frame trace.
					int pos = trace.length > 9 ? 9 : trace.length-1 ;
					error("Missing Resource at " + trace[pos]+
					"\t\"" + key + "\" in logger: " + getName() + ".");
				} else msg = key;
			}
		}
		return msg;
	}
		
	/**
	 * The index is converted to its JRLevel first; values outside 0..7 throw from getMappedLevel.
	 */
	public void setLevel(int level, int logGroup) {
		setLevel(getMappedLevel(level), logGroup);
	}
	/**
	 * With assertions enabled, trace accepts only OUTLINE, INFO, TRIVIAL, ALL and OFF, and error
	 * accepts only FATAL, WARN, ERROR and OFF. Other logGroup values change nothing.
	 */
	void setLevel(JRLevel level, int logGroup) {

		if (logGroup == TRACE){
			gAdHoc = level.equals(JRLevel.ALL)?true:false;
			assert(level.equals(JRLevel.OUTLINE) || level.equals(JRLevel.INFO) ||
            	   level.equals(JRLevel.TRIVIAL) || level.equals(JRLevel.ALL) || level.equals(JRLevel.OFF));
		} else if (logGroup == ERROR)
            assert(level.equals(JRLevel.FATAL) || level.equals(JRLevel.WARN) || 
               level.equals(JRLevel.ERROR) || level.equals(JRLevel.OFF));
		// Translate the level into its index, either for trace() or for error() messages
		if(logGroup == ERROR){ 
			gErrorLevel = getLevelValue(level);
			// The log4j level is set only if none is assigned yet, e.g. setLevel(JRLevel.WARN,
			// ERROR) stores 3 and, on a logger without a level, sets WARN.
			if((getLevel() == null ))setLevel(level);		
		}
		else if (logGroup == TRACE){
			gTraceLevel = getLevelValue(level);
			// OFF only zeroes gTraceLevel and leaves log4j's own level as it was; any other trace
			// level also becomes the log4j level.
			if ( !level.equals( JRLevel.OFF ) ) {
				setLevel( level );
			}
		}
	}
	
	/**
	 * Index 7 yields ALL, the same as info[7]; negative indexes or indexes above 7 throw.
	 */
	public static JRLevel getMappedLevel(int posMap){
		return(posMap == 7 ? JRLevel.ALL : info[posMap]);
	}
	public int getTraceLevel(){ return gTraceLevel; }
	public int getErrorLevel(){ return gErrorLevel; }

	/**
	 * Detaches every appender; the logger stays in its repository.
	 */
	public void close(){
		removeAllAppenders();
	}

	//	If this level is turned on, get the JRLevel equivalent and create a log entry.
	public void trace(Object message, Throwable throwable, int priority) {
		// Lower numbers are more severe, so a message passes when its priority does not exceed
		// gTraceLevel, e.g. OUTLINE (4) passes the default 5 but TRIVIAL (6) does not.
		if (isLevelEnabled(gTraceLevel,  priority))
			log(getMappedLevel(priority), message, throwable);
	}

	public void trace(String fqcn, Object message, Throwable throwable, int priority) {
		if (isLevelEnabled(gTraceLevel,  priority))
			log(fqcn, getMappedLevel(priority), message, throwable);
	}

	public void trace(Object message, int priority) {
		if (isLevelEnabled(gTraceLevel,  priority))
			log(getMappedLevel(priority), message);
	}

	public void trace(int key, Throwable throwable, int priority) {
		if (isLevelEnabled(gTraceLevel,  priority))
			l7dlog(getMappedLevel(priority), key, throwable);
	}

	public void trace(int key, Object[] params,Throwable throwable, int priority) {
		if (isLevelEnabled(gTraceLevel,  priority))
			logWithLevelCode(getMappedLevel(priority), key, params, throwable);
	}

	/**
	 * The fqcn overloads let wrapping classes report themselves as the caller.
	 */
	public void trace(String fqcn, int key, Object[] params,Throwable throwable, int priority) {
		if (isLevelEnabled(gTraceLevel,  priority))
			logWithBundle(fqcn, getMappedLevel(priority), key, params, throwable);
	}

	/**
	 * Mirrors the trace overloads but tests against gErrorLevel, e.g. WARN (3) is dropped under
	 * the default 2.
	 */
	public void error(Object message, Throwable throwable, int priority) {
		if (isLevelEnabled(gErrorLevel,  priority))
			log(getMappedLevel(priority), message, throwable);
	}

	public void error(String fqcn, Object message, Throwable throwable, int priority) {
		if (isLevelEnabled(gErrorLevel,  priority))
			log(fqcn, getMappedLevel(priority), message, throwable);
	}

	public void error(int key, Object[] params,Throwable throwable, int priority) {
		if (isLevelEnabled(gErrorLevel,  priority))
			logWithLevelCode(getMappedLevel(priority), key, params, throwable);
	}

	public void error(String fqcn, int key, Object[] params,Throwable throwable, int priority) {
		if (isLevelEnabled(gErrorLevel,  priority))
			logWithBundle(fqcn, getMappedLevel(priority), key, params, throwable);
	}

	public void error(int key, Throwable throwable, int priority) {
		if (isLevelEnabled(gErrorLevel,  priority))
			l7dlog(getMappedLevel(priority), key, throwable);
	}

	/**
	 * True when tempIndex >= compareIndex; thresholds and priorities share the info indexing.
	 */
	boolean isLevelEnabled(int tempIndex, int compareIndex){
		if(compareIndex >= 3)
			assert(compareIndex >= 3) : "illegal error callerLevel : " +
				getMappedLevel(compareIndex).toString() + "!!";
		return tempIndex >= compareIndex;
	}

	/**
	 * Lets callers skip building a message that would be dropped.
	 */
	public boolean isTraceFor( int priority ) {
		return isLevelEnabled(gTraceLevel,  priority);
	}
	public boolean isErrorFor( int priority ) {
		return isLevelEnabled(gErrorLevel,  priority);
	}
	
	// Switches output to the given log file, or to the console when no file name is given.
	boolean resetLogFile(String fileName, boolean forceSwitch) {
		// Only when the trace threshold is ALL: logs the target, the previous appender's name and
		// a caller frame (index 3, or the last if shorter).
		if(isTraceFor(7)) {
			StackTraceElement[] some = ( new Exception()).getStackTrace();
			trace("reset log file to " + fileName + ", PreAppender:" + 
			 ( preAppender == null ? "no" : preAppender.getName()) + " at " +
			  (some.length > 3 ? some[3] : some[some.length-1] ), 7);
		}
		boolean rv = true;
		Appender addition = null;
		// An empty name counts as no name, which selects the console.
		String selectedFileName = (fileName != null && fileName.length()==0) ? null : fileName;
		// A name without a separator goes into JRLoggerReg's log folder; a name containing a
		// separator is used as given.
		if(selectedFileName != null && selectedFileName.indexOf((File.separator)) == -1 ){
			// a bare file name goes into the log folder
			selectedFileName = new File(JRLoggerReg.getLogFolder(),selectedFileName).toString();
		}
		Class loggerClass = null;
		Layout frontEdge = null;
		// New appenders take the previous appender's layout; without one, a JRPatternLayout with
		// the shared conversion pattern is built.
		if(preAppender == null) {
			frontEdge = new JRPatternLayout();
			((JRPatternLayout)frontEdge).setConversionPattern(JRPatternLayout.conversionPattern);
		} else frontEdge = preAppender.getLayout();
		if (selectedFileName != null){
			// A file appender already in place is pointed at the new file and reopened, and
			// addition stays null.
			if(preAppender != null && ( preAppender instanceof FileAppender)) {
				((FileAppender)preAppender).setFile(selectedFileName);
				( (FileAppender)preAppender).activateOptions();
			}
			else
			{
				try{	// use the rolling extension's appender when it is available
					// Loads the rolling extension's class when present, otherwise log4j's core
					// RollingFileAppender.
					loggerClass = rollingAvailable ? Class.forName( "org.apache.log4j.rolling.RollingFileAppender" ) :
						Class.forName("org.apache.log4j.RollingFileAppender");
				} catch ( ClassNotFoundException e ){
					LogLog.error("Fail to config " + selectedFileName + " since RollingFileAppender Class fail to find!");
					rv = false;
				}
				try{
					addition = (FileAppender)loggerClass.newInstance();
				}
				catch (InstantiationException e){
					LogLog.error("Fail to config " + selectedFileName,e);
					rv = false;
				}
				catch (IllegalAccessException e){
					LogLog.error("Fail to config " + selectedFileName,e);
					rv = false;
				}
				if (addition != null){
					FileAppender fileAddition = (FileAppender)addition;
					fileAddition.setLayout( frontEdge);
					fileAddition.setFile(selectedFileName);
					// The append flag comes from JRPatternLayout.compressEnabled.
					fileAddition.setAppend(JRPatternLayout.compressEnabled);
					if(! rollingAvailable){		// the plain appender takes the maximum file size itself
						try{
							String methodName = "setMaxFileSize";
							// The core appender takes the size as text, so
							// JRPatternLayout.maxFileSize is passed unchanged.
							Method setMaxFileSize = loggerClass.getMethod(methodName, String.class);
							if(setMaxFileSize != null)
								setMaxFileSize.invoke(fileAddition,new Object[] {JRPatternLayout.maxFileSize} );
						}
						catch(NoSuchMethodException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(IllegalAccessException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(InvocationTargetException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
					}else {	// the rolling extension keeps the size in a triggering policy
						try{
							Class sizeBasedClass = Class.forName("org.apache.log4j.rolling.SizeBasedTriggeringPolicy");
							// The policy is configured here and then attached to the appender.
							Object policy = sizeBasedClass.newInstance();
							// The policy takes a long, so OptionConverter.toFileSize converts the
							// text and falls back to maxFileBytes+1 when the text is null or
							// unparsable.
							Method setMaxFileSize = sizeBasedClass.getMethod("setMaxFileSize", new Class[] { Long.TYPE });
							if(setMaxFileSize != null)
								setMaxFileSize.invoke(policy,new Object[] { 
									new Long(OptionConverter.toFileSize(JRPatternLayout.maxFileSize, JRPatternLayout.maxFileBytes+1L))} );
							Method setTriggeringPolicy = loggerClass.getMethod("setTriggeringPolicy",
								new Class[] { Class.forName("org.apache.log4j.rolling.TriggeringPolicy") });
							// Any reflective failure is logged and clears rv, but the appender is
							// still activated below.
							setTriggeringPolicy.invoke(fileAddition, new Object[] { policy });
						}
						catch(ClassNotFoundException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(InstantiationException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(IllegalAccessException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(NoSuchMethodException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
						catch(InvocationTargetException e){
							LogLog.error("Fail to config " + selectedFileName,e);
							rv = false;
						}
					}
					// Opens the file with the settings above, so it must come after setFile and
					// setLayout.
					fileAddition.activateOptions();
				}
			}
		} else {	// no file name: log to the console
			// Uses the same layout as a file appender would.
			addition = new ConsoleAppender(frontEdge);
		}
		// With forceSwitch, earlier appenders are removed. Without it, the new appender is added
		// beside the current ones, or preAppender is added when it was redirected in place.
		if (forceSwitch ){
			if (preAppender != null){
				Enumeration secondKids = getAllAppenders();		// drop every appender except the previous one
				while(secondKids.hasMoreElements()){
					Appender childAppender = (Appender)secondKids.nextElement();
					// Keeps only appenders named like preAppender; unnamed appenders are removed
					// too.
					if (childAppender.getName() != null && !childAppender.getName().equals(preAppender.getName()))
						removeAppender(childAppender );
					else if (childAppender.getName() == null) removeAppender(childAppender);
				}
				// Nothing new is added when preAppender was redirected above, because addition is
				// then null.
				if (addition != null) addAppender( addition );
			} else {
				removeAllAppenders();
				addAppender( addition );
			}
		} else
			addAppender(addition != null ? addition : preAppender);
		// False if any step failed to load or configure; the switch still proceeds with whatever
		// was built.
		return rv;
	}

	void setAppender(Appender in){
		preAppender = in;
	}
	
	/**
	 * indent and deIndent all route to indentWithTitle and differ only in the isIndent flag.
	 */
	public void indent (String step) {
		indentWithFqcn(step, true);
	}
		
	public void indent (String step, String title) {
		indentWithTitle(step, title, true);
	}
		
	private boolean indentWithFqcn(String step, boolean isIndent){
		return (indentWithTitle(JRFQCN,step,isIndent));
	}
	
	private boolean indentWithTitle(String fqcn, String step, boolean isIndent) {	
		return true;
	}

	public boolean deIndent (String fqcn, String step) {
		return indentWithTitle(fqcn, step, false);
	}
	
	public boolean deIndent (String step) {
		return indentWithFqcn(step, false);
	}
	
	public int getCurIndent(){
		return curIndent;
	}
	
	/**
	 * Picks the spaces for curIndent, e.g. 2 gives six spaces.
	 */
	private String getIndentPrefix(){
		return indentStrings[curIndent];
	}

	private String getEmptySuffix(){
				return "";
	}

	public void setTitle(String title){
		this.title = title;
	}
	
	public void setFQCN(String fqcn){
		this.JRFQCN = fqcn;
	}
	
	/**
	 * Matches each level's text case-insensitively, e.g. "warn" gives 3. With no match, an enabled
	 * assertion fails; otherwise it returns -1.
	 */
	public static int getLevelValue(String s){
		int i;
		for (i=0; i<info.length; i++){
			if(info[i].toString().equalsIgnoreCase(s))
				break;
		}
		assert(i<info.length) :"Fail to match the level : "+s;
		return(i<info.length ? i : -1);
	}

	/**
	 * Searches by equality and returns -1 without an assertion when nothing matches.
	 */
	public static int getLevelValue(JRLevel jl){
		int i;
		for (i=0; i<info.length; i++){
			if(info[i].equals(jl))
				break;
		}
		return(i<info.length ? i : -1);
	}

	/**
	 * Replaces any previous listener; null stops notifications.
	 */
	public void setThrowableLogListener(ThrowableLogListener thr) {
        this.thrLogListener = thr;
    }
}
