package com.mirevo.awt.font.truetype;

/**
 * Class for reading and format2 cmap_subtable .
 * 
  */

class Map2_subheader {
	/**
	 * First low byte covered by this sub header; getGlyphIndex compares it only with the low byte
	 * of a code.
	 */
	int firstCode;

	/**
	 * Number of locations of sub-ranges in the glyphIndexArray table. This is
	 * useful for a binary search and is the number of contiguous sub-ranges of
	 * character codes for this value of <em>xx</em> (i.e. the number of
	 * character codes in the range &le; <em>xx</em> whose highByte is the same in this range).
	 */
	int entryCount;

	/**
	 * This is the delta for all character codes in the sub-range (i.e. all the
	 * character codes in the range <em>firstCode</em> to <em>firstCode
	 * + <em>entryCount</em></em>).
	 */
	short idDelta;

	/**
	 * This is the offset in bytes to the index within the <em>glyphIndexArray</em>.
	 */

	int idRangeOffset;

	/**
	 * Prints the four fields to standard output for debugging.
	 */
	public void dump() {
		System.out.println("firstCode:" + firstCode + " entryCount:" + entryCount+" idDelta:" + idDelta+" idRangeOffset:" + idRangeOffset);
	}
}
