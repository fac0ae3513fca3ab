package com.mirevo.security.util;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.control.JRAcl;
import com.mirevo.security.control.JRAclEntry;
import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.AclEntry;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Acl Toolkit Class to help to create Acl From Hashtable and vice versa
 *
 */
public class AclToolkit {
    /**
     * Transform Acl object into Hashtable.
     * Hashtable[0] stores User information, key is User name, value is Vector of permissions which User owns.
     * Hashtable[1] stores Role information, key is Role name, value is Vector of permissions which Role owns.
     * Hashtable[2] stores Group information, key is Group name, value is Vector of permissions which Group owns.
     *
     * @param acl the Acl need transform
     * @return Hashtable  Arrays contain User/Role/Group information.
     */
    public static Hashtable[] getHsahtableFromAcls(Acl acl) {

        // Null when the acl argument is null, so callers must check before indexing the array.
        Hashtable[] hts = null;

        if (acl != null) {

            // Slot order is fixed: 0 users, 1 roles, 2 groups; createAclByHashtable reads the same
            // indexes.
            hts = new Hashtable[3];

            Hashtable user = new Hashtable();
            Hashtable role = new Hashtable();
            Hashtable group = new Hashtable();

            // Entries whose principal is none of JRUser, JRRole or JRGroup are dropped without
            // notice.
            for (Enumeration aclEnum = acl.entries(); aclEnum.hasMoreElements();) {
                AclEntry entry = (AclEntry)aclEnum.nextElement();
                Principal principal = entry.getPrincipal();

                // JRUser is tested first, so a principal that is an instance of more than one of
                // these types lands only in the first matching table.
                if (principal instanceof JRUser) {
                    String userName = principal.getName();
                    Vector ps = new Vector();

                    Enumeration permissionEnum = entry.permissions();
                    while(permissionEnum.hasMoreElements()) {
                        Permission ssp = (Permission)permissionEnum.nextElement();
                        ps.add(ssp);
                    }

                    // Keys are principal names, so a later entry with the same name replaces the
                    // earlier Vector rather than merging permissions.
                    user.put(userName, ps);
                } else if (principal instanceof JRRole) {
                    String roleName = principal.getName();
                    Vector ps = new Vector();

                    Enumeration permissionEnum = entry.permissions();
                    while(permissionEnum.hasMoreElements()) {
                        Permission ssp = (Permission)permissionEnum.nextElement();
                        ps.add(ssp);
                    }

                    role.put(roleName, ps);
                } else if (principal instanceof JRGroup) {
                    String groupName = principal.getName();
                    Vector ps = new Vector();

                    Enumeration permissionEnum = entry.permissions();
                    while(permissionEnum.hasMoreElements()) {
                        Permission ssp = (Permission)permissionEnum.nextElement();
                        ps.add(ssp);
                    }
                    group.put(groupName, ps);
                }
            }

            // All three slots are always filled when acl is non-null; an Acl with no entries
            // yields three empty tables.
            hts[0] = user;
            hts[1] = role;
            hts[2] = group;
        }

        return hts;
    }

    /**
     * Create an acl by inputing Hashtable arrays.
     * Hashtable[0] stores User information, key is User name, value is Vector of permissions which User owns.
     * Hashtable[1] stores Role information, key is Role name, value is Vector of permissions which Role owns.
     * Hashtable[2] stores Group information, key is Group name, value is Vector of permissions which Group owns.
     *
     * @param tempPrincipal the Acl's Principal
     * @param tempname the Acl's name
     * @param htHashtable  arrays contain User/Role/Group information.
     * @param manager            The principal getter
     * @return Acl  Transformed from Hashtable.
     * @exception NotOwnerException if an entry cannot be added by the Acl's Principal
     */
    public static Acl createAclByHashtable(Principal tempPrincipal,
                                           String tempname,
                                           Hashtable[] htHashtable,
                                           PrincipalManager manager) throws NotOwnerException {

        Acl acl = null;

        // Any null argument makes the method return null instead of throwing.
        if ( (tempPrincipal != null) &&
             (tempname != null) &&
             (htHashtable != null)&&
             (manager != null) ) {
            // tempPrincipal becomes the owner and is also passed as caller to every addEntry, so
            // it must be accepted as an owner or NotOwnerException stops the build part way.
            acl = new JRAcl(tempPrincipal, tempname);

            // add user information to Acl
            Hashtable userHt = htHashtable[0];

            // A null slot is skipped, but the array must still have at least three elements or the
            // later indexing throws.
            if (userHt != null) {
                for (Enumeration kk = userHt.keys(); kk.hasMoreElements(); ) {
                    String userName = (String)kk.nextElement();

                    // principal type 2: user
                    Principal principal = manager.getPrincipal(userName, 2);
                    // When the manager cannot resolve the name, a new JRUser with an empty second
                    // argument stands in so the entry is still added.
                    if (principal == null) {
                        principal = new JRUser(userName, "");
                    }

                    // A null Vector gives an entry with no permissions rather than skipping the
                    // name.
                    Vector permissions = (Vector)userHt.get(userName);

                    AclEntry entry = new JRAclEntry();
                    entry.setPrincipal(principal);
                    if (permissions != null) {
                        for (int pp = 0; pp < permissions.size(); pp++) {
                            // Every element must be a Permission, or the cast throws
                            // ClassCastException.
                            entry.addPermission( (Permission)permissions.elementAt(pp));
                        }
                    }

                    acl.addEntry(tempPrincipal, entry);
                }
            }

            // add role information to Acl
            Hashtable roleHt = htHashtable[1];

            if (roleHt != null) {
                for (Enumeration kk = roleHt.keys(); kk.hasMoreElements(); ) {
                    String roleName = (String)kk.nextElement();

                    // principal type 0: role
                    Principal principal = manager.getPrincipal(roleName, 0);
                    if (principal == null) {
                        principal = new JRRole(roleName, "");
                    }

                    Vector permissions = (Vector)roleHt.get(roleName);

                    AclEntry entry = new JRAclEntry();
                    entry.setPrincipal(principal);
                    if (permissions != null) {
                        for (int pp = 0; pp < permissions.size(); pp++) {
                            entry.addPermission( (Permission)permissions.elementAt(pp));
                        }
                    }

                    acl.addEntry(tempPrincipal, entry);
                }
            }

            // add group information to Acl
            Hashtable groupHt = htHashtable[2];

            if (groupHt != null) {
                for (Enumeration kk = groupHt.keys(); kk.hasMoreElements(); ) {
                    String groupName = (String)kk.nextElement();

                    // principal type 1: group
                    Principal principal = manager.getPrincipal(groupName, 1);
                    if (principal == null) {
                        principal = new JRGroup(groupName, "");
                    }

                    Vector permissions = (Vector)groupHt.get(groupName);

                    AclEntry entry = new JRAclEntry();
                    entry.setPrincipal(principal);
                    if (permissions != null) {
                        for (int pp = 0; pp < permissions.size(); pp++) {
                            entry.addPermission( (Permission)permissions.elementAt(pp));
                        }
                    }

                    acl.addEntry(tempPrincipal, entry);
                }
            }
        }

        return acl;
    }
}
