package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

/**
 * A subtable of the cmap table, mapping character codes to glyph indexes; the formats 0, 2, 4 and
 * 6 are read, others are left out.
 */
abstract class cmap
{
	int platformId;
	int encodingId;
	int offset;
	int length;
	int language;

	cmap(int platformId, int encodingId, int offset, int length, int language)
	{
		this.platformId = platformId;
		this.encodingId = encodingId;
		this.offset = offset;
		this.length = length;
		this.language = language;
	}

	/**
	 * 0, the missing glyph, when the code is not mapped.
	 */
	public abstract int getGlyphIndex(char c);

	/**
	 * Reads the subtable's own fields, after its format, length and language.
	 */
	public abstract void readExt(RandomInputable in) throws IOException;

	/**
	 * The subtables of the cmap table at {offset, length, checksum}.
	 */
	static cmap[] make(long[] table, RandomInputable in) throws IOException
	{
		in.seek(table[0]);
		// The table version is not used.
		IOTool.readUSHORT(in);
		int count = IOTool.readUSHORT(in);
		int[][] heads = new int[count][];
		for (int i = 0; i < count; i++)
			heads[i] = new int[] {IOTool.readUSHORT(in), IOTool.readUSHORT(in), (int)IOTool.readULONG(in)};
		Vector maps = new Vector();
		// All records are read before any subtable, because reading a subtable seeks away from
		// them.
		for (int i = 0; i < count; i++)
		{
			int subOffset = heads[i][2];
			in.seek(table[0] + subOffset);
			int format = IOTool.readUSHORT(in);
			// Subtables of other formats add no entry, so the result can be shorter than count, or
			// empty.
			if (format != 0 && format != 2 && format != 4 && format != 6)
				continue;
			int length = IOTool.readUSHORT(in);
			int language = IOTool.readUSHORT(in);
			cmap map;
			switch (format)
			{
				case 0:
					map = new Map_Format0(heads[i][0], heads[i][1], subOffset, length, language);
					break;
				case 2:
					map = new Map_Format2(heads[i][0], heads[i][1], subOffset, length, language);
					break;
				case 4:
					map = new Map_Format4(heads[i][0], heads[i][1], subOffset, length, language);
					break;
				default:
					map = new Map_Format6(heads[i][0], heads[i][1], subOffset, length, language);
					break;
			}
			// readExt starts right after the language field, where the stream now stands.
			map.readExt(in);
			maps.addElement(map);
		}
		cmap[] result = new cmap[maps.size()];
		maps.copyInto(result);
		return result;
	}
}
