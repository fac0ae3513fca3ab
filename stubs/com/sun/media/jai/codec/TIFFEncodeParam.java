/*
 * Stand-in for Java Advanced Imaging's codec package (not served by a registry).
 */
package com.sun.media.jai.codec;

import java.util.Iterator;

public class TIFFEncodeParam extends ImageEncodeParam
{
	public static final int COMPRESSION_NONE = 1;
	public static final int COMPRESSION_PACKBITS = 32773;
	public static final int COMPRESSION_DEFLATE = 32946;

	int compression = COMPRESSION_NONE;
	TIFFField[] extraFields;
	Iterator extraImages;

	public void setCompression(int compression)
	{
		this.compression = compression;
	}

	public void setExtraFields(TIFFField[] extraFields)
	{
		this.extraFields = extraFields;
	}

	/**
	 * The pages written after the first one, as RenderedImages.
	 */
	public void setExtraImages(Iterator extraImages)
	{
		this.extraImages = extraImages;
	}
}
