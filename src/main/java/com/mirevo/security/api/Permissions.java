/*
 * Re-exports JRPermission's visibility permission so API callers need not import control classes.
 */
package com.mirevo.security.api;

import com.mirevo.security.control.JRPermission;

import java.security.acl.Permission;

public class Permissions {
	public final static Permission P_VISIBLE = JRPermission.P_VISIBLE;
}
