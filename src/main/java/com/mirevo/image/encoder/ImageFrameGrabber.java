/*
 * Acts as an ImageConsumer: startGrab starts the producer and waits while setDimensions,
 * setColorModel and setPixels fill the current frame and imageComplete stores it. Pixels stay
 * bytes until ints arrive, then the frame switches to ints. An error, a static image, a repeated
 * first frame, 256 frames or ten seconds end the grab.
 */
package com.mirevo.image.encoder;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Collects the frames an image's producer delivers, each in the colour model it is delivered in.
 */
public class ImageFrameGrabber implements ImageConsumer
{
	private ImageProducer producer;
	private Vector frames;
	private ImageFrame current;
	private boolean done;
	private boolean ok;

	/**
	 * Adds the image's frames to the vector; false when the image could not be produced.
	 */
	public synchronized boolean startGrab(Image image, Vector frames)
	{
		if (image == null)
			return false;
		this.frames = frames;
		this.producer = image.getSource();
		done = false;
		ok = false;
		current = null;
		// Delivery may happen right here or on the producer's thread; wait releases the monitor so
		// the synchronized imageComplete can set done.
		producer.startProduction(this);
		// Ten seconds in all, not per wait; a timeout or an interrupt stops waiting with whatever
		// frames are stored.
		long end = System.currentTimeMillis() + 10000;
		while (!done)
		{
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				break;
			try
			{
				wait(left);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		producer.removeConsumer(this);
		return ok && frames.size() > 0;
	}

	public void setDimensions(int width, int height)
	{
		current = new ImageFrame();
		current.width = width;
		current.height = height;
	}

	public void setProperties(Hashtable props)
	{
	}

	public void setColorModel(ColorModel model)
	{
		if (current != null)
			current.model = model;
	}

	public void setHints(int hints)
	{
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, byte[] pixels, int off, int scansize)
	{
		// If the frame already holds ints, bytes are turned into RGB through their own model;
		// otherwise they are copied raw, to be read through the frame's model.
		ImageFrame f = frame(model);
		if (f.intPixels != null)
		{
			for (int r = 0; r < h; r++)
				for (int c = 0; c < w; c++)
					f.intPixels[(y + r) * f.width + x + c] = model.getRGB(pixels[off + r * scansize + c] & 0xff);
			return;
		}
		if (f.bytePixels == null)
			f.bytePixels = new byte[f.width * f.height];
		for (int r = 0; r < h; r++)
			System.arraycopy(pixels, off + r * scansize, f.bytePixels, (y + r) * f.width + x, w);
	}

	public void setPixels(int x, int y, int w, int h, ColorModel model, int[] pixels, int off, int scansize)
	{
		ImageFrame f = frame(model);
		if (f.intPixels == null)
		{
			// a frame delivered first as bytes and then as ints keeps its pixels as RGB values
			f.intPixels = new int[f.width * f.height];
			if (f.bytePixels != null)
				for (int i = 0; i < f.bytePixels.length; i++)
					f.intPixels[i] = f.model.getRGB(f.bytePixels[i] & 0xff);
			f.bytePixels = null;
			f.model = model;
		}
		for (int r = 0; r < h; r++)
			for (int c = 0; c < w; c++)
			{
				int p = pixels[off + r * scansize + c];
				// Pixels in the frame's model are stored as they are; others become RGB.
				f.intPixels[(y + r) * f.width + x + c] = model == f.model ? p : model.getRGB(p);
			}
	}

	private ImageFrame frame(ColorModel model)
	{
		if (current.model == null)
			current.model = model;
		return current;
	}

	public synchronized void imageComplete(int status)
	{
		if (status == IMAGEERROR || status == IMAGEABORTED)
		{
			done = true;
			notifyAll();
			return;
		}
		// A frame is stored only once it has pixels; its successor keeps the size and waits for a
		// model.
		if (current != null && (current.bytePixels != null || current.intPixels != null))
		{
			frames.addElement(current);
			ok = true;
			ImageFrame next = new ImageFrame();
			next.width = current.width;
			next.height = current.height;
			current = next;
		}
		// && binds before ||: a static image ends at once, while a finished frame of an animation
		// ends the grab only when isRepeat says so.
		if (status == STATICIMAGEDONE || status == SINGLEFRAMEDONE && frames.size() > 0 && isRepeat())
		{
			done = true;
			notifyAll();
		}
	}

	/**
	 * An animation starts over after its last frame: a frame equal to the first ends the grab.
	 */
	private boolean isRepeat()
	{
		if (frames.size() < 2)
			return false;
		ImageFrame first = (ImageFrame)frames.elementAt(0);
		ImageFrame last = (ImageFrame)frames.lastElement();
		// Arrays.equals is true for two nulls, so a byte frame never matches an int frame; a
		// matching last frame is dropped.
		if (java.util.Arrays.equals(first.bytePixels, last.bytePixels) && java.util.Arrays.equals(first.intPixels, last.intPixels))
		{
			frames.removeElementAt(frames.size() - 1);
			return true;
		}
		return frames.size() >= 256;
	}
}
