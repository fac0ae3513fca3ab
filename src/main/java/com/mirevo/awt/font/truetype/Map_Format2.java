package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Class for reading and format2 cmap_subtable.
 * 
  * 
 */

class Map_Format2 extends cmap {
	/**
	 * <code>array</code> that maps high bytes to sub headers. The value of the
	 * array is (sub header index) <code>* 8</code>.
	 */
	int[] subHeaderKeys = new int[256];

	/**
	 * <code>array</code> of sub headers.
	 */
	Map2_subheader[] subHeaders;

	int[] glyphIndexArray;

	Map_Format2(final int platformId, final int encodingId, final int offset,
			final int length, final int language) {
		super(platformId, encodingId, offset, length, language);
	}

	public void readExt(final RandomInputable paramDataInput)
			throws IOException {
		// The keys hold sub header index times 8, so the largest key divided by 8 sets how many
		// sub headers follow.
		int maxSubHeaderIndex = 0;
		for (int i = 0; i < 256; ++i) {
			subHeaderKeys[i] = IOTool.readUSHORT(paramDataInput);
			maxSubHeaderIndex = Math
					.max(maxSubHeaderIndex, subHeaderKeys[i] / 8);
		}

		subHeaders = new Map2_subheader[maxSubHeaderIndex + 1];
		for (int i = 0; i <= maxSubHeaderIndex; i++) {
			subHeaders[i] = new Map2_subheader();
			subHeaders[i].firstCode = IOTool.readUSHORT(paramDataInput);
			subHeaders[i].entryCount = IOTool.readUSHORT(paramDataInput);
			subHeaders[i].idDelta = IOTool.readSHORT(paramDataInput);
			subHeaders[i].idRangeOffset = IOTool.readUSHORT(paramDataInput);
		}

		// the words left after the keys and the sub headers form the glyph
		// index array
		final int glyphIndexCount = Math.max(0,
				(length - 512 - (maxSubHeaderIndex + 1) * 8) / 2);

		// Whatever bytes of the subtable remain after the 512 key bytes and the 8-byte sub headers
		// are read as words; a short length gives an empty array.
		glyphIndexArray = new int[glyphIndexCount];
		for (int glyphIndex = 0; glyphIndex < glyphIndexArray.length; ++glyphIndex) {
			glyphIndexArray[glyphIndex] = IOTool.readUSHORT(paramDataInput);
		}
	}

	static int max = 8;

	public int getGlyphIndex(final char c) {
		if (platformId != name.curPlatID) {
			return 0;
		}
		int glyphIndex = 0;
		final int charIndex = c & 0xFFFF;
		final int high = (charIndex >> 8) & 0xFF;
		final int low = charIndex & 0xFF;

		// Sub header 0 serves single-byte codes, which index the glyph array directly by low byte.
		final int subindex = subHeaderKeys[high] / 8;
		final Map2_subheader head = subHeaders[subindex];
		if (subindex == 0) {
			if (low < glyphIndexArray.length) {
				glyphIndex = glyphIndexArray[low];
			}
			// Glyph 0 means missing, so the delta is applied only to a found glyph.
			if (glyphIndex > 0) {
				glyphIndex += head.idDelta;
			}
		} else if (head.firstCode <= low
				&& low < head.firstCode + head.entryCount) {
			// Other char codes

			// idRangeOffset counts from its own field, so step back over the
			// following sub headers (4 words each) and the field itself
			final int len = (subHeaders.length - subindex - 1) * 4;
			// Codes outside firstCode to firstCode + entryCount leave glyphIndex at 0.
			final int offsetInRange = low - head.firstCode;
			final int arrayIndex = head.idRangeOffset / 2 - len
					+ offsetInRange - 1;
			// Out-of-range indexes from a malformed offset give glyph 0 instead of an exception.
			if (arrayIndex >= 0 && arrayIndex < glyphIndexArray.length) {
				glyphIndex = glyphIndexArray[arrayIndex];
			}
			if (glyphIndex > 0) {
				glyphIndex += head.idDelta;
			}
		}
		return glyphIndex;
	}
}
