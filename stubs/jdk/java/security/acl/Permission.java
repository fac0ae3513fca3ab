/*
 * Stand-in for java.security.acl.Permission, which the JDK dropped in Java 14. Callers use only
 * equals and toString; compiled into java.base with --patch-module.
 */
package java.security.acl;

public interface Permission {
}
