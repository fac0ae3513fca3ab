package jet.reportset;

import jet.JRException;

/**
 * Thrown (or logged) when the catalog of a report set can not be found.
 */
public class JCannotFindCatalogException extends JRException {
	/**
	 * This exception carries no message key or cause; its type alone tells what failed.
	 */
	public JCannotFindCatalogException() {
		super();
	}
}
