package com.mirevo.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts text between Unicode encodings.
 */
public class UnicodeConverter
{
	/**
	 * UTF-16 bytes, high byte first, as UTF-8 bytes.
	 */
	public static byte[] ConvertUTF16toUTF8(byte[] utf16) throws UnsupportedEncodingException
	{
		// A leading byte order mark is kept as a character.
		return new String(utf16, "UTF-16BE").getBytes("UTF-8");
	}
}
