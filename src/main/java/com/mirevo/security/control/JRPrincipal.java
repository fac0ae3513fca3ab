/*
 * Base for the role, group and user principals: it holds the name and defines identity by name
 * alone, while subclasses supply the description, type code and parent links.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.Principal;

public abstract class JRPrincipal implements Principal, Serializable {
    private String name;
    /**
     * Type codes passed to PrincipalManager.getPrincipal and returned by getPrincipalType.
     */
    public static final int ROLE = 0;
    public static final int GROUP = 1;
    public static final int USER = 2;

    public JRPrincipal(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public abstract String getDescription();

    public abstract int getPrincipalType();

    public abstract void addParent(Principal parent);

    public abstract void removeParent(Principal parent);

    public abstract Principal[] getParents();

    /**
     * Equality and hashCode both use only the name, so a role and a user that share a name are
     * equal.
     */
    public boolean equals(Object another) {
	return this.name.equals(((Principal) another).getName());
    }

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append(this.getClass().getName());
	sb.append(hashCode());
	sb.append("[");
	sb.append(name);
	sb.append("]");
	return sb.toString();
    }

    public int hashCode() {
	return this.name.hashCode();
    }
}
