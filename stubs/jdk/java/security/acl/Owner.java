/*
 * Stand-in for java.security.acl.Owner, which the JDK dropped in Java 14. Written from its callers in
 * this project (called members only); compiled into java.base with --patch-module.
 */
package java.security.acl;

import java.security.Principal;

public interface Owner {
    boolean addOwner(Principal caller, Principal owner) throws NotOwnerException;

    boolean deleteOwner(Principal caller, Principal owner) throws NotOwnerException, LastOwnerException;

    boolean isOwner(Principal owner);
}
