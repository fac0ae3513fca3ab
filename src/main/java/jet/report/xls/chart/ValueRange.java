/*
 * Holds and serializes a chart record with opcode 0x101f: five doubles (minimum, maximum, major
 * and minor unit, cross value) stored as their raw 64-bit patterns, then a short of flags, 42
 * bytes in all. input reads the fields back in the same order, and each flag bit has its own
 * getter and setter pair.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class ValueRange extends Biff
{
	/**
	 * Each constant is a single bit of flags, from 0x0001 to 0x0080, so several can be ORed into
	 * the constructor's flags argument.
	 */
	public static final short AUTOMIN = (short) 0x0001;
	public static final short AUTOMAX = (short) 0x0002;
	public static final short AUTOMAJOR = (short) 0x0004;
	public static final short AUTOMINOR = (short) 0x0008;
	public static final short AUTOCROSS = (short) 0x0010;
	public static final short LOGSCALE = (short) 0x0020;
	public static final short REVERSE = (short) 0x0040;
	public static final short MAXCROSS = (short) 0x0080;
	public ValueRange()
	{
	}

	public ValueRange(double minValue, double maxValue, double majorUnit,
					  double minorUnit, double crossValue, short flags)
	{
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.majorUnit = majorUnit;
		this.minorUnit = minorUnit;
		this.crossValue = crossValue;
		this.flags = flags;
		// Five 8-byte doubles plus a 2-byte short make 42.
		length = 42;
	}

	public final int opcode()
	{
		return 0x101f;
	}

	public int output(RandomAccessStream wb) throws IOException
	{
		super.output(wb);
		// doubleToLongBits writes the exact IEEE bit pattern, so input's longBitsToDouble restores
		// each value exactly, except that every NaN form becomes the one canonical NaN.
		writeLong(wb, Double.doubleToLongBits(minValue));
		writeLong(wb, Double.doubleToLongBits(maxValue));
		writeLong(wb, Double.doubleToLongBits(majorUnit));
		writeLong(wb, Double.doubleToLongBits(minorUnit));
		writeLong(wb, Double.doubleToLongBits(crossValue));
		writeShort(wb, flags);
		return length + 4;
	}

	public void input(RandomAccessStream wb) throws IOException
	{
		minValue = Double.longBitsToDouble(readLong(wb));
		maxValue = Double.longBitsToDouble(readLong(wb));
		majorUnit = Double.longBitsToDouble(readLong(wb));
		minorUnit = Double.longBitsToDouble(readLong(wb));
		crossValue = Double.longBitsToDouble(readLong(wb));
		flags = readShort(wb);
	}

	public boolean isAutoMin()
	{
		return (flags & AUTOMIN) == AUTOMIN;
	}

	public void setAutoMin(boolean state)
	{
		// Each setter changes only its own bit: e.g. flags 0x0003 (AUTOMIN|AUTOMAX) becomes 0x0023
		// after setLogScale(true) and then 0x0022 after setAutoMin(false); the short cast drops
		// the upper 16 bits that the int arithmetic produces.
		flags = (short) (state ? flags | AUTOMIN : flags & ~AUTOMIN);
	}

	public boolean isAutoMax()
	{
		return (flags & AUTOMAX) == AUTOMAX;
	}

	public void setAutoMax(boolean state)
	{
		flags = (short) (state ? flags | AUTOMAX : flags & ~AUTOMAX);
	}

	public boolean isAutoMajor()
	{
		return (flags & AUTOMAJOR) == AUTOMAJOR;
	}

	public void setAutoMajor(boolean state)
	{
		flags = (short) (state ? flags | AUTOMAJOR : flags & ~AUTOMAJOR);
	}

	public boolean isAutoMinor()
	{
		return (flags & AUTOMINOR) == AUTOMINOR;
	}

	public void setAutoMinor(boolean state)
	{
		flags = (short) (state ? flags | AUTOMINOR : flags & ~AUTOMINOR);
	}

	public boolean isAutoCross()
	{
		return (flags & AUTOCROSS) == AUTOCROSS;
	}

	public void setAutoCross(boolean state)
	{
		flags = (short) (state ? flags | AUTOCROSS : flags & ~AUTOCROSS);
	}

	public boolean isLogScale()
	{
		return (flags & LOGSCALE) == LOGSCALE;
	}

	public void setLogScale(boolean state)
	{
		flags = (short) (state ? flags | LOGSCALE : flags & ~LOGSCALE);
	}

	public boolean isReverse()
	{
		return (flags & REVERSE) == REVERSE;
	}

	public void setReverse(boolean state)
	{
		flags = (short) (state ? flags | REVERSE : flags & ~REVERSE);
	}

	public boolean isMaxCross()
	{
		return (flags & MAXCROSS) == MAXCROSS;
	}

	public void setMaxCross(boolean state)
	{
		flags = (short) (state ? flags | MAXCROSS : flags & ~MAXCROSS);
	}

	double minValue;
	double maxValue;
	double majorUnit;
	double minorUnit;
	double crossValue;
	short flags;
}
