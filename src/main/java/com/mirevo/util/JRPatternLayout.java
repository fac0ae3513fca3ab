/*
 * Pattern layout that writes a banner header when log4j asks for one. The banner holds the current
 * date between rows of "=", the JVM version, the product version from ReportEnv and, if set, the
 * internal build label.
 */
package com.mirevo.util;

import java.util.Date;

import jet.ReportEnv;

import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;

public class JRPatternLayout extends PatternLayout {
	/**
	 * Computed once when the class loads.
	 */
	private static final String JAVA_VERSION_INFO = new StringBuffer().append("The Java VM version : ").append(System.getProperty("java.version")).toString();

	static String conversionPattern = "%m [%t][%p][%d{HH:mm:ss,SSS}]%n";
	static String errorConversionPattern = "====%p %d %n%C - %m%n%n";
	static boolean compressEnabled = false;
	static String outputFormat = "xml";
	static String fileBaseName = "JReport";
	static String maxFileSize = "100MB";
	static long maxFileBytes = 10 * 1048576;
	static int maxBackups = 5;
	static boolean internalBuildLabelEnabled = true;
	static final String[] formatNames = { "CONSOLE", "TEXT", "HTML", "XML" };
	static final String[] fileExtensions = { "", ".log", ".html", ".xml" };

	private boolean headerEnabled = true;
	private static String version = null;

	public JRPatternLayout() {
		// Each construction refreshes the static version, so all instances share the last value
		// read.
		version = ReportEnv.getVersion();
	}

	public String getHeader() {
		if (headerEnabled) {
			StringBuffer buf = new StringBuffer();
			buf.append("================" + ( new Date( System.currentTimeMillis() ) ) + "================" + Layout.LINE_SEP);

			buf.append(JAVA_VERSION_INFO + Layout.LINE_SEP);

			buf.append(version + Layout.LINE_SEP);



			String buildLable = ReportEnv.internalBuildLable;
			// The header always ends with a blank line: after the build label when one is set, or
			// on its own otherwise.
			if (buildLable != null && buildLable.length() > 0) {
				buf.append("Internal Version Label: " + buildLable + Layout.LINE_SEP + Layout.LINE_SEP);
			} else {
				buf.append(Layout.LINE_SEP);
			}
			headerEnabled = true;
			return buf.toString();
		}
		// A null header tells log4j to write none.
		return null;
	}
}
