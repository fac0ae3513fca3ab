package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The horizontal header: ascender, descender, line gap and the number of hmtx metrics.
 */
class hhea
{
	short ascender;
	short descender;
	short lineGap;
	int advanceWidthMax;
	int numberOfHMetrics;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_HHEA);
		// Skips the 4-byte version.
		in.seek(table[0] + 4);
		ascender = IOTool.readSHORT(in);
		descender = IOTool.readSHORT(in);
		lineGap = IOTool.readSHORT(in);
		advanceWidthMax = IOTool.readUSHORT(in);
		// minLeftSideBearing to metricDataFormat: eleven shorts
		in.skipBytes(22);
		// Read at offset 34. hmtx reads this many metrics, so hhea must be read first.
		numberOfHMetrics = IOTool.readUSHORT(in);
	}
}
