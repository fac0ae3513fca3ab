/*
 * Stand-in for java.security.acl.AclEntry, which the JDK dropped in Java 14. Written from its callers
 * in this project (called members only); compiled into java.base with --patch-module.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * Declares no clone(), unlike the JDK's.
 */
public interface AclEntry extends Cloneable {
    boolean addPermission(Permission permission);

    boolean checkPermission(Permission permission);

    Principal getPrincipal();

    boolean setPrincipal(Principal user);

    Enumeration permissions();

    boolean isNegative();
}
