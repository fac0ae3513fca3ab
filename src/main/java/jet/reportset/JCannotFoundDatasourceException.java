package jet.reportset;

import jet.JRException;

/**
 * Thrown when a data set names a data source that its catalog does not hold.
 */
public class JCannotFoundDatasourceException extends JRException {
	/**
	 * The message key, its arguments and the cause go to JRException unchanged.
	 */
	public JCannotFoundDatasourceException(int key, Object[] args, Throwable ex) {
		super(key, args, ex);
	}
}
