/*
 * Maps one contiguous run of character codes to glyphs. readExt reads the first code, a count and
 * that many glyph ids, and getGlyphIndex indexes the list by the code's distance from firstCode.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Class for reading and format6 cmap_subtable.
 * 
  */

class Map_Format6 extends cmap {
	int firstCode;

	int entryCount;

	int[] glyphIndexes;

	// length of glyphIndexes[] = entryCount

	Map_Format6(final int platformId, final int encodingId, final int offset,
			final int length, final int language) {
		super(platformId, encodingId, offset, length, language);

	}

	public int getGlyphIndex(final char c) {
		if (platformId != name.curPlatID) {
			return 0;
		}
		final int i = c & 0xFFFF;
		// Only codes from firstCode to firstCode + entryCount - 1 hit the table. With firstCode 32
		// and entryCount 95, codes 32 to 126 map and every other code returns 0.
		if (i < firstCode || i - firstCode >= entryCount)
			return 0;
		return glyphIndexes[i - firstCode];
	}

	public void readExt(final RandomInputable paramDataInput)
			throws IOException {
		firstCode = IOTool.readUSHORT(paramDataInput);
		entryCount = IOTool.readUSHORT(paramDataInput);
		glyphIndexes = new int[entryCount];
		for (int i = 0; i < entryCount; ++i) {
			glyphIndexes[i] = IOTool.readUSHORT(paramDataInput);
		}
	}
}
