package jet.universe.businesslogic;

import jet.JRException;

/**
 *  This is an exception class, which is super-class of the other several specific exception classes.
 *
 */
public class BLException extends JRException {
	private final static long serialVersionUID = 8619276736921183561L;
	public BLException(int code, Object[] parameters) {
		// BL codes are offset by 100000, so code 5 becomes 100005.
		super(100000 + code, parameters, null);
	}
	/**
	 * Passes no message parameters.
	 */
	public BLException(int code) {
		this(code, null);
	}
}
