/*
 * Walks every entry of one JRAcl by chaining six table enumerations, one per principal type and
 * sign, and returning from the first that still has elements. The enumerations are taken once, at
 * construction, from the Acl's own hashtables, so the entries are read from those tables rather
 * than from a copy.
 */
package com.mirevo.security.control;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/**
 * A JRAclEnumerator represents a enumerator that contains the acl entries for special resouce.
 */

public class JRAclEnumerator implements Enumeration {
    
    /**
     * Used only as the lock in nextElement; the entries themselves are read through the
     * enumerations below.
     */
    JRAcl acl;
    Enumeration userEnumeration;
    Enumeration groupEnumeration;
    Enumeration roleNegativeEnumeration;
    Enumeration roleEnumeration;
    Enumeration userNegativeEnumeration;
    Enumeration groupNegativeEnumeration;
 
    JRAclEnumerator(JRAcl jracl, Hashtable userEntries, Hashtable roleEntries,
                        Hashtable groupEntries, Hashtable userNegativeEntries,
                        Hashtable roleNegativeEntries, Hashtable groupNegativeEntries) {
        acl = jracl;
        
        userEnumeration = userEntries.elements();
        groupEnumeration = groupEntries.elements();
        roleNegativeEnumeration = roleNegativeEntries.elements();
        
        roleEnumeration = roleEntries.elements();
        userNegativeEnumeration = userNegativeEntries.elements();
        groupNegativeEnumeration = groupNegativeEntries.elements();
    
    }
    
     /**
     * Determine if there are more elements to retrive.
     */
    public boolean hasMoreElements() {
        return (userEnumeration.hasMoreElements()
                || groupEnumeration.hasMoreElements()
                || roleNegativeEnumeration.hasMoreElements()
                || roleEnumeration.hasMoreElements()
                || userNegativeEnumeration.hasMoreElements()
                || groupNegativeEnumeration.hasMoreElements());
    
    }
    
    /**
     * Return the next element in the enumeration.
     * @return a available object
     * @exception NoSuchElementException - if not more elements exist
     */
    public Object nextElement() {
        // Locks the Acl so that choosing an enumeration and fetching from it happen as one step
        // with respect to other code synchronized on the same Acl.
        synchronized(acl) {
            // Returned order is positive users, positive groups, negative roles, positive roles,
            // negative users, then negative groups; each enumeration is drained before the next
            // one is tried.
            if (userEnumeration.hasMoreElements())
            return(userEnumeration.nextElement());
            else if (groupEnumeration.hasMoreElements())
            return(groupEnumeration.nextElement());
            else if (roleNegativeEnumeration.hasMoreElements())
            return(roleNegativeEnumeration.nextElement());
            else if (roleEnumeration.hasMoreElements())
            return(roleEnumeration.nextElement());
            else if (userNegativeEnumeration.hasMoreElements())
            return(userNegativeEnumeration.nextElement());
            else if (groupNegativeEnumeration.hasMoreElements())
            return(groupNegativeEnumeration.nextElement());
        }
        
        // Reached only when all six enumerations are exhausted, as the Enumeration contract
        // requires.
        throw new NoSuchElementException("Acl Enumerator");
    
    }
    
}
