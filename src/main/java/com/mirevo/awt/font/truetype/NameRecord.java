/*
 * Reads one name-table record of six unsigned words and then seeks to its string bytes at
 * storageOffset + stringOffset + offset. The string is decoded by platform and encoding. The
 * stream is left just after the string, so a caller reading several records must seek back before
 * each one.
 */
package com.mirevo.awt.font.truetype;

import com.mirevo.util.UnicodeConverter;

import java.io.IOException;

import jet.util.RandomInputable;

class NameRecord {
	int platformId;

	int encodingId;

	int languageId;

	int nameId;

	String name;

	public String toString() {
		final StringBuffer buffer = new StringBuffer();
		buffer.append("Name:").append(name).append(" ,Platform_ID:")
				.append(platformId).append(" ,encoding_ID:").append(encodingId)
				.append(" ,Language_ID:").append(languageId).append(
						" ,Name_ID:").append(nameId);
		return buffer.toString();
	}

	final void read(final RandomInputable paramDataInput,
			final long storageOffset, final long stringOffset)
			throws IOException {
		platformId = IOTool.readUSHORT(paramDataInput);
		encodingId = IOTool.readUSHORT(paramDataInput);
		
		languageId = IOTool.readUSHORT(paramDataInput);
		
		nameId = IOTool.readUSHORT(paramDataInput);
		
		final int length = IOTool.readUSHORT(paramDataInput);
		
		final int offset = IOTool.readUSHORT(paramDataInput);
		
		final byte[] bytes = new byte[length];
		
		paramDataInput.seek(storageOffset + stringOffset + offset);
		paramDataInput.read(bytes);
		
		name = getName(platformId, encodingId, languageId, bytes);
		
		}

	/**
	 * Get names.
	 */
	private final static String getName(final int platformId,
			final int encodingId, final int languageId, final byte[] bytes) {
		
		String s3 = null;
		try {
			// Platform 2 with encoding 2 decodes as ISO 8859-1. Platform 3, and platform 1 with
			// any non-zero encoding, go through the UTF-16 converter and then UTF-8 decoding; the
			// && binds before the ||.
			if (platformId == 2 && encodingId == 2) {
				s3 = new String(bytes, "8859_1");
			} else if (platformId == 3 || platformId == 1 && encodingId != 0) {
				s3 = new String(UnicodeConverter.ConvertUTF16toUTF8(bytes),
						"UTF8");
			}
		} catch (Exception _ex) {
			s3 = null;
		}
		// ASCII is the fallback both when no branch matched and when decoding threw; if ASCII also
		// fails, null is returned.
		if (s3 == null)
			try {
				s3 = new String(bytes, "ASCII");
			} catch (Exception _ex) {
			}
		return s3;
	}

}
