package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The font header: units per em, the bounding box of all glyphs and the loca format.
 */
class head
{
	int unitsPerEm;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	int macStyle;
	/**
	 * 0 means loca holds short offsets, stored halved; 1 means long ones. loca.read depends on
	 * this.
	 */
	short indexToLocFormat;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_HEAD);
		// version, fontRevision, checkSumAdjustment, magicNumber and flags come first
		in.seek(table[0] + 18);
		// Offset 18 is 4 + 4 + 4 + 4 + 2 bytes past the table start.
		unitsPerEm = IOTool.readUSHORT(in);
		// created and modified dates
		in.skipBytes(16);
		xMin = IOTool.readSHORT(in);
		yMin = IOTool.readSHORT(in);
		xMax = IOTool.readSHORT(in);
		yMax = IOTool.readSHORT(in);
		macStyle = IOTool.readUSHORT(in);
		// lowestRecPPEM and fontDirectionHint
		in.skipBytes(4);
		indexToLocFormat = IOTool.readSHORT(in);
	}
}
