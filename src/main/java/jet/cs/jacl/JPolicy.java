package jet.cs.jacl;

import java.util.Enumeration;

/**
 * A security policy (of records or columns) that combines with others of its kind: the union
 * allows what either allows, the intersection what both allow. An individual policy holds for
 * one principal only.
 */
public interface JPolicy {

	/**
	 * Throws JPolicyLinkException when the other policy is of another kind, as a record policy
	 * with a column policy.
	 */
	public JPolicy union(JPolicy policy) throws JPolicyLinkException;

	public JPolicy intersect(JPolicy policy) throws JPolicyLinkException;

	public JPolicy unionJPolicies(Enumeration policies) throws JPolicyLinkException;

	public JPolicy intersectJPolicies(Enumeration policies) throws JPolicyLinkException;

	public boolean isIndividual();

	public void setIndividual(boolean individual);
}
