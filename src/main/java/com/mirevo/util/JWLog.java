/*
 * Static front end over one JRLogger for the designer package. JRLoggerReg builds an instance by
 * reflection through the String constructor when it registers "com.mirevo.designer", which happens
 * only when ReportEnv.isD() is true. The constructor gets the JRLogger from BLogger with the
 * JWDebug resource and stores it in the static field that all static methods use. Until then that
 * field is null and every call throws NullPointerException. The overloads wrap a single argument
 * in a one-element array and pass the level last, and print always traces at level 7.
 */
package com.mirevo.util;

public class JWLog extends BLogger {
	/**
	 * Hides BLogger's field of the same name; if more than one JWLog is built, the last one
	 * constructed wins.
	 */
	protected static JRLogger logger; 
	protected static final String resourceFile = "resource/JWDebug";

	public JWLog(String packageName) {
		super(packageName, resourceFile);
		logger = super.logger;
		logger.setFQCN(getClass().getName());
	}

	public static void error(int level, int ID,
			Throwable t) {
		logger.error(ID, t, level);
	}

	public static void error(int level, int ID,
			Object arg, Throwable t) {
		logger.error(ID, new Object[] { arg }, t, level);
	}

	public static void error(int level, int ID,
			Object arg) {
		logger.error(ID, new Object[] { arg }, null, level);
	}
	
	public static void error(int level, int ID,
			Object args[], Throwable t) {
		logger.error(ID, args, t, level);
	}
	
	public static void error(int level, Throwable t) {
		logger.error(null, t, level);
	}

	public static void error(int level, int ID) {
		logger.error(ID, null, level);
	}
	
	public static void error(int level, Object msg,
			Throwable t) {
		logger.error(msg, t, level);
	}
	
	public static void error(int level, Object msg) {
		logger.error(msg, null, level);
	}
	
	public static void trace(int level, int ID,
			Throwable t) {
		logger.trace(ID, t, level);
	}

	public static void trace(int level, int ID) {
		logger.trace(ID, null, level);
	}
	
	public static void trace(int level, int ID, 
			Object args[]) {
		logger.trace(ID, args, null, level);
	}
	
	public static void trace(int level, int ID, 
			Object arg) {
		logger.trace(ID, new Object[] { arg }, null, level);
	}
	
	public static void trace(int level,
			Throwable t) {
		logger.trace(null, t, level);
	}
	
	public static void trace(int level, Object msg) {
		logger.trace(msg, null, level);
	}
	
	public static void trace(int level, Object msg,
			Throwable t) {
		logger.trace(msg, t, level);
	}
	
	public static void print(Object msg) {
		logger.trace(msg, null, 7);
	}
	
	public static void print(Throwable t) {
		logger.trace(null, t, 7);
	}
	
	public static void print(Object msg,
			Throwable t) {
		logger.trace(msg, t, 7);
	}
	
	/**
	 * Reads the logger's gAdHoc flag directly.
	 */
	public static boolean isAd() {
		return logger.gAdHoc;
	}

	public static void indent(String suffix) {
		logger.indent(suffix);
	}

	public static boolean deIndent(String suffix) {
		return logger.deIndent(suffix);
	}
	
	/**
	 * Passes the value to isLevelEnabled with the logger's current gTraceLevel; isError does the
	 * same with gErrorLevel.
	 */
	public static boolean isTrace(int ID) {
		return logger.isLevelEnabled(logger.gTraceLevel, ID);
	}

	public static boolean isError(int ID) {
		return logger.isLevelEnabled(logger.gErrorLevel, ID);
	}
}
