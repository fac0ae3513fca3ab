/*
 * A named group principal with a free-text description and an ordered list of parent principals of
 * any type.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRGroup extends JRPrincipal {
    private String desc = null;
    private Vector parents = new Vector();

    public JRGroup(String groupName, String desc) {
	super(groupName);
	this.desc = desc;
    }

    public String getDescription() {
	return desc;
    }
    public int getPrincipalType() {
        return JRPrincipal.GROUP;
    }

    public void addParent(Principal principal) {
	parents.add(principal);
    }

    public void removeParent(Principal principal) {
	parents.remove(principal);
    }
    
    /**
     * Copies the parent list into a new array on each call, so changing the result leaves the list
     * intact; no parents gives a zero-length array.
     */
    public Principal[] getParents() {
	Principal[] members = new Principal[parents.size()];
	for (int i = 0; i < parents.size(); i++) {
	    members[i] = (Principal) parents.elementAt(i);
	}
	return members;
    }
}
