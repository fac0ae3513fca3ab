/*
 * Contract to change a user's password on a named server.
 */
package jet.cs.ui;

import java.awt.Frame;

public interface ChangePasswordIntf
{
	public void changePassword(Frame owner, String userName, String oldPass, String newPass, String confirmPass, String server) throws Exception;	
}
