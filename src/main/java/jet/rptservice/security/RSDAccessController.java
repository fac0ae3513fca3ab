/*
 * Decides column visibility from a list of denied column names fixed at construction, without any
 * security service lookup; only the visible permission can ever be granted, and any other
 * permission is refused.
 */
package jet.rptservice.security;

import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.security.acl.Permission;
import java.util.ArrayList;

import jet.rptservice.util.Tools;

public class RSDAccessController extends AccessController 
{

	private ArrayList P_VISIBLE;
	
	RSDAccessController(String[] deniedBlColumns)
	{
		JRLog.trace(6, "RSDAccessController()..., deniedBlColumns: " + Tools.toString(deniedBlColumns));
		
		// A null array leaves the list null, which later makes every target visible; an empty
		// array gives an empty list with the same result.
		if (deniedBlColumns != null)
		{
			P_VISIBLE = new ArrayList();
			
			for (int i = 0; i<deniedBlColumns.length; i++)
			{
				// Names are stored upper-cased and once each, and targets are upper-cased before
				// lookup, so denying "Price" also hides "price".
				String columnName = deniedBlColumns[i].toUpperCase();
				
				if (!P_VISIBLE.contains(columnName))
				{
					P_VISIBLE.add(columnName);
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.security.AccessController#hasPermission(java.lang.String, java.security.acl.Permission)
	 */
	public boolean hasPermission(String target, Permission permission) throws InvalidResource
	{
		JRLog.trace(6, "RSDAccessController.hasPermission()..., resourceName: " + target + " permission: " + permission);
		
		boolean visible = true;
	
		if (permission == Permissions.P_VISIBLE)
		{
			if (P_VISIBLE == null)
			{
				visible = true;
			}
			else 
			{
				visible = (!P_VISIBLE.contains(target.toUpperCase())); 
			}
		}
		else
		{
			visible = false;
		}
			
		if (permission == Permissions.P_VISIBLE)
		{
			JRLog.trace(6, "End of RSDAccessController.hasPermission(), return " + visible);							
		}
		else 
		{
			JRLog.trace(6, "End of RSDAccessController.hasPermission(), not visible permission, return " + visible);
		}
			
		return visible;
	}

}
