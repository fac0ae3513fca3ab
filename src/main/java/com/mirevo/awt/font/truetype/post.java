/*
 * Reads the italic angle, underline position and thickness, and the fixed-pitch flag from the post
 * table, after its 4-byte version.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The PostScript table: italic angle and fixed pitch.
 */
class post
{
	float italicAngle;
	short underlinePosition;
	short underlineThickness;
	boolean isFixedPitch;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_POST);
		in.seek(table[0] + 4);
		italicAngle = IOTool.readFIXED(in);
		underlinePosition = IOTool.readSHORT(in);
		underlineThickness = IOTool.readSHORT(in);
		// Any nonzero value counts as fixed pitch.
		isFixedPitch = IOTool.readULONG(in) != 0;
	}
}
