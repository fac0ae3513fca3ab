/*
 * Parses a text ACL file into a JetAcl named after the file's base name. Each line has its comment
 * stripped and is dispatched on its first token. Role, group and user statements build a principal
 * and add it to the ACL, while grant statements look up an earlier principal and add permissions
 * to it. Any non-null error string stops the read with an ACLException that carries the line
 * number.
 */
package jet.acl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Reads an ACL kept as text, one statement a line ('#' starts a comment):
 * <pre>
 * role  NAME [PARENT_ROLE ...]
 * group NAME [ROLE ...]
 * user  NAME [ROLE ...] [group GROUP ...]
 * grant user|role|group NAME PRIVILEGE ...
 * </pre>
 * Privileges are visible, read, write, execute, schedule, delete and grant. Principals must be
 * declared before they are granted anything.
 */
public class AclTextReader {

	/**
	 * A privilege's index here is the permission type it is granted as, so "read" is 1 and "grant"
	 * is 6; reordering the array changes the stored types.
	 */
	private static final String[] PRIVILEGES = { "visible", "read", "write", "execute", "schedule", "delete",
			"grant" };

	public static JetAcl readAcl(String fileName) throws IOException, ACLException {
		JetAcl acl = new JetAcl(new java.io.File(fileName).getName());
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		try {
			String line;
			int no = 0;
			while ((line = in.readLine()) != null) {
				no++;
				int c = line.indexOf('#');
				// Everything from the first '#' on is dropped, so a line holding only a comment or
				// spaces is skipped below.
				if (c >= 0)
					line = line.substring(0, c);
				StringTokenizer st = new StringTokenizer(line);
				if (!st.hasMoreTokens())
					continue;
				String kind = st.nextToken();
				if (!st.hasMoreTokens())
					throw new ACLException("line " + no + ": name expected");
				String name = st.nextToken();
				String err;
				if (kind.equals("role")) {
					JetRole role = new JetRole();
					role.setName(name);
					while (st.hasMoreTokens())
						role.addParentRole(st.nextToken());
					err = acl.addRole(role);
				} else if (kind.equals("group")) {
					JetGroup group = new JetGroup();
					group.setName(name);
					while (st.hasMoreTokens())
						group.addRole(st.nextToken());
					err = acl.addGroup(group);
				} else if (kind.equals("user")) {
					JetUser user = new JetUser();
					user.setName(name);
					// Tokens before the word "group" are parent roles and those after it are
					// groups: "user ann editor group staff" gives role editor and group staff.
					boolean groups = false;
					while (st.hasMoreTokens()) {
						String t = st.nextToken();
						if (t.equals("group"))
							groups = true;
						else if (groups)
							user.addGroup(t);
						else
							user.addParentRole(t);
					}
					err = acl.addUser(user);
				} else if (kind.equals("grant")) {
					// For grant the second token is the principal kind, not a name; grant reads
					// the name itself.
					err = grant(acl, name, st);
				} else {
					err = "unknown statement " + kind;
				}
				if (err != null)
					throw new ACLException("line " + no + ": " + err);
			}
		} finally {
			// Runs also when a line throws.
			in.close();
		}
		return acl;
	}

	private static String grant(JetAcl acl, String kind, StringTokenizer st) {
		if (!st.hasMoreTokens())
			return "name expected";
		String name = st.nextToken();
		JetAclEntry entry;
		if (kind.equals("user"))
			entry = (JetAclEntry) acl.getUserEntries().get(name);
		else if (kind.equals("role"))
			entry = (JetAclEntry) acl.getRoleEntries().get(name);
		else if (kind.equals("group"))
			entry = (JetAclEntry) acl.getGroupEntries().get(name);
		else
			return "user, role or group expected";
		// Only principals added on earlier lines are found, since the lookup is in the ACL's entry
		// maps.
		if (entry == null)
			return "no " + kind + " " + name;
		while (st.hasMoreTokens()) {
			String p = st.nextToken();
			int type = -1;
			for (int i = 0; i < PRIVILEGES.length; i++)
				if (PRIVILEGES[i].equals(p))
					type = i;
			if (type < 0)
				return "unknown privilege " + p;
			entry.addPermission(new JetPermission(type, 0));
		}
		return null;
	}
}
