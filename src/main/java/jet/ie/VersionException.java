/*
 * Exception for upgrade failures, built from nothing, a cause, a numeric key, or a key with
 * parameters and cause, each passed straight to JRException.
 */
package jet.ie;

import jet.JRException;

public class VersionException extends JRException {
	private static final long serialVersionUID = 1L;

	public 	VersionException(){
		super();	
	}
	
	public VersionException(Throwable cause) {
		super(cause);
	}
	
	public VersionException(int key) {
		super(key);
	}
	
	public VersionException(int key, Throwable cause) {
		super(key,cause);
	}
	
	public VersionException(int key, Object[] params, Throwable cause) {
		super(key, params, cause);
	}

}
