package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Where each glyph starts in the glyf table; a glyph is empty when the next one starts where it
 * does.
 */
class loca
{
	long[] offsets;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_LOCA);
		in.seek(table[0]);
		// There is one more offset than glyphs, so the last glyph's end is known.
		int count = font.maxpTable.numGlyphs + 1;
		offsets = new long[count];
		boolean shortFormat = font.headTable.indexToLocFormat == 0;
		for (int i = 0; i < count; i++)
			offsets[i] = shortFormat ? IOTool.readUSHORT(in) * 2L : IOTool.readULONG(in);
	}
}
