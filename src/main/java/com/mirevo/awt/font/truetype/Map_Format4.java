/*
 * Maps characters to glyphs through segments of consecutive codes. readExt reads the segment count
 * and the search header, and if they are inconsistent it returns before allocating any arrays, so
 * later lookups answer 0. Otherwise it fills the four parallel segment arrays and the trailing
 * glyph id array. getGlyphIndex scans the segments in order and uses the first segment that
 * contains the code.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Class for reading and format4 cmap_subtable.
 * 
  */

class Map_Format4 extends cmap {
	int segCount;

	int[] startCode;

	int[] endCode;

	int[] idDelta;

	int[] idRangeOffset;

	int[] glyphIdArray;

	public int getGlyphIndex(final char c) {
		if (platformId != name.curPlatID) {
			return 0;
		}
		final int unicode = c & 0xFFFF;

		int glyphIndex = 0;
		if (startCode == null || endCode == null) {
			return 0;
		}
		for (int i = 0; i < segCount; i++) {
			if (!(unicode < startCode[i] || unicode > endCode[i])) {
				if (idRangeOffset[i] != 0) {
					// idRangeOffset counts bytes from its own slot. Halving it gives words, and
					// subtracting (segCount - i) steps past the remaining slots to the start of
					// glyphIdArray. For example, segCount 4, i 1 and idRangeOffset 8 give idx 4 -
					// 3 = 1.
					final int idx = idRangeOffset[i] / 2 - (segCount - i);
					final int pos = idx + unicode - startCode[i];
					if (glyphIdArray == null || pos < 0
							|| pos >= glyphIdArray.length) {
						return 0;
					}
					glyphIndex = idDelta[i] + glyphIdArray[pos];
				} else {
					glyphIndex = idDelta[i] + unicode;
				}
				break;
			}
		}

		// Wraps a delta sum past 65535; for example 65535 + 2 becomes 1.
		return glyphIndex % 65536;
	}

	Map_Format4(final int platformId, final int encodingId, final int offset,
			final int length, final int language) {
		super(platformId, encodingId, offset, length, language);
	}

	public void readExt(final RandomInputable paramDataInput)
			throws IOException {
		segCount = IOTool.readUSHORT(paramDataInput) / 2;

		int searchRange = IOTool.readUSHORT(paramDataInput);
		int entrySelector = IOTool.readUSHORT(paramDataInput);
		int rangeShift = IOTool.readUSHORT(paramDataInput);
		// Rejects the header unless searchRange is 2^(entrySelector+1) and rangeShift is
		// 2*segCount - searchRange. For example, segCount 6 passes with searchRange 8,
		// entrySelector 2 and rangeShift 4.
		if (((1 << (entrySelector + 1)) != searchRange)
				|| (2 * segCount - searchRange != rangeShift)
				|| (segCount > searchRange)
				|| (segCount < 1 << entrySelector)) {

			return;
		}

		startCode = new int[segCount];
		endCode = new int[segCount];
		idDelta = new int[segCount];
		idRangeOffset = new int[segCount];

		for (int i = 0; i < segCount; ++i) {
			endCode[i] = IOTool.readUSHORT(paramDataInput);
		}
		// Steps over the padding word that separates the endCode and startCode arrays.
		paramDataInput.skipBytes(2);
		for (int i = 0; i < segCount; ++i) {
			startCode[i] = IOTool.readUSHORT(paramDataInput);
		}
		for (int i = 0; i < segCount; ++i) {
			idDelta[i] = IOTool.readSHORT(paramDataInput);
		}
		for (int i = 0; i < segCount; i++) {
			idRangeOffset[i] = IOTool.readUSHORT(paramDataInput);
		}
		// Whatever follows 16 header bytes and four arrays of segCount words is read as glyph ids.
		// For example, length 64 and segCount 4 give (64 - 16 - 32) / 2 = 8 entries.
		glyphIdArray = new int[Math.max(0, (length - 16 - segCount * 8) / 2)];
		for (int i = 0; i < glyphIdArray.length; i++) {
			glyphIdArray[i] = IOTool.readUSHORT(paramDataInput);
		}
	}
}
