package jet.universe.businesslogic;

/**
 * This is an exception class -- IlegalName Exception
 *  
 */
public class BLIlegalNameException extends BLException {

	public BLIlegalNameException(int code, Object[] params) {
		// The caller picks the code, which is still offset by 100000.
		super(code, params);
	}
}
