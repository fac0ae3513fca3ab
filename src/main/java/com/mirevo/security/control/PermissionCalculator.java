/*
 * Single-method strategy that decides whether a principal holds a permission under a given Acl.
 */
package com.mirevo.security.control;

import java.security.acl.Acl;
import java.security.acl.Permission;

public interface PermissionCalculator {
    boolean checkPermission(JRPrincipal authorizable, Acl acl, Permission permission);
}
