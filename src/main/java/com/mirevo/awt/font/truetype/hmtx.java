package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The horizontal metrics: for each of the first hhea.numberOfHMetrics glyphs, its advance width
 * and left side bearing.
 */
class hmtx
{
	/**
	 * {advance width, left side bearing} a glyph.
	 */
	int[][] hMetrics;
	/**
	 * The same values as the first column of hMetrics.
	 */
	int[] advanceWidths;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_HMTX);
		in.seek(table[0]);
		// Glyphs at or past numberOfHMetrics get no entry here.
		int count = font.hheaTable.numberOfHMetrics;
		hMetrics = new int[count][2];
		advanceWidths = new int[count];
		for (int i = 0; i < count; i++)
		{
			advanceWidths[i] = hMetrics[i][0] = IOTool.readUSHORT(in);
			hMetrics[i][1] = IOTool.readSHORT(in);
		}
	}
}
