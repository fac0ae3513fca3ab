/*
 * Holds and serializes a chart record with opcode 0x101e and a fixed 30-byte payload: four
 * single-byte settings, an int colour index, 16 zero bytes, then flags, backgroundColor and
 * rotation as shorts. input reads the same order and drops the zero bytes. The bits of flags are
 * reached through the boolean accessors and setRot/getRot, separately from the rotation field.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;
import jet.report.xls.GlobalWorksheet;

import util.RandomAccessStream;

public class Tick extends Biff
{
	public static final byte NONE = (byte) 0;
	public static final byte INSIDE = (byte) 1;
	public static final byte OUTSIDE = (byte) 2;
	public static final byte CROSS = (byte) 3;
	public static final byte SHOWNONE = (byte) 0;
	public static final byte LOWAREA = (byte) 1;
	public static final byte HIGHAREA = (byte) 2;
	public static final byte NEXTAXIS = (byte) 3;
	public static final byte TRANSPARENT = (byte) 1;
	public static final byte OPAQUE = (byte) 2;
	public static final short AUTOCOLOR = (short) 0x0001;
	public static final short AUTOBG = (short) 0x0002;
	public static final short DEFAULT = (short) -29;
	public static final short NOROTATION = (short) 0;
	public static final short UPRIGHT = (short) 4;
	public static final short ROT90COUNTERCLOCK = (short) 8;
	public static final short ROT90CLOCK = (short) 12;
	public static final short AUTOROT = (short) 32;
	public Tick()
	{
	}

	public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode,
				int colorIndex, short flags, short backgroundColor,
				short rotation)
	{
		this.tickMajor = tickMajor;
		this.tickMinor = tickMinor;
		this.tlt = tlt;
		this.bgMode = bgMode;
		this.colorIndex = colorIndex;
		this.flags = flags;
		this.backgroundColor = backgroundColor;
		this.rotation = rotation;
		// Four bytes, a 4-byte int, 16 zero bytes and three 2-byte shorts make 30.
		length = 30;
	}

	public Tick(byte tickMajor, byte tickMinor, byte tlt, byte bgMode,
				int colorIndex, short flags, GlobalWorksheet gw)
	{
		this.tickMajor = tickMajor;
		this.tickMinor = tickMinor;
		this.tlt = tlt;
		this.bgMode = bgMode;
		this.colorIndex = colorIndex;
		this.flags = flags;
		// backgroundColor is looked up from the worksheet by colorIndex; rotation is not set here
		// and stays 0.
		backgroundColor = (short) gw.getColorIndex(colorIndex);
		length = 30;
	}

	public final int opcode()
	{
		return 0x101e;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		wb.writeByte(tickMajor);
		wb.writeByte(tickMinor);
		wb.writeByte(tlt);
		wb.writeByte(bgMode);
		writeInt(wb, colorIndex);
		// Sixteen zero bytes; input reads and discards the same span.
		writeInt(wb, 0);
		writeInt(wb, 0);
		writeInt(wb, 0);
		writeInt(wb, 0);
		writeShort(wb, flags);
		writeShort(wb, backgroundColor);
		writeShort(wb, rotation);
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		tickMajor = wb.readByte();
		tickMinor = wb.readByte();
		tlt = wb.readByte();
		bgMode = wb.readByte();
		colorIndex = readInt(wb);
		readInt(wb);
		readInt(wb);
		readInt(wb);
		readInt(wb);
		flags = readShort(wb);
		backgroundColor = readShort(wb);
		rotation = readShort(wb);
	}

	public void setTickMajor(byte tickMajor)
	{
		this.tickMajor = tickMajor;
	}

	public byte getTickMajor()
	{
		return tickMajor;
	}

	public void setTickMinor(byte tickMinor)
	{
		this.tickMinor = tickMinor;
	}

	public byte getTickMinor()
	{
		return tickMinor;
	}

	public void setTlt(byte tlt)
	{
		this.tlt = tlt;
	}

	public byte getTlt()
	{
		return tlt;
	}

	public void setBgMode(byte bgMode)
	{
		this.bgMode = bgMode;
	}

	public byte getBgMode()
	{
		return bgMode;
	}

	public void setRotation(short rotation)
	{
		this.rotation = rotation;
	}

	public short getRotation()
	{
		return rotation;
	}

	public boolean isAutoColor()
	{
		// Bit 0x0001 matches AUTOCOLOR, and isAutoBg tests AUTOBG's bit 0x0002 the same way.
		return (flags & 0x0001) == 0x0001;
	}

	public void setAutoColor(boolean state)
	{
		// Sets or clears one bit and leaves all other flags bits as they were; the cast back to
		// short keeps only the low 16 bits.
		flags = (short) (state ? flags | 0x0001 : flags & ~0x0001);
	}

	public boolean isAutoBg()
	{
		return (flags & 0x0002) == 0x0002;
	}

	public void setAutoBg(boolean state)
	{
		flags = (short) (state ? flags | 0x0002 : flags & ~0x0002);
	}

	public void setRot(short rot)
	{
		// Clears the 0x1c bit field before ORing, so a previous rotation never mixes in; rot
		// itself is not masked, so only values within 0x1c stay inside the field. E.g. flags 0x23
		// with ROT90CLOCK (12) becomes 0x2f, and getRot then returns 12.
		flags &= ~0x001c;
		flags |= rot;
	}

	public short getRot()
	{
		return (short)( flags & 0x001c);
	}

	public boolean isAutoRot()
	{
		// Bit 0x0020 matches AUTOROT and lies outside the 0x1c field that setRot rewrites.
		return (flags & 0x0020) == 0x0020;
	}

	public void setAutoRot(boolean state)
	{
		flags = (short) (state ? flags | 0x0020 : flags & ~0x0020);
	}

	byte tickMajor;
	byte tickMinor;
	byte tlt;
	byte bgMode;
	int colorIndex;
	short flags;
	short backgroundColor;
	short rotation;
}
