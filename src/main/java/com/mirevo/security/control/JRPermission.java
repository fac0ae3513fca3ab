/*
 * A named, typed ACL permission whose only predefined instance is "visible"; because the
 * constructor is private, instances come from the shared constant.
 */
package com.mirevo.security.control;

import java.io.Serializable;
import java.security.acl.Permission;

public class JRPermission implements Permission, Serializable {
    public static final String P_VISIBLE_NAME = "visible";
    public static final int P_VISIBLE_TYPE = 0;
    public static final JRPermission P_VISIBLE = new JRPermission(P_VISIBLE_NAME, P_VISIBLE_TYPE);

    private String name;
    private int type = 0;

    private JRPermission(String name, int type) {
	this.name = name;
	this.type = type;
    }

    public String getName() {
	return this.name;
    }

    public int getType() {
	return this.type;
    }

    /**
     * Compares both name and type, so two instances with the same pair count as equal.
     */
    public boolean equals(Object another) {
	if (another instanceof JRPermission) {
	    String this_name = ((JRPermission) another).name;
	    int this_type = ((JRPermission) another).type;
	    return this_name.equals(this.name) && this_type == this.type;
	}
	return false;
    }
    
    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("JRPermission[");
	sb.append(name);
	sb.append(":");
	sb.append(type);
	sb.append("]");
	return sb.toString();
    }

    /**
     * Maps a name to the shared instance: "visible" gives P_VISIBLE and any other name gives null;
     * a null argument throws NullPointerException.
     */
    public static JRPermission getPermissionInstance(String permissionType) {
	if (permissionType.equals(P_VISIBLE_NAME)) {
	    return P_VISIBLE;
	} else {
	    return null;
	}
    }
}
