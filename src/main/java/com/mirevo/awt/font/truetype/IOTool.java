/*
 * Static helpers that read big-endian font fields from a RandomInputable. They mask the signed
 * stream reads so that unsigned types come back as non-negative values, and they scale the
 * fixed-point types into floats.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class IOTool {
	public static long readULONG(final RandomInputable paramDataInput)
			throws IOException {
		// Masking with 0xFFFFFFFFL keeps all 32 bits unsigned, so a readInt of -1 becomes
		// 4294967295.
		final long l = 0xFFFFFFFFL & paramDataInput.readInt();
		return (l);
	}

	public static short readSHORT(final RandomInputable paramDataInput)
			throws IOException {
		return (paramDataInput.readShort());
	}

	public static int readUSHORT(final RandomInputable paramDataInput)
			throws IOException {
		return (0xFFFF & paramDataInput.readShort());
	}

	public final static int readFWORD(final RandomInputable paramDataInput)
			throws IOException {
		return readSHORT(paramDataInput);
	}

	public final static int readUBYTE(final RandomInputable paramDataInput)
			throws IOException {
		return 0xFF & paramDataInput.readByte();
	}

	public final static float readFIXED(final RandomInputable paramDataInput)
			throws IOException {
		// The signed high word is the integer part and the unsigned low word is sixteenths of a
		// 65536th, so a high word of 1 and a low word of 32768 give 1.5.
		return (readSHORT(paramDataInput) + readUSHORT(paramDataInput) / 65536F);
	}

	public final static float readF2DOT14(final RandomInputable paramDataInput)
			throws IOException {
		final int i = readSHORT(paramDataInput);
		// Bit 14 adds 1, bit 15 subtracts 2 and the low 14 bits add a fraction of 16384. For
		// example, 0xC000 gives 1 - 2 + 0 = -1.0.
		return (((i & 0x4000) >> 14) - ((i & 0x8000) != 0 ? 2 : 0)
				+ (i & 0x3FFF) / 16384F);
	}
}
