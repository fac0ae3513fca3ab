/*
 * Stand-in for Java Advanced Imaging's codec package (not served by a registry).
 */
package com.sun.media.jai.codec;

public class TIFFField
{
	public static final int TIFF_SHORT = 3;
	public static final int TIFF_LONG = 4;
	public static final int TIFF_RATIONAL = 5;

	int tag;
	int type;
	int count;
	Object data;

	public TIFFField(int tag, int type, int count, Object data)
	{
		this.tag = tag;
		this.type = type;
		this.count = count;
		this.data = data;
	}
}
