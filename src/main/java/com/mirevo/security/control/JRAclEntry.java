package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

/**
 * @see java.security.acl.AclEntry
 * A JRAclEntry of a <code>AclEntry</code> object.
 */

public class JRAclEntry implements AclEntry {
    
    /**
     * The Principal part of this ACL entry.
     */
    private Principal principal = null;
    
    /**
     * The permissions in this ACL entry.
     */
    private Vector permissionList = null;
    
    /**
     * Starts with no principal; getPrincipal returns null until setPrincipal succeeds.
     */
    public JRAclEntry(){
        permissionList = new Vector();
    }
              
    /**
     * Adds the specified permission to this ACL entry. Note: An ACL entry
     * can contain multiple permissions.
     *
     * @param permission the permission to be associated with
     * the principal in this entry.
     *
     * @return true if the permission is added, false if the
     * permission was already part of this entry's permission
     * set.
     */
    public synchronized boolean addPermission(Permission permission) {
        if (permission == null) {
            return false;
        }
        if (permissionList.contains(permission)) {
            return false;
        } else {
            Enumeration enu;
            // Only JRPermission values can be added; any other type is refused with false.
            if (permission instanceof JRPermission) {
                // A type of -1 is never stored.
                if (((JRPermission)permission).getType() == -1) {
                    return false;
                }
                //There can't have two permission with same type in the permissionList
                for(enu = permissionList.elements();enu.hasMoreElements();) {
                    // Every stored element is a JRPermission, since no other type gets in.
                    JRPermission p = (JRPermission)enu.nextElement();
                    if (p.getType() == ((JRPermission)permission).getType()) {
                        permissionList.remove(p);
                        permissionList.add(permission);
                        return true;
                    }
                }
                permissionList.add(permission);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Checks if the specified permission is part of the Permission set
     * in this entry.
     *
     * @param permission the permission to be checked for.
     *
     * @return true if the permission is part of the Permission set
     * in this entry, false otherwise.
     */
    public synchronized boolean checkPermission(Permission permission) {
        if (permission == null) {
            return false;
        }
        // Matching uses equals, not type; an entry holding another permission of the same type
        // does not match.
        for (int i = 0; i < permissionList.size(); i++) {
            if(((Permission)permissionList.elementAt(i)).equals(permission)){
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns a string representation of the contents of this ACL entry.
     *
     * @return a string representation of the contents.
     */
    public String toString() {
        return (getClass().getName() + hashCode()
                + "  principal : " + principal);
    }
    
    /**
     * Clones this ACL entry.
     *
     * @return a clone of this ACL entry.
     */
    public Object clone() {
        // The copy shares the principal and permission objects; adding in order reproduces the
        // one-per-type list unchanged.
        JRAclEntry entry = new JRAclEntry();
        
        for (int i = 0; i < permissionList.size(); i++) {
            entry.addPermission((Permission)permissionList.elementAt(i));
        }
        entry.setPrincipal(principal);
        return(entry);
    }
    
    /**
     * Returns the principal for which permissions are granted/denied by
     * this ACL entry. Returns null if there is no principal set for this
     * entry yet.
     *
     * @see #setPrincipal
     */
    public Principal getPrincipal() {
        return principal;
    }
    
    /**
     * Always returns false: this entry is never a negative one.
     */
    public boolean isNegative() {
        return false;
    }
    
    /**
     * Returns an enumeration for the set of allowed permissions in this
     * ACL entry.
     *
     * @return an enumeration for the set of allowed permissions in this
     * ACL entry.
     */
    
    public Enumeration permissions() {
        // Iterates a snapshot so callers are not disturbed by later changes to the entry.
        return ((Vector)permissionList.clone()).elements();
    }
    
    /**
     * Removes the specified permission from this ACL entry.
     *
     * @param permission the permission to be removed from this entry.
     *
     * @return false if the permission is not part of this entry's
     * permission set, true otherwise.
     */
    public synchronized boolean removePermission(Permission permission) {
        if (permission == null) {
            return false;
        }
        if (permissionList.contains(permission)) {
            permissionList.remove(permission);
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Specifies the principal for which permissions are granted or denied
     * by this ACL entry. Only JRPrincipal instances are accepted.
     *
     * @param user the principal to be set for this entry.
     *
     * @return true if the principal is set, false if it is null
     * or not a JRPrincipal.
     *
     * @see #getPrincipal
     */
    public synchronized boolean setPrincipal(Principal user) {
        if (user == null) {
            return false;
        }
        if (user instanceof JRPrincipal) {
            principal = user;
            return true;
        }
        return false;
    }
    
    /**
     * Does nothing: entries of this class are always positive.
     */
    public void setNegativePermissions(){
        ;
    }
}
