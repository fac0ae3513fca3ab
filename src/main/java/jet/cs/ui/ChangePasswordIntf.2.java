package jet.cs.ui;

import java.awt.Frame;

/**
 * Implementations change the user's password on the given server and report failure by throwing.
 */
public interface ChangePasswordIntf {

	public void changePassword(java.awt.Frame openExcept, String serverURL, String userName, String currentPassword, String newPassword, String has) throws Exception;
}
