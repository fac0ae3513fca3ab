/*
 * On first use, builds a fixed set of package loggers and configures them from log4j properties. A
 * first call to getLogger, setLogName, setHasReg or ensureInitialized runs the private
 * constructor. That constructor selects the "com.mirevo" repository, lets config load and rewrite
 * the properties, creates each logger class by reflection, and only then applies the level keys.
 * The static loggers vector is the state every other method reads; findLogger, setLogLevel and
 * updateForServer do not build it themselves. setLogLevel and setLogName later change levels and
 * output files at run time.
 */
package com.mirevo.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

/**
 * Registry of the package loggers: builds them once on first use, loads LogConfig.properties into
 * the "com.mirevo" repository and applies per-package trace and error levels.
 */
public class JRLoggerReg {

	/**
	 * Each row pairs a logger class, built through its String constructor, with the package name
	 * that level keys and findLogger match on; initialize skips the last row unless
	 * ReportEnv.isD() is true.
	 */
	private static final String[][] loggerDefinitions = new String[][] {
			{ "com.mirevo.util.JRLog", "com.mirevo.engine" },
			{ "com.mirevo.util.JDLog", "com.mirevo.dhtml" }, { "com.mirevo.util.JWLog", "com.mirevo.designer" } };

	/**
	 * Relative folder ending in a separator, so a file name can be appended directly, e.g. "logs"
	 * + separator + "JReport_RF.log".
	 */
	private static final String logFolderName = "logs" + File.separator;
	/**
	 * Compared against upper-cased property keys, so a key ending in ".File" matches and its value
	 * is treated as a file name.
	 */
	private static String fileSuffix = ".FILE";
	/**
	 * Null until the first construction; every lazy entry point uses it as the "not yet built"
	 * test.
	 */
	private static Vector loggers = null;
	private static boolean registered = false;

	// ---- public static constants for Error and Trace Debug Level
	public static final int DBG_NONE = 0x0000;
	public static final int DBG_INFO = 0x0001;
	public static final int DBG_ERROR = 0x0004;
	/**
	 * Sentinel -1 meaning no global level was set; errorLevel and traceLevel start with it and
	 * hasSetGDBGLevel compares against it.
	 */
	public static int gDBG_INIT = -1;

	private static int errorLevel = gDBG_INIT;
	private static int traceLevel = gDBG_INIT;

	public static final String TRACE_PREFIX = "TRACELEVEL.";
	public static final String ERROR_PREFIX = "ERRORLEVEL.";

	/**
	 * When true, a failure to find the report home is swallowed and registration goes on without
	 * stopping.
	 */
	private static boolean appletMode = false;

	/**
	 * Called only from the static entry points while loggers is null; the instance exists so it
	 * can be handed to each logger through setRegister.
	 */
	private JRLoggerReg() {
		if (loggers == null)
			initialize();
	}

	public static void setAppletEnv(boolean a) {
		appletMode = a;
	}

	private void initialize() {
		if (loggers == null) {
			Properties props = null;
			try {
				if (Env.homePath == null) {
					String rptHome = Env.checkRptHome(null);

					if (rptHome != null && rptHome.length() > 0) {

					}
				}
				// Must run before config, which gives this "com.mirevo" Hierarchy to
				// PropertyConfigurator; without it getRepository would return the shared default
				// hierarchy instead.
				JRRepositorySelector.setInvokerContext("com.mirevo");
				props = config(getLogFolder());
			} catch (AccessControlException accessEx) {

			} catch (CheckRptHomeException e) {
				// Outside applet mode a missing report home is wrapped in a RuntimeException and
				// ends initialization.
				if (!appletMode) {
					throw new RuntimeException("Failed to get report home", e);
				}
			}
			// Loggers are registered even when configuration did not complete; with props null,
			// e.g. after an AccessControlException, levels are just not applied.
			loggers = new Vector();

			// With three definitions this is 3 when ReportEnv.isD() is true and 2 otherwise, so
			// the designer logger is registered only in that mode.
			int count = ReportEnv.isD() ? loggerDefinitions.length : loggerDefinitions.length - 1;
			for (int i = 0; i < count; ++i) {
				registerLogger(loggerDefinitions[i]);
			}
			registered = true;
			if (props != null) {
				// Runs after every logger is in the vector, because applyLevels resolves each key
				// through findLogger.
				applyLevels(props);
			}
		} else {
			// Reached only if initialize runs after the vector exists; with assertions disabled it
			// does nothing.
			assert false : "Can not register loggers more than once! Finished Register Loggers: " + registered;
		}
	}

