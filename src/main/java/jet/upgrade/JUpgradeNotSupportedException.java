package jet.upgrade;

import jet.JRException;

/**
 * A report of a version or kind that the upgrade cannot bring to the current report set
 * format. The code is a message id.
 */
public class JUpgradeNotSupportedException extends JRException {

	/**
	 * errCode is a message id, such as UpgradeUtil.ERR_NOT_SUPPORTED.
	 */
	public JUpgradeNotSupportedException(int errCode) {
		super(errCode);
	}

	public JUpgradeNotSupportedException(int errCode, Throwable t) {
		super(errCode, t);
	}
}
