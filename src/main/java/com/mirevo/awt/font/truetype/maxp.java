/*
 * Reads the glyph count from the maxp table; loca and the glyph cache size their arrays by it.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The maximum profile: the number of glyphs.
 */
class maxp
{
	int numGlyphs;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_MAXP);
		in.seek(table[0] + 4);
		numGlyphs = IOTool.readUSHORT(in);
	}
}
