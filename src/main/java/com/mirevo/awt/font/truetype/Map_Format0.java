/*
 * Maps a character code to a glyph through a 256-entry byte table that readExt fills;
 * getGlyphIndex needs readExt to have run first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Class for reading and format0 cmap_subtable.
 * 
  */

class Map_Format0 extends cmap {
	byte[] glyphIndexes = null;

	Map_Format0(final int platformId, final int encodingId, final int offset,
			final int length, final int language) {
		super(platformId, encodingId, offset, length, language);
	}

	public int getGlyphIndex(final char c) {
		if (platformId != name.curPlatID) {
			return 0;
		}

		final int i = c & 0xFFFF;

		// Codes of 256 and above fall back to 0, and the mask turns a stored byte such as 0xFF
		// into 255 instead of -1.
		return 0xFF & (glyphIndexes.length > i ? glyphIndexes[i] : 0); // bytes
		// over
		// 127
		// are
		// negativ
		// in
		// java
	}

	public void readExt(RandomInputable paramDataInput) throws IOException {
		glyphIndexes = new byte[256];
		paramDataInput.read(glyphIndexes);
	}
}
