/*
 * Stores an access control list as six tables keyed by principal name, holding positive and
 * negative entries for users, roles and groups, with an owner list kept in a JROwner. Entries are
 * added, removed and the name changed only when the owner list accepts the caller, and at most one
 * entry per principal name and sign is kept. A principal's permissions are its positive entry's
 * permissions minus those in its negative entry; principals with neither entry get null rather
 * than an empty set, which CubePermissionCalculator reads as no rule for that principal.
 */
package com.mirevo.security.control;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A JRAcl class represents a access control list.
 * An ACL contains a group of AclEntry.
 */
public class JRAcl implements Acl{
    //These hashtables store the AclEntry.
    private Hashtable userEntries;
    // Role entries, positive
    private Hashtable roleEntries;
    private Hashtable groupEntries;
    // negative entries
    private Hashtable userNegativeEntries;
    private Hashtable roleNegativeEntries;
    private Hashtable groupNegativeEntries;
    private String name;
    /**
     * Owner list consulted by every method that changes entries or the name.
     */
    private JROwner owner;

    public JRAcl(Principal owner,String name){    
        this.owner = new JROwner(owner);        
        int number = 23;
        userEntries = new Hashtable(number);
        roleEntries = new Hashtable(number);
        groupEntries = new Hashtable(number);
        userNegativeEntries = new Hashtable(number);
        roleNegativeEntries = new Hashtable(number);
        groupNegativeEntries = new Hashtable(number);
        this.name = name;            
    }
    
    /**
     * The caller must be non-null and accepted by owner.isOwner, or NotOwnerException is thrown.
     * The entry goes to the table chosen by its principal's type and sign; if that table already
     * holds an entry under the same principal name, the old one is kept and false is returned, so
     * changing an entry needs removeEntry first.
     */
    public boolean addEntry(Principal principal,AclEntry entry) throws NotOwnerException{    
        if(entry == null){
            return false;        
        }
        if(owner.isOwner(principal) && principal != null){                    
            Hashtable htable = entryTableFor(entry);
            String eName = entry.getPrincipal().getName();     
            AclEntry old = (AclEntry)htable.get(eName);    
            if(old != null){
                return false;        
            }else{
                htable.put(eName,entry);            
            }                
        }else{
            throw new NotOwnerException();
        }    
        return true;    
    }
    
    /**
     * Check if a given Principal has a given permission.
     */
    public boolean checkPermission(Principal principal,Permission permission){
        // Permissions are compared with equals against the net set from getPermissions, so a
        // permission listed in both a positive and a negative entry is refused.
        if(principal == null || permission == null){
            return false;            
        }
        Enumeration enu = getPermissions(principal);
        if(enu == null){
            return false;
        }
        while(enu.hasMoreElements()){
            if(permission.equals((Permission)enu.nextElement())){
                return true;                
            }    
        }
        return false;        
    }
    
    public Enumeration entries(){
        // Entries come back grouped by table in the order the enumerator defines, not in the order
        // they were added.
        return new JRAclEnumerator(this,userEntries,roleEntries,groupEntries,userNegativeEntries,roleNegativeEntries,groupNegativeEntries);        
    }   
        
    
    public String getName(){
        return name;        
    }
    
    public Enumeration getPermissions(Principal principal){
        if(principal == null){
            return null;            
        }    
        // Only JRPrincipal types are looked up; any other principal gets null, which a caller
        // cannot tell apart from having no entry.
        if(!(principal instanceof JRPrincipal)){
            return null;            
        }
        Vector v = collectPermissions(principal);    
        if(v != null){
            return v.elements();            
        }
        return null;
    }
    
