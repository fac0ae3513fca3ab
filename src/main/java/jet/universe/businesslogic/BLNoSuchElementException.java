package jet.universe.businesslogic;

/**
 * This is an exception class -- when the element is not found, e.g.: ResourceEntity, BLItem and so on, will be thrown.
 *  
 */
public class BLNoSuchElementException extends BLException {

	public BLNoSuchElementException(String sourceName) {
		// Code 5, with the missing name as the only parameter.
		super(5, new String[] { sourceName });
	}
}
