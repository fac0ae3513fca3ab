/*
 * Stand-in for java.security.acl.LastOwnerException, which the JDK dropped in Java 14; compiled into java.base
 * with --patch-module.
 */
package java.security.acl;

public class LastOwnerException extends Exception {
    public LastOwnerException() {
    }
}
