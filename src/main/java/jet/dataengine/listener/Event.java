package jet.dataengine.listener;

import java.util.EventObject;

/**
 * An event of the data engine, raised by its source.
 */
public class Event extends EventObject
{
	/**
	 * EventObject throws IllegalArgumentException when source is null.
	 */
	public Event(Object source)
	{
		super(source);
	}
}
