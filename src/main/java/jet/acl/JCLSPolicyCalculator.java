package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * The column level policies a user gets from several entries (own, roles, groups), joined. Each
 * policy grants a column: an allowing policy the columns it lists (all of them in ALL mode), a
 * denying policy every column it doesn't list (none in ALL mode). The joined policies grant what
 * any of them grants, so a column is denied only when every policy denies it.
 */
public class JCLSPolicyCalculator implements JPolicy {

	/**
	 * Each policy is held once; the order doesn't change any answer, since every test asks whether
	 * any policy grants.
	 */
	private Vector policies = new Vector();

	private boolean individual = false;

	public JCLSPolicyCalculator() {
	}

	public void setAllowedPolicy(JetCLSPolicy policy) {
		addPolicy(policy);
	}

	public void setDeniedPolicy(JetCLSPolicy policy) {
		addPolicy(policy);
	}

	private void addPolicy(JetCLSPolicy policy) {
		// A null policy is dropped and one already held (by equals) isn't added again, so joining
		// the same calculator twice keeps one copy of each policy.
		if (policy != null && !policies.contains(policy))
			policies.addElement(policy);
	}

	/** a calculator that holds the policies of both */
	public static JCLSPolicyCalculator union(JCLSPolicyCalculator a, JCLSPolicyCalculator b) {
		JCLSPolicyCalculator result = new JCLSPolicyCalculator();
		if (a != null)
			result.addAll(a);
		if (b != null)
			result.addAll(b);
		// The result is individual when either side is; a null side counts as not individual.
		result.setIndividual((a != null && a.isIndividual()) || (b != null && b.isIndividual()));
		return result;
	}

	private void addAll(JCLSPolicyCalculator c) {
		for (int i = 0; i < c.policies.size(); i++)
			addPolicy((JetCLSPolicy) c.policies.elementAt(i));
	}

	public JPolicy union(JPolicy policy) throws JPolicyLinkException {
		if (policy == null)
			return this;
		// A single policy is turned into a calculator first, so both branches join two calculators
		// into a new one.
		if (policy instanceof JetCLSPolicy)
			return union(this, ((JetCLSPolicy) policy).convertToCalculator());
		if (policy instanceof JCLSPolicyCalculator)
			return union(this, (JCLSPolicyCalculator) policy);
		// Only column policies or calculators of them can be joined; any other policy is refused.
		throw new JPolicyLinkException("");
	}

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException {
		JPolicy result = this;
		while (policies.hasMoreElements()) {
			Object p = policies.nextElement();
			// Null entries are skipped; every other entry must be a JPolicy, and the first that
			// isn't stops the whole join.
			if (p == null)
				continue;
			if (!(p instanceof JPolicy))
				throw new JPolicyLinkException("");
			result = result.union((JPolicy) p);
		}
		return result;
	}

	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException {
		return null;
	}

	public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException {
		return null;
	}

	public boolean isIndividual() {
		return individual;
	}

	public void setIndividual(boolean individual) {
		this.individual = individual;
	}

	/** no policy at all grants nothing */
	public boolean isEmpty() {
		return policies.isEmpty();
	}

	/** some policy allows all columns */
	public boolean isAllowAll() {
		for (int i = 0; i < policies.size(); i++)
			if (((JetCLSPolicy) policies.elementAt(i)).isAllowAll())
				return true;
		return false;
	}

	/** every policy denies all columns (or there is none) */
	public boolean isDenyAll() {
		for (int i = 0; i < policies.size(); i++)
			if (!((JetCLSPolicy) policies.elementAt(i)).isDenyAll())
				return false;
		return true;
	}

	private static boolean grants(JetCLSPolicy p, String column) {
		// ALL mode is settled before the list is read, so in ALL mode the listed columns don't
		// matter.
		if (p.isAllowAll())
			return true;
		if (p.isDenyAll())
			return false;
		boolean listed = contains(p.getColumns(), column);
		// A denying policy grants just the columns it doesn't list. E.g. a denying policy listing
		// SALARY grants NAME but not salary, as names match without case.
		return p.isDenied() ? !listed : listed;
	}

	/** column names are compared as SQL names, without case */
	private static boolean contains(Vector names, String column) {
		// A null list holds no names.
		for (int i = 0; names != null && i < names.size(); i++)
			if (column.equalsIgnoreCase((String) names.elementAt(i)))
				return true;
		return false;
	}

	public boolean isDenied(String column) {
		for (int i = 0; i < policies.size(); i++)
			if (grants((JetCLSPolicy) policies.elementAt(i), column))
				return false;
		// With no policies every column is denied, as isDenyAll is true on an empty calculator.
		return true;
	}

	/** the columns of the list that no policy grants */
	public Vector getDeniedColumns(Vector columns) {
		Vector denied = new Vector();
		// A null list gives an empty result; the denied columns keep the order of the list.
		for (int i = 0; columns != null && i < columns.size(); i++) {
			String c = (String) columns.elementAt(i);
			if (isDenied(c))
				denied.addElement(c);
		}
		return denied;
	}

	public String toString() {
		return "JCLSPolicyCalculator" + policies;
	}
}
