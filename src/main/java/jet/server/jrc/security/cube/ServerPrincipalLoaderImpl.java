package jet.server.jrc.security.cube;

import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.loader.ServerPrincipalLoader;
import com.mirevo.security.loader.SystemPrincipalLoader;

import java.security.Principal;
import java.util.Vector;

/**
 * The server's principal loader that the cube security loads by name: it loads as the system
 * loader does (from the server, or from the local principals file when load_from_locale is
 * true) and answers principals by name and type.
 */
public class ServerPrincipalLoaderImpl extends SystemPrincipalLoader implements ServerPrincipalLoader
{
	public Vector[] getPrincipalNames()
	{
		// The order is roles, groups, users, the same as the type numbers of getPrincipal; callers
		// index by position.
		return new Vector[] {names(getRoles()), names(getGroups()), names(getUsers())};
	}

	private static Vector names(Vector principals)
	{
		Vector v = new Vector();
		// A null vector throws here; each element must be a Principal.
		for (int i = 0; i < principals.size(); i++)
			v.addElement(((Principal)principals.elementAt(i)).getName());
		return v;
	}

	/**
	 * type 0 role, 1 group, 2 user; null when no such principal was loaded.
	 */
	public Principal getPrincipal(String principalName, int type)
	{
		// Any type other than role or group reads the users. Names match exactly, case counting,
		// and the first match wins.
		Vector principals = type == JRPrincipal.ROLE ? getRoles() : type == JRPrincipal.GROUP ? getGroups() : getUsers();
		for (int i = 0; i < principals.size(); i++)
		{
			Principal p = (Principal)principals.elementAt(i);
			if (p.getName().equals(principalName))
				return p;
		}
		return null;
	}
}
