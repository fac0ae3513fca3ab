/*
 * Stand-in for java.security.acl.Acl, which the JDK dropped in Java 14. Written from its callers in
 * this project (called members only); compiled into java.base with --patch-module.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * Unlike the JDK's Acl, not an Owner.
 */
public interface Acl {
    boolean addEntry(Principal caller, AclEntry entry) throws NotOwnerException;

    boolean checkPermission(Principal principal, Permission permission);

    Enumeration entries();

    String getName();

    Enumeration getPermissions(Principal user);

    void setName(Principal caller, String name) throws NotOwnerException;
}
