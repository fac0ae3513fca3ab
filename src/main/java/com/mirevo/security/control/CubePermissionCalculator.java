/*
 * Decides whether a principal holds a permission under one Acl by collecting the permissions of
 * the principal and, recursively, of its parents. If no principal visited has any entry in the
 * Acl, the answer is true; otherwise the permission must be among those collected.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.SecurityService;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Vector;

public class CubePermissionCalculator implements PermissionCalculator{
    
    /**
     * Reset at the start of every check and cleared as soon as any visited principal has an entry,
     * even one whose permissions were all denied.
     */
    private boolean unrestricted = true;
           
    public boolean checkPermission(JRPrincipal p, Acl acl, Permission permission){
        unrestricted = true;
        if (p == null || acl == null)
            return false;                
        Vector vector = new Vector();    
        collectPermissions (p, acl, vector);
        if (unrestricted)
            return true;    
        if (vector.contains (permission))
            return true;        
        return false;
    }
    
    private void collectPermissions (JRPrincipal p, Acl acl, Vector vector){
        // In role-based mode a non-role principal contributes nothing itself; only its JRRole
        // parents are searched, and each role then also walks its own JRPrincipal parents.
        if (SecurityService.getInstance().isRoleBased() && !(p instanceof JRRole)){
            Principal [] parents = p.getParents();
            for (int i = 0; i < parents.length; i ++){
                Principal principal = parents [i];
                if (principal instanceof JRRole){
                    collectPermissions ((JRRole)principal, acl, vector);
                }
            }
        }else{
            Permission permission = null;
            Enumeration enumeration = acl.getPermissions (p);    
            if (enumeration != null){
                unrestricted = false;    
                while (enumeration.hasMoreElements()){
                    vector.add (enumeration.nextElement());    
                }
            }    
            Principal [] parents = p.getParents();
            for (int i = 0; i < parents.length; i ++){
                Principal principal = parents [i];
                if (principal instanceof JRPrincipal){
                    collectPermissions ((JRPrincipal)principal, acl, vector);
                }
            }
        }
    }
}
