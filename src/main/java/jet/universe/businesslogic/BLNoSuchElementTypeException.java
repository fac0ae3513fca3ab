package jet.universe.businesslogic;

/**
 * This is an exception class, which maybe thrown if wrong DataElement type has been affected.
 *  
 */
public class BLNoSuchElementTypeException extends BLException {
	
	public BLNoSuchElementTypeException(int elementType) {
		// Code 6; the numeric type is turned into a string for the message.
		super(6, new String[] { ""+elementType });
	}
}
