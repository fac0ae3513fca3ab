/*
 * A named role principal with a description, whose parents can only be other roles.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.util.Vector;

public class JRRole extends JRPrincipal {
    private String desc = null;
    private Vector parents = new Vector();

    public JRRole(String roleName, String desc) {
	super(roleName);
	this.desc = desc;
    }

    public String getDescription() {
	return desc;
    }

    public int getPrincipalType() {
	return JRPrincipal.ROLE;
    }
    
    /**
     * Principals that are not JRRole instances are ignored without error, so a role's parent list
     * holds only roles.
     */
    public void addParent(Principal principal) {
	if (principal instanceof JRRole) {
	    parents.add(principal);
	}
    }

    public void removeParent(Principal principal) {
	if (principal instanceof JRRole) {
	    parents.remove(principal);
	}
    }

    /**
     * Copies the parent list into a new array on each call; no parents gives a zero-length array.
     */
    public Principal[] getParents() {
	Principal[] members = new Principal[parents.size()];
	for (int i = 0; i < parents.size(); i++) {
	    members[i] = (Principal) parents.elementAt(i);
	}
	return members;
    }
}
