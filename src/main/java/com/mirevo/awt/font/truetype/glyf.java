package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

/**
 * A glyph of the glyf table: the contours of a simple glyph (its points, with flag bit 0 for the
 * points on the curve), or the components of a composite one (numberOfContours below 0).
 */
class glyf
{
	static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
	static final int ARGS_ARE_XY_VALUES = 0x0002;
	static final int WE_HAVE_A_SCALE = 0x0008;
	static final int MORE_COMPONENTS = 0x0020;
	static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
	static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;

	int numberOfContours;
	short xMin;
	short yMin;
	short xMax;
	short yMax;
	int[] endPtsOfContours = new int[0];
	byte[] flags = new byte[0];
	int[] xCoordinates = new int[0];
	int[] yCoordinates = new int[0];
	Vector components = new Vector();

	/**
	 * An empty cache of the font's glyphs, read one by one as they are asked for.
	 */
	static glyf[] make(OpenTypeFont font, RandomInputable in)
	{
		// Each glyph has one entry, and every entry starts null.
		return new glyf[font.maxpTable.numGlyphs];
	}

	static glyf readGlyf(OpenTypeFont font, int index, RandomInputable in) throws IOException
	{
		glyf g = new glyf();
		long[] offsets = font.locaTable.offsets;
		// An index past the loca offsets, or a glyph whose offset equals the next one, gives an
		// empty glyph with no contours and no components.
		if (index + 1 >= offsets.length || offsets[index] == offsets[index + 1])
			return g;
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_GLYF);
		in.seek(table[0] + offsets[index]);
		g.numberOfContours = IOTool.readSHORT(in);
		g.xMin = IOTool.readSHORT(in);
		g.yMin = IOTool.readSHORT(in);
		g.xMax = IOTool.readSHORT(in);
		g.yMax = IOTool.readSHORT(in);
		if (g.numberOfContours >= 0)
			g.readSimple(in);
		else
			g.readComposite(in);
		return g;
	}

	private void readSimple(RandomInputable in) throws IOException
	{
		endPtsOfContours = new int[numberOfContours];
		for (int i = 0; i < numberOfContours; i++)
			endPtsOfContours[i] = IOTool.readUSHORT(in);
		// The last contour's end is the highest point index, so the count is that plus one. For
		// example, ends {3, 7} give 8 points.
		int count = numberOfContours == 0 ? 0 : endPtsOfContours[numberOfContours - 1] + 1;
		// Skips the instructions: their length, then that many bytes.
		in.skipBytes(IOTool.readUSHORT(in));
		flags = new byte[count];
		for (int i = 0; i < count; i++)
		{
			flags[i] = in.readByte();
			// bit 3: the flag repeats as many times as the next byte says
			if ((flags[i] & 0x08) != 0)
			{
				int repeat = IOTool.readUBYTE(in);
				// Stopping at count keeps a repeat that runs past the last point from writing
				// beyond the array.
				for (int r = 0; r < repeat && i + 1 < count; r++)
					flags[++i] = flags[i - 1];
			}
		}
		// All x coordinates are stored before all y ones, so these two calls must stay in this
		// order.
		xCoordinates = readCoordinates(in, 0x02, 0x10);
		yCoordinates = readCoordinates(in, 0x04, 0x20);
	}

	/**
	 * Coordinates are deltas from the previous point: a byte when the short bit is set (its sign in
	 * the same-or-positive bit), else a short, or no change when only the same bit is set.
	 */
	private int[] readCoordinates(RandomInputable in, int shortBit, int sameBit) throws IOException
	{
		int[] c = new int[flags.length];
		int value = 0;
		for (int i = 0; i < flags.length; i++)
		{
			int f = flags[i];
			if ((f & shortBit) != 0)
			{
				int delta = IOTool.readUBYTE(in);
				// For example, a previous value of 100 and a byte of 5 with the same bit clear
				// give 95.
				value += (f & sameBit) != 0 ? delta : -delta;
			}
			else if ((f & sameBit) == 0)
				value += IOTool.readSHORT(in);
			c[i] = value;
		}
		return c;
	}

	private void readComposite(RandomInputable in) throws IOException
	{
		int f;
		do
		{
			comGlyf c = new comGlyf();
			// The MORE_COMPONENTS bit of each component's flags says whether another component
			// follows.
			c.flags = f = IOTool.readUSHORT(in);
			c.glyphIndex = IOTool.readUSHORT(in);
			int a1, a2;
			if ((f & ARG_1_AND_2_ARE_WORDS) != 0)
			{
				a1 = IOTool.readSHORT(in);
				a2 = IOTool.readSHORT(in);
			}
			else
			{
				a1 = in.readByte();
				a2 = in.readByte();
			}
			// points to match instead of an offset are not placed
			if ((f & ARGS_ARE_XY_VALUES) != 0)
			{
				c.dx = a1;
				c.dy = a2;
			}
			// Only one scale form is read: the first whose flag is set, in this order.
			if ((f & WE_HAVE_A_SCALE) != 0)
				c.xScale = c.yScale = IOTool.readF2DOT14(in);
			else if ((f & WE_HAVE_AN_X_AND_Y_SCALE) != 0)
			{
				c.xScale = IOTool.readF2DOT14(in);
				c.yScale = IOTool.readF2DOT14(in);
			}
			else if ((f & WE_HAVE_A_TWO_BY_TWO) != 0)
			{
				c.xScale = IOTool.readF2DOT14(in);
				c.scale01 = IOTool.readF2DOT14(in);
				c.scale10 = IOTool.readF2DOT14(in);
				c.yScale = IOTool.readF2DOT14(in);
			}
			components.addElement(c);
		}
		while ((f & MORE_COMPONENTS) != 0);
	}
}