	private void registerLogger(String[] logDefinition) {
		Object o = null;
		String loggerClass = logDefinition[0];
		String packageName = logDefinition[1];
		try {
			// The class must declare a constructor taking the package name String and must be a
			// BLogger, since the new object is cast and given this registry.
			Class c = Class.forName(loggerClass);
			Constructor cons = c.getDeclaredConstructor(String.class);
			// The String[] is passed as the whole argument array of newInstance, supplying the
			// single constructor argument.
			o = cons.newInstance(new String[] { packageName });
			((BLogger) o).setRegister(this);
			loggers.add(o);
		} catch (ClassNotFoundException e) {
			// Any reflection failure leaves that logger out of the vector, so getLogger later
			// returns null for it; only the assertion reports it.
			assert false : loggerClass + ":" + e.getMessage();
		} catch (InstantiationException e) {
			assert false : loggerClass + ":" + e.getMessage();
		} catch (IllegalAccessException e) {
			assert false : loggerClass + ":" + e.getMessage();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			assert false : loggerClass + ":" + e.getMessage();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			assert false : loggerClass + ":" + e.getMessage();
		}

	}

	/**
	 * Reads LogConfig.properties from Env.binPath, or the built-in defaults on an IOException,
	 * rewrites file paths, then configures the "com.mirevo" repository. Any Throwable is
	 * reported through LogLog and never reaches the caller.
	 */
	synchronized private static Properties config(String logPath) {
		Properties props = null;
		// ----- Reconfigure -------
		try {
			String folder = null;
			folder = logPath;
			props = new Properties();
			FileInputStream istream;
			try {
				// Env.binPath is used as a plain prefix with no separator added.
				istream = new FileInputStream(Env.binPath + "LogConfig.properties");
				props.load(istream);
				istream.close();

			} catch (IOException e) {
				// A missing or unreadable file falls back to defaultProperties; other exceptions
				// are only printed and keep whatever was already loaded.
				props = defaultProperties();
			} catch (Exception ie) {
				ie.printStackTrace();
			}
			// File names are rewritten before log4j opens any appender, so bare names are created
			// under the log folder.
			resolvePaths(folder, props);

			// With log4j.debug=true the final properties are dumped to log4jprops.log in the log
			// folder and log4j's internal messages are enabled; otherwise they are silenced.
			if ((props.getProperty("log4j.debug") != null) && props.getProperty("log4j.debug").equalsIgnoreCase("true")) {
				PrintStream ps = null;
				try {
					ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(folder + "log4jprops.log")));
					props.list(ps);
				} catch (Exception e) {
				} finally {
					if (ps != null) {
						ps.flush();
						ps.close();
					}
				}
				LogLog.setQuietMode(false);
			} else {
				LogLog.setQuietMode(true);
			}
			// Configures only the "com.mirevo" repository, not log4j's default hierarchy.
			new PropertyConfigurator().doConfigure(props, JRRepositorySelector.getRepository("com.mirevo"));
		} catch (Throwable e) {
			LogLog.error("Fail to config since :", e);
		}
		return props;
	}

	synchronized private void applyLevels(Properties props) {

		for (Enumeration enums = props.keys(); enums.hasMoreElements();) {
			String key = (String) enums.nextElement();
			String loggerName = null;
			int level = 0;
			// Prefixes are matched ignoring case, e.g. "traceLevel.com.mirevo.engine=OFF" gives
			// loggerName "com.mirevo.engine" and category 1 (trace); ERRORLEVEL. keys give
			// category 2 (error), the same codes setLogLevel uses.
			if (key.toUpperCase().startsWith(TRACE_PREFIX)) {
				level = 1;
				loggerName = key.substring(TRACE_PREFIX.length());
			} else if (key.toUpperCase().startsWith(ERROR_PREFIX)) {
				level = 2;
				loggerName = key.substring(ERROR_PREFIX.length());
			}
			if (loggerName != null) {
				// Keys for packages with no registered logger, such as the com.mirevo.server
				// entries in the defaults, find nothing and are skipped.
				JRLogger log = findLogger(loggerName);
				if (log != null) {
					log.setLevel(JRLogger.getLevelValue((String) props.get(key)), level);
				}
			}
		}

		// Any value other than "true" in any case, including a missing key, sets defaultAppend to
		// false.
		String showTitle = (String) props.get("showTitle");
		if (showTitle != null && showTitle.toUpperCase().equals("TRUE")) {
			JRLogger.defaultAppend = true;
		} else {
			JRLogger.defaultAppend = false;
		}
	}

	private static void resolvePaths(String folder, Properties props) {
		String source = folder;

		for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
			String key = (String) keys.nextElement();
			// E.g. "log4j.appender.JReportRollingFile.File=JReport_RF.log" becomes folder +
			// "JReport_RF.log"; a value that already contains "/" or "\" is left as it is.
			if (key.toUpperCase().endsWith(fileSuffix)) {
				String val = props.getProperty(key);
				// bare file names without any path separator go into the log folder
				if (val.indexOf("/") == -1 && val.indexOf("\\") == -1) {
					props.setProperty(key, source + val);
				}
			}
			// When JRLogger.rollingAvailable is false the custom appender class is replaced by a
			// log4j one. Keys ending in DAILYROLLINGFILE get DailyRollingFileAppender; every other
			// key gets RollingFileAppender.
			if (!JRLogger.rollingAvailable && key.startsWith("log4j.appender.") && props.getProperty(key).equals("com.mirevo.util.JRRollingFileAppender")) {
				if (key.toUpperCase().endsWith("DAILYROLLINGFILE"))
					props.setProperty(key, "org.apache.log4j.DailyRollingFileAppender");
				else
					props.setProperty(key, "org.apache.log4j.RollingFileAppender");
			}
		}
	}

	/**
	 * Matches on the exact class name, e.g. "com.mirevo.util.JWLog", not the package name.
	 * Returns null if that logger was not registered.
	 */
	public static BLogger getLogger(String loggerClass) {
		if (loggers == null) {
			new JRLoggerReg();
		}
		// Linear scan over at most three entries; the first class-name match wins.
		for (int i = 0; i < loggers.size(); ++i) {
			Object logger = loggers.get(i);
			if (logger.getClass().getName().equals(loggerClass)) {
				return (BLogger) logger;
			}
		}
		return null;
	}

	/**
	 * Does not build the registry, so loggers must already exist. It matches packageName ignoring
	 * case and returns the wrapped JRLogger rather than the BLogger.
	 */
	private static JRLogger findLogger(String packageName) {
		for (int i = 0; i < loggers.size(); ++i) {
			BLogger bl = (BLogger) loggers.get(i);
			if (bl.packageName.equalsIgnoreCase(packageName)) {
				return bl.getLog();
			}
		}
		return null;
	}

	public static String getValidLogName(String name) {
		// Empty and null names both give null.
		if (name != null && name.length() == 0) {
			name = null;
		}
		if (name != null) {
			// After '/' becomes the platform separator, a name with no separator is put in the log
			// folder, e.g. "run.log" becomes getLogFolder() + "run.log". "out/run.log" keeps its
			// path and has its parent "out" created.
			name = name.replace('/', File.separatorChar);
			int idx = name.lastIndexOf(File.separator);
			if (idx == -1) {
				File f = new File(getLogFolder(), name);
				name = f.toString();
			} else {
				File f = new File(name.substring(0, idx));
				if (!f.exists()) {
					f.mkdirs();
				}
			}
		}
		return name;
	}

	public static String getLogFolder() {
		// With Env.homePath null the concatenated value is replaced by the relative "logs" folder
		// under the working directory. The folder is created when missing, and a mkdirs failure is
		// not reported.
		String folder = Env.homePath + logFolderName;
		if (Env.homePath == null) {
			folder = logFolderName;
		}
		File f = new File(folder);
		if (f != null && !f.exists()) {
			f.mkdirs();
		}
		return folder;
	}

	public static void setLogLevel(int newLevel) {
		if (JRLog.isAd()) {
			JRLog.print("set DebugLevel:" + newLevel + " isError ? " + ((newLevel & DBG_ERROR) == DBG_ERROR) + " isDebug ?" + ((newLevel & DBG_INFO) == DBG_INFO));
		} else if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6010001, new Integer(newLevel));
		}
		// Bit flags: 0 turns both levels off, and DBG_ERROR gives error 2 and trace 0. DBG_INFO
		// gives error 3 and trace 5, and because it is checked second it wins when both bits are
		// set, e.g. 5 gives 3/5. A value with neither bit, e.g. 2, leaves both levels unchanged.
		if (newLevel == DBG_NONE) {
			errorLevel = 0;
			traceLevel = 0;
		} else {
			if ((newLevel & DBG_ERROR) == DBG_ERROR) {
				errorLevel = 2;
				traceLevel = 0;
			}
			if ((newLevel & DBG_INFO) == DBG_INFO) {
				errorLevel = 3;
				traceLevel = 5;
			}
		}
		// Needs the registry to exist; the levels are pushed to every logger even when unchanged,
		// with 2 selecting the error level and 1 the trace level.
		for (int i = 0; i < loggers.size(); i++) {
			JRLogger logger = ((BLogger) loggers.get(i)).getLog();
			logger.setLevel(errorLevel, 2);
			logger.setLevel(traceLevel, 1);
		}
	}

	/**
	 * True once either global level differs from the -1 sentinel, which only setLogLevel changes
	 * in this class.
	 */
	public static boolean hasSetGDBGLevel() {
		return errorLevel != gDBG_INIT || traceLevel != gDBG_INIT;
	}

	public static int getGDBGTrace() {
		return traceLevel;
	}

	public static int getGDBGError() {
		return errorLevel;
	}

	/**
	 * Points every JRLogger in the "com.mirevo" repository at logName. The last file appender is
	 * preferred over the last console appender. Loggers that share the previous logger's appender
	 * are skipped so one file is not reset twice. Returns false if any reset fails.
	 */
	public synchronized static boolean setLogName(String newLog, boolean append) {
		boolean isOk = true;
		if (loggers == null) {
			new JRLoggerReg();
		}
		// Resolved once, so every logger is pointed at the same path.
		String logName = JRLoggerReg.getValidLogName(newLog);
		Appender sameAppender = null;
		Logger logger;

		Appender newAppender;
		Appender firstConsoleAppender, firstFileAppender;
		// Walks log4j's current loggers in the repository, not the registry vector, so any
		// JRLogger there is included.
		for (Enumeration e = JRRepositorySelector.getRepository("com.mirevo").getCurrentLoggers(); e.hasMoreElements();) {
			logger = (Logger) e.nextElement();
			if (!(logger instanceof JRLogger)) {
				continue;
			}
			JRLogger jrlogger = (JRLogger) logger;
			// Cleared for each logger; a logger with neither a file nor a console appender gets a
			// null appender.
			newAppender = null;
			firstConsoleAppender = null;
			firstFileAppender = null;
			if (sameAppender != null && jrlogger.isAttached(sameAppender)) {
				continue;
			}
			// Reached when this logger does not share the previous appender; message 3010002 is
			// logged if error level 3 is enabled.
			if (sameAppender != null && JRLog.isError(3)) {
				JRLog.error(3, 3010002);
			}
			for (Enumeration ea = logger.getAllAppenders(); ea.hasMoreElements();) {
				Appender a = (Appender) ea.nextElement();
				if (a instanceof ConsoleAppender) {
					firstConsoleAppender = a;
				} else if (a instanceof FileAppender) {
					firstFileAppender = a;
				}
			}
			newAppender = firstFileAppender != null ? firstFileAppender : firstConsoleAppender;
			jrlogger.setAppender(newAppender);
			// resetLogFile is evaluated before the &&, so one failure does not stop later loggers
			// from being reset.
			isOk = jrlogger.resetLogFile(logName, append) && isOk;
			// Remembered so the next logger that has the same appender attached is skipped.
			sameAppender = newAppender;
		}
		return isOk;
	}

	/**
	 * Package-level way to build the registry without looking up a logger.
	 */
	static void ensureInitialized() {
		if (loggers == null) {
			new JRLoggerReg();
		}
	}

	public static boolean hasReg() {
		return registered;
	}

	/**
	 * Builds the registry if needed, then marks it registered even if it already existed.
	 */
	public static void setHasReg() {
		if (loggers == null) {
			new JRLoggerReg();
		}
		registered = true;
	}

	/**
	 * Same key handling as applyLevels, but static and not synchronized. It does not build the
	 * registry, so findLogger needs loggers to exist first.
	 */
	public static void updateForServer(Properties props) {

		for (Enumeration enums = props.keys(); enums.hasMoreElements();) {
			String key = (String) enums.nextElement();
			String loggerName = null;
			int level = 0;
			if (key.toUpperCase().startsWith(TRACE_PREFIX)) {
				level = 1;
				loggerName = key.substring(TRACE_PREFIX.length());
			} else if (key.toUpperCase().startsWith(ERROR_PREFIX)) {
				level = 2;
				loggerName = key.substring(ERROR_PREFIX.length());
			}

			if (loggerName != null) {
				String lvlStr = (String) props.get(key);
				JRLogger log = findLogger(loggerName);
				if (log != null) {
					log.setLevel(JRLogger.getLevelValue(lvlStr), level);
				}
			}
		}

		String showTitle = (String) props.get("showTitle");
		if (showTitle != null && showTitle.toUpperCase().equals("TRUE")) {
			JRLogger.defaultAppend = true;
		} else {
			JRLogger.defaultAppend = false;
		}
	}

	public final static String[] getPublicLevels(boolean fErr) {
		JRLevel[] lvls = fErr ? BLogger.errLevels : BLogger.traceLevels;
		// All error levels are returned, but trace levels leave out the last entry, e.g. 8 trace
		// levels give 7 names.
		int n = fErr ? lvls.length : lvls.length - 1;
		String[] out = new String[n];
		for (int i = 0; i < out.length; i++) {
			out[i] = lvls[i].toString();
		}
		return out;
	}

	private static Properties defaultProperties() {

		Properties props = new Properties();
		// Used only when LogConfig.properties cannot be read; its File value is a bare name that
		// resolvePaths later places in the log folder.
		String s = "log4j.logger.com.mirevo.engine=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.dhtml=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.designer=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logAccess=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logDebug=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logPerformance=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logError=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logEvent=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logManage=, JReportRollingFile\n"
				+ "log4j.logger.com.mirevo.server.logDump=\n"
				+ "traceLevel.com.mirevo.engine=OFF\n"
				+ "errorLevel.com.mirevo.engine=OFF\n"
				+ "traceLevel.com.mirevo.dhtml=OFF\n"
				+ "errorLevel.com.mirevo.dhtml=OFF\n"
				+ "traceLevel.com.mirevo.designer=OFF\n"
				+ "errorLevel.com.mirevo.designer=OFF\n"
				+ "traceLevel.com.mirevo.server.logAccess=OUTLINE\n"
				+ "errorLevel.com.mirevo.server.logAccess=ERROR\n"
				+ "traceLevel.com.mirevo.server.logDebug=OUTLINE\n"
				+ "errorLevel.com.mirevo.server.logDebug=OFF\n"
				+ "traceLevel.com.mirevo.server.logPerformance=OFF\n"
				+ "errorLevel.com.mirevo.server.logPerformance=OFF\n"
				+ "traceLevel.com.mirevo.server.logError=OFF\n"
				+ "errorLevel.com.mirevo.server.logError=FATAL\n"
				+ "traceLevel.com.mirevo.server.logEvent=OUTLINE\n"
				+ "errorLevel.com.mirevo.server.logEvent=OFF\n"
				+ "traceLevel.com.mirevo.server.logManage=OUTLINE\n"
				+ "errorLevel.com.mirevo.server.logManage=OFF\n"
				+ "traceLevel.com.mirevo.server.logDump=OFF\n"
				+ "errorLevel.com.mirevo.server.logDump=OFF\n"
				+ "showTitle=false\n"
				+ "log4j.additivity.com.mirevo.engine=false\n"
				+ "log4j.additivity.com.mirevo.dhtml=false\n"
				+ "log4j.additivity.com.mirevo.designer=false\n"
				+ "log4j.additivity.com.mirevo.server.logAccess=false\n"
				+ "log4j.additivity.com.mirevo.server.logDebug=false\n"
				+ "log4j.additivity.com.mirevo.server.logPerformance=false\n"
				+ "log4j.additivity.com.mirevo.server.logError=true\n"
				+ "log4j.additivity.com.mirevo.server.logEvent=false\n"
				+ "log4j.additivity.com.mirevo.server.logManage=false\n"
				+ "log4j.additivity.com.mirevo.server.logDump=false\n"
				+ "log4j.appender.JReportRollingFile=com.mirevo.util.JRRollingFileAppender\n"
				+ "log4j.appender.JReportRollingFile.File=JReport_RF.log\n"
				+ "log4j.appender.JReportRollingFile.layout=com.mirevo.util.JRPatternLayout\n"
				+ "log4j.appender.JReportRollingFile.layout.ConversionPattern=%m [%t][%p][%d{HH:mm:ss,SSS}]%n\n"
				+ "log4j.appender.JReportRollingFile.MaxFileSize=5000KB\n"
				+ "log4j.appender.JReportRollingFile.MaxBackupIndex=100\n"
				+ "log4j.appender.JReportRollingFile.Append=false\n"
				+ "log4j.appender.JReportRollingFile.BufferedIO=false\n"
				+ "log4j.appender.JReportRollingFile.BufferSize=8192\n"
				+ "log4j.appender.JReportRollingFile.threshold=ALL\n"
				+ "log4j.rootLogger=FATAL, RootConsole\n"
				+ "log4j.threshold=ALL\n" + "log4j.loggerFactory=com.mirevo.util.JRBLoggerFactory";
		// Each line is split on "=", so "log4j.logger.com.mirevo.engine=, JReportRollingFile"
		// gives that key and ", JReportRollingFile". "log4j.logger.com.mirevo.server.logDump="
		// yields one token, because String.split drops trailing empty strings, so it is padded
		// with an empty value.
		String[] vals = s.split("\n");
		for (int i = 0; i < vals.length; i++) {
			String[] token = vals[i].split("=");
			if (token.length == 1) {
				token = new String[] { token[0], "" };
			}
			props.put(token[0], token[1]);
		}
		return props;
	}

	/**
	 * Inner unchecked exception that initialize catches around the report-home lookup.
	 */
	class CheckRptHomeException extends RuntimeException {
	}
}
