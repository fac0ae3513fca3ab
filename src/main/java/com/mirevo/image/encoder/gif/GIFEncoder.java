package com.mirevo.image.encoder.gif;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.DataOutputStream;
import java.util.Vector;

import com.mirevo.image.encoder.ImageFrame;

import guitools.image.GIF;

/**
 * Writes grabbed frames as a GIF file through guitools.image.GIF, which writes one image: the
 * first frame stands for an animation.
 */
public class GIFEncoder
{
	public static void encode(DataOutputStream out, Vector frames)
	{
		// Null or no frames writes nothing, so out stays empty.
		if (frames == null || frames.size() == 0)
			return;
		ImageFrame f = (ImageFrame)frames.elementAt(0);
		// Int pixels win over byte pixels; the scan width equals the width, so rows must be packed
		// with no padding.
		MemoryImageSource source = f.intPixels != null
			? new MemoryImageSource(f.width, f.height, f.model, f.intPixels, 0, f.width)
			: new MemoryImageSource(f.width, f.height, f.model, f.bytePixels, 0, f.width);
		Image img = Toolkit.getDefaultToolkit().createImage(source);
		new GIF(false).encode(img, out);
	}
}
