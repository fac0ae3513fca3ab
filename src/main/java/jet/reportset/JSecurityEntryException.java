package jet.reportset;

/**
 * Thrown when the security entry (ACL) of a data set can not be read.
 */
public class JSecurityEntryException extends Exception {
	/**
	 * JetRptDataSet.getAcl passes the security name that it could not resolve.
	 */
	public JSecurityEntryException(String msg) {
		super(msg);
	}
}
