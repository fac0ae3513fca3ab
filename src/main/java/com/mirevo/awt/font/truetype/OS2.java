/*
 * Reads a fixed selection of OS/2 metrics by seeking to the table offset stored in the font's
 * table map and stepping through the fields in file order, skipping the ones it keeps no copy of.
 * The static helpers map a platform name, and a platform id combined with a Locale, to numeric
 * ids. The language lookup uses platform.properties, which is loaded lazily once under a shared
 * lock.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import jet.util.RandomInputable;

/**
 * Parsing OS/2 table of true type font.
 */

class OS2 {
	private static Properties platformProperties = null;
	short avgCharWidth;

	int usWeightClass;

	int usWidthClass;

	short ySubscriptXSize;

	short ySubscriptYSize;

	short ySubscriptXOffset;

	short ySubscriptYOffset;

	short ySuperscriptXSize;

	short ySuperscriptYSize;

	short ySuperscriptXOffset;

	short ySuperscriptYOffset;

	short yStrikeoutSize;

	short yStrikeoutPosition;

	short sFamilyClass;

	byte[] panose = new byte[10];

	int fsSelection;

	int firstCharIndex;

	int usLastCharIndex;

	final void read(final OpenTypeFont font,
			final RandomInputable paramDataInput) throws IOException {
		// 1330851634 is the 'OS/2' table tag
		final long[] ofs_ln = (long[]) font.tables
				.get(1330851634);

		// The table entry is a long array whose element 0 is the table offset, and the 2 skips the
		// version word. A font without this entry fails here with a NullPointerException.
		paramDataInput.seek(ofs_ln[0] + 2L);
		
		avgCharWidth = IOTool.readSHORT(paramDataInput);
		
		usWeightClass = IOTool.readUSHORT(paramDataInput);
		
		usWidthClass = IOTool.readUSHORT(paramDataInput);
		
		// Skips the two-byte field between usWidthClass and ySubscriptXSize.
		paramDataInput.skipBytes(2);
		ySubscriptXSize = IOTool.readSHORT(paramDataInput);
		
		ySubscriptYSize = IOTool.readSHORT(paramDataInput);
		
		ySubscriptXOffset = IOTool.readSHORT(paramDataInput);
		
		ySubscriptYOffset = IOTool.readSHORT(paramDataInput);
		
		ySuperscriptXSize = IOTool.readSHORT(paramDataInput);
		
		ySuperscriptYSize = IOTool.readSHORT(paramDataInput);
		
		ySuperscriptXOffset = IOTool.readSHORT(paramDataInput);
		
		ySuperscriptYOffset = IOTool.readSHORT(paramDataInput);
		
		yStrikeoutSize = IOTool.readSHORT(paramDataInput);
		
		yStrikeoutPosition = IOTool.readSHORT(paramDataInput);
		
		sFamilyClass = IOTool.readSHORT(paramDataInput);
		
		paramDataInput.read(panose);
		// Skips the four 32-bit Unicode range words and the four-byte vendor id that sit between
		// panose and fsSelection.
		paramDataInput.skipBytes(20);
		fsSelection = IOTool.readUSHORT(paramDataInput);
		
		firstCharIndex = IOTool.readUSHORT(paramDataInput);
		
		usLastCharIndex = IOTool.readUSHORT(paramDataInput);
		
	}

	public static final int getPlatform(final String s) {
		int i;
		// Any string containing "Mac" gives 1 and anything else gives 3, so "Mac OS" gives 1 and
		// "Windows" gives 3.
		if (s.indexOf("Mac") != -1) {
			i = 1;
		} else {
			i = 3;
		}
		return i;
	}

	public static final int getEnglish(final int i) {
		return getLauguage(i, Locale.US);
	}

	private final static Object lock = new Object() {
	};

	public static final int getLauguage(final int i, final Locale locale) {
		int j = 0;
		// The lock ensures only one thread creates and loads the properties. Later reads use the
		// loaded object outside the lock.
		synchronized (lock) {
			if (platformProperties == null) {
				loadProperties();
			}
		}
		final StringBuffer stringbuffer = new StringBuffer();
		// Builds keys of the form "id.COUNTRY.language", so id 3 with Locale.US looks up
		// "3.US.en". A missing key or a non-numeric value leaves the result at 0.
		final String s = (stringbuffer.append(i).append(".").append(
				locale.getCountry()).append(".").append(locale.getLanguage()))
				.toString();
		final String s1 = (String) platformProperties.get(s);
		if (s1 != null && s1.length() > 0)
			try {
				j = Integer.parseInt(s1);
			} catch (final NumberFormatException _ex) {
			}
		return j;
	}

	private final static void loadProperties() {
		platformProperties = new Properties();
		try {
			// The resource is resolved relative to the anonymous lock class. Any failure,
			// including a null stream, becomes a RuntimeException, and the empty Properties
			// already assigned stops later calls from reloading, so they return 0.
			final InputStream in = lock.getClass().getResourceAsStream("platform.properties");
			platformProperties.load(in);
		} catch (final Throwable _ex) {
			throw new RuntimeException(
					"platform.properties missing or corrupted.");
		}
	}
}
