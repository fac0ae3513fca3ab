package jet.datastream;

import jet.util.Containable;

/**
 * The interface the containers of results should implement.
 */
public interface DSContainable extends Containable {
	/**
	 * Adds the result to this container.
	 */
	public void add(JRObjectResult result);

	/**
	 * Removes the indicated result from this container, if it exists.
	 */
	public void remove(JRObjectResult result);

	/**
	 * Empty the container.
	 */
	public void removeAll();
}
