package jet.export.util;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Component;
import java.awt.Rectangle;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.JRVisiableResult;

/**
 * Helpers every exporter shares.
 */
public class ExportUtil
{
	/**
	 * MediaTracker needs a component; this empty one only serves that purpose.
	 */
	private static final Component observer = new Component()
	{
	};

	/**
	 * Ends the export when its engine is asked to stop.
	 */
	public static void checkStop(Communicator commu) throws JRStopEngineException
	{
		// With no communicator there is nothing to ask, so the export never stops here.
		if (commu != null && commu.isBeStopping())
			throw new JRStopEngineException();
	}

	/**
	 * Waits until the image is loaded, so that its size and pixels can be read.
	 */
	public static void waitImage(Image image)
	{
		if (image == null)
			return;
		MediaTracker tracker = new MediaTracker(observer);
		tracker.addImage(image, 0);
		try
		{
			tracker.waitForID(0);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag. The image may then still be incomplete, and its size
			// may read -1.
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Where the image of a result stands inside the result, in report units: it fills the result
	 * from its top left corner.
	 */
	public static Rectangle getImagePos(JRVisiableResult result)
	{
		return new Rectangle(0, 0, result.getWidth(), result.getHeight());
	}
}
