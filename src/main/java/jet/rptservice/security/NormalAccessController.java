/*
 * Answers permission checks for one user on one cube by delegating each one to the cube
 * authorization manager that SecurityService returns for that user; both names are fixed at
 * construction.
 */
package jet.rptservice.security;

import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.security.acl.Permission;

public class NormalAccessController extends AccessController 
{

	private String cubeName = null;
	private String userName = null;
	
	NormalAccessController(String cubeName, String userName) 
	{
		super();

		JRLog.trace(6, "NormalAccessController()..., userName: " + userName + userName);
		
		this.cubeName = cubeName;
		this.userName = userName;
		
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.security.AccessController#hasPermission(java.lang.String, java.security.acl.Permission)
	 */
	public boolean hasPermission(String target, Permission permission) throws InvalidResource 
	{
		JRLog.trace(6, "NormalAccessController.hasPermission()..., resourceName: " + target + " permission: " + permission);
		
		// The manager is fetched anew on every call rather than cached, and any InvalidResource it
		// raises reaches the caller, since nothing here catches it.
		boolean bPermission = SecurityService.getInstance().getCubeAuthorizeManager(userName)
				.checkPermission(cubeName, target, permission);
		
		JRLog.trace(6, "End of NormalAccessController.hasPermission(), return " + bPermission);
		
		return bPermission;
	}

}