    /**
     * Example: a user whose positive entry grants read and write and whose negative entry denies
     * write gets a vector holding only read; if every granted permission is denied, the vector is
     * empty, not null.
     */
    private Vector collectPermissions(Principal p) {
        Vector v = null;    
        String principalName = null;
        Hashtable positiveHashtable = null;
        Hashtable negativeHashtable = null;    
        Vector permissions = null;
    
        if (p instanceof JRUser){
            positiveHashtable = userEntries;
            negativeHashtable = userNegativeEntries;
        }else if (p instanceof JRRole){
            positiveHashtable = roleEntries;
            negativeHashtable = roleNegativeEntries;
        }else if (p instanceof JRGroup){
            positiveHashtable = groupEntries;
            negativeHashtable = groupNegativeEntries;
        }else{
            // v is still null here, so a principal that is not a user, role or group has no
            // permissions in this Acl.
            return v;
        } 
    
        principalName = p.getName();
        AclEntry positiveEntry = (AclEntry) positiveHashtable.get(principalName);
        AclEntry negativeEntry = (AclEntry) negativeHashtable.get(principalName);        
    
        // Null is returned only when neither entry exists; a lone negative entry yields an empty
        // vector.
        if(positiveEntry != null || negativeEntry != null){
            permissions = new Vector();
        }else{
            return v;
        }
        if(positiveEntry != null){
            Enumeration enu = positiveEntry.permissions();
            while(enu.hasMoreElements()){
                permissions.addElement(enu.nextElement());
            }        
        }
        if(negativeEntry != null){
            Enumeration enu = negativeEntry.permissions();
            while(enu.hasMoreElements()){
                Object denied = enu.nextElement();
                if(permissions.contains(denied)){
                    permissions.removeElement(denied);
                }                
            }
            return permissions;
        }
        return permissions;
    }
    
    /**
     * Removes both the positive and the negative entry stored under the entry principal's name,
     * whatever the sign of the given entry; an entry whose principal is not a user, role or group
     * removes nothing but still returns true.
     */
    public boolean removeEntry(Principal principal,AclEntry entry) throws NotOwnerException{    
        if(entry == null){
            return false;
        }
        if(owner.isOwner(principal) && principal != null){
            Principal p = entry.getPrincipal();
            Hashtable positiveHashtable = null;
            Hashtable negativeHashtable = null;            
            if(p instanceof JRUser){                
                positiveHashtable = userEntries;
                negativeHashtable = userNegativeEntries;
            }else if(p instanceof JRRole){
                positiveHashtable = roleEntries;
                negativeHashtable = roleNegativeEntries;            
            }else if(p instanceof JRGroup){
                positiveHashtable = groupEntries;
                negativeHashtable = groupNegativeEntries;            
            }else{
                return true;            
            }            
            Object positiveResult = positiveHashtable.remove(p.getName());            
            Object negativeResult = negativeHashtable.remove(p.getName());
            if(positiveResult != null || negativeResult != null){
                return true;                
            }else{
                return false;            
            }
        }else{
            throw new NotOwnerException();        
        }
    }
    
    /**
     * Renaming follows the same owner rule as adding and removing entries.
     */
    public void setName(Principal principal,String name) throws NotOwnerException{
        if(owner.isOwner(principal) && principal != null){
            this.name = name;            
        }else{
            throw new NotOwnerException();        
        }
    }
        
    public String toString() {
        return (getClass().getName() + hashCode() + "[" + name + "]");        
    }    
    /**
     * Check if the given Principal is in the Owner list for this Acl.
     */    
    public boolean isOwner(Principal principal) {
        return owner.isOwner(principal);        
    }
    
    /**
     * Add the given Principal to the Owner list of this Acl.
     */    
    public boolean addOwner(Principal principal, Principal otherOwner) throws NotOwnerException {
        return owner.addOwner(principal,otherOwner);        
    }
    
     /**
     * Delete the given Principal to the Owner list of this Acl.
     */
    public boolean deleteOwner(Principal principal, Principal otherOwner) throws NotOwnerException, LastOwnerException {
        return owner.deleteOwner(principal,otherOwner);        
    }
       
    // Selects the entry table matching the entry's principal type and sign.
    private Hashtable entryTableFor(AclEntry entry){
        Hashtable htable = null;
        Principal principal = entry.getPrincipal();
           
        if(principal instanceof JRRole){            
            if(entry.isNegative()){
                htable = roleNegativeEntries;            
            }else{
                htable = roleEntries;            
            }
        }else if(principal instanceof JRUser){
            if(entry.isNegative()){
                htable = userNegativeEntries;            
            }else{
                htable = userEntries;            
            }
        }else{        
            if(entry.isNegative()){
                htable = groupNegativeEntries;            
            }else{
                htable = groupEntries;            
            }       
        }
        return htable;    
    }
    
}
