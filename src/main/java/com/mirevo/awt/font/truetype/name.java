package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

/**
 * The naming table. Names are taken from the platform of this system (curPlatID: Macintosh 1,
 * else Windows 3), in English when there is such a record.
 */
class name
{
	/**
	 * The platform whose names and cmap subtables are used.
	 */
	static int curPlatID = OS2.getPlatform(System.getProperty("os.name", ""));

	int recordCount;
	NameRecord[] records;

	final void read(OpenTypeFont font, RandomInputable in) throws IOException
	{
		long[] table = (long[])font.tables.get(OpenTypeFont.TAG_NAME);
		// Skips the format field; the count and the string offset follow.
		in.seek(table[0] + 2);
		recordCount = IOTool.readUSHORT(in);
		int stringOffset = IOTool.readUSHORT(in);
		records = new NameRecord[recordCount];
		for (int i = 0; i < recordCount; i++)
		{
			// each record is 12 bytes after the 6-byte header; reading its string moves away
			in.seek(table[0] + 6 + i * 12L);
			records[i] = new NameRecord();
			records[i].read(in, table[0], stringOffset);
		}
	}

	/**
	 * The name of the id, "" when the font has none.
	 */
	String getName(int nameId)
	{
		// The language id that counts as English on curPlatID.
		int english = OS2.getEnglish(curPlatID);
		NameRecord onPlatform = null, any = null;
		for (int i = 0; i < recordCount; i++)
		{
			NameRecord r = records[i];
			// Records with no string read are passed over.
			if (r.nameId != nameId || r.name == null)
				continue;
			// An English record on this platform is returned at once. Otherwise the first record
			// on this platform is used, else the first from any platform.
			if (r.platformId == curPlatID)
			{
				if (r.languageId == english)
					return r.name;
				if (onPlatform == null)
					onPlatform = r;
			}
			if (any == null)
				any = r;
		}
		return onPlatform != null ? onPlatform.name : any != null ? any.name : "";
	}

	/**
	 * The PostScript name (id 6).
	 */
	String getPostName()
	{
		return getName(6);
	}

	/**
	 * The family name (id 1), by which the system knows the font.
	 */
	String getMapName()
	{
		return getName(1);
	}

	/**
	 * The name that tells this face from the others: the PostScript name, or the full name (id 4)
	 * without spaces.
	 */
	String getBasePSName()
	{
		String ps = getPostName();
		// An empty PostScript name falls back just as a missing one does. For example, "Times New
		// Roman" becomes "TimesNewRoman".
		if (ps.length() > 0)
			return ps;
		StringBuffer sb = new StringBuffer();
		String full = getName(4);
		for (int i = 0; i < full.length(); i++)
			if (full.charAt(i) != ' ')
				sb.append(full.charAt(i));
		return sb.toString();
	}

	/**
	 * Whether the font names itself in Chinese, Japanese or Korean, or in one of their Windows
	 * encodings.
	 */
	boolean isAsiaFont()
	{
		for (int i = 0; i < recordCount; i++)
		{
			NameRecord r = records[i];
			// Windows encodings 2 to 6 are the Chinese, Japanese and Korean ones.
			if (r.platformId == 3 && r.encodingId >= 2 && r.encodingId <= 6)
				return true;
			if (r.platformId == 3)
			{
				// The low 10 bits of a Windows language id are its primary language.
				int primary = r.languageId & 0x3ff;
				// Chinese, Japanese, Korean
				if (primary == 0x04 || primary == 0x11 || primary == 0x12)
					return true;
			}
		}
		return false;
	}
}
