package jet.acl;

import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPermissionLinkException;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.exception.SecurityEntryException;

/**
 * The permissions of one user under an ACL: the record level policy (RLS) and the column level
 * policy (CLS) that the entries of the user, of its roles and of its groups give, joined. The user
 * comes by name (its roles and groups from the security data, or from the ACL itself), or from a
 * security context (its name and roles). The ACL is given, or is the one a catalog data source
 * keeps under a security name.
 */
public class PermissionManager {

	/** permission types, as JetPermission numbers them */
	public static final int TYPE_RLS = 1;
	public static final int TYPE_CLS = 2;

	private JetAcl acl;
	private Vector rlsPolicies = new Vector();
	/**
	 * Starts empty, so with no column policy every column is denied; each CLS permission replaces
	 * it with a new, joined calculator.
	 */
	private JCLSPolicyCalculator clsCalculator = new JCLSPolicyCalculator();

	/** an ACLException when there is no ACL */
	public PermissionManager(JetAcl acl, String userName, SecurityData securityData)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
		// The ACL is checked before any lookup, so a missing ACL fails with the user's name.
		if (acl == null)
			throw new ACLException(userName);
		initByName(acl, userName, securityData);
	}

	public PermissionManager(JetAcl acl, SecurityContext context)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException, ACLException {
		if (acl == null)
			throw new ACLException(context.getUserName());
		init(acl, new ContextUser(context.getUserName(), context.getRoles()), acl);
	}

	/** the ACL that the data source keeps under the security name (a SecurityEntryException when
	 * it keeps none), for the user by name */
	public PermissionManager(JetUDatabase db, String userName, String securityName, SecurityData securityData)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException, SecurityEntryException {
		initByName(getAcl(db, securityName), userName, securityData);
	}

	public PermissionManager(JetUDatabase db, String securityName, SecurityContext context)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException, SecurityEntryException {
		JetAcl acl = getAcl(db, securityName);
		init(acl, new ContextUser(context.getUserName(), context.getRoles()), acl);
	}

	private void initByName(JetAcl acl, String userName, SecurityData securityData)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		// Without separate security data the ACL itself answers for the user, its roles and its
		// groups.
		SecurityData sd = securityData != null ? securityData : acl;
		BaseUser user = sd.getUser(userName);
		// A user the security data doesn't know is still looked up by its bare name, with no roles
		// and no groups.
		if (user == null)
			user = new ContextUser(userName, null);
		init(acl, user, sd);
	}

	private static JetAcl getAcl(JetUDatabase db, String securityName) throws SecurityEntryException {
		// A missing data source is treated like one that keeps no ACL under the name.
		JetUAcl uacl = db == null ? null : db.getAclByResourceName(securityName);
		if (uacl == null || uacl.getAcl() == null)
			throw new SecurityEntryException(securityName);
		return uacl.getAcl();
	}

	private void init(JetAcl acl, BaseUser user, SecurityData sd)
			throws JPermissionLinkException, JPolicyLinkException, NotOwnerException {
		this.acl = acl;
		JAclImpl impl = acl.createAclImpl(user, sd, JetAcl.ALL);
		for (Enumeration e = impl.getPermissions(user); e.hasMoreElements();) {
			Object o = e.nextElement();
			// Only JPermissionImpl entries carry a type and a policy; any other entry aborts the
			// whole calculation.
			if (!(o instanceof JPermissionImpl))
				throw new JPermissionLinkException("");
			JPermissionImpl perm = (JPermissionImpl) o;
			JPolicy policy = perm.getPolicy();
			// A permission without a policy adds nothing to either side.
			if (policy == null)
				continue;
			// Types other than RLS and CLS are ignored. For CLS, union on a calculator returns a
			// calculator or throws, so the cast below holds.
			if (perm.getType() == TYPE_RLS)
				rlsPolicies.addElement(policy);
			else if (perm.getType() == TYPE_CLS)
				clsCalculator = (JCLSPolicyCalculator) clsCalculator.union(policy);
		}
	}

	/** the ACL checks records and the user has a record level policy */
	public boolean isValidRLS() {
		return acl.isValidRLS() && !rlsPolicies.isEmpty();
	}

	/** the record level policies of the user, joined with OR */
	public JetPolicy getRLSPolicy() throws JPolicyLinkException {
		if (rlsPolicies.isEmpty())
			return null;
		// Joining starts from the first policy, so the class of the result comes from that
		// policy's union; anything but a JetPolicy is refused.
		JPolicy result = (JPolicy) rlsPolicies.elementAt(0);
		for (int i = 1; i < rlsPolicies.size(); i++)
			result = result.union((JPolicy) rlsPolicies.elementAt(i));
		if (!(result instanceof JetPolicy))
			throw new JPolicyLinkException("");
		return (JetPolicy) result;
	}

	/**
	 * Only the ACL's setting; unlike isValidRLS it doesn't ask whether the user has a column
	 * policy.
	 */
	public boolean isValidCLS() {
		return acl.isValidCLS();
	}

	public boolean isAllowAllColumns() {
		return clsCalculator.isAllowAll();
	}

	/** no policy grants the user any column */
	public boolean isDenyAllColumns() {
		return clsCalculator.isDenyAll();
	}

	/** the columns of the list the user may not see */
	public Vector getDeniedColumns(Vector columns) {
		return clsCalculator.getDeniedColumns(columns);
	}

	/** the user of a security context: its name and roles */
	private static class ContextUser implements BaseUser {
		private String name;
		private Vector roles;

		ContextUser(String name, Vector roles) {
			this.name = name;
			// Roles may be null, as for a user the security data doesn't know.
			this.roles = roles;
		}

		public String getName() {
			return name;
		}

		public Vector getParentRoleNames() {
			return roles;
		}

		/**
		 * No groups: a context gives only a name and roles.
		 */
		public Vector getGroupNames() {
			return null;
		}

		public String getEmail() {
			return null;
		}
	}
}
