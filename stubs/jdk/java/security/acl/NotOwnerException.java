/*
 * Stand-in for java.security.acl.NotOwnerException, which the JDK dropped in Java 14; compiled into java.base
 * with --patch-module.
 */
package java.security.acl;

public class NotOwnerException extends Exception {
    public NotOwnerException() {
    }
}
