package jet.universe.businesslogic;

/**
 * 
 * This is an exception class -- if Duplename happens, it will be thrown.
 *
 */
public class BLDupleNameException extends BLException {

	public BLDupleNameException(String sourceName) {
		// Code 1 becomes 100001 through BLException.
		super(1, new String[] { sourceName });
	}
}
