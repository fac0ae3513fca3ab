/*
 * Checks, reads and sets permissions on dot-separated resource paths, each path mapped to an Acl
 * in a hashtable supplied by the caller. Checks and reads walk up the path to the nearest ancestor
 * that has an Acl, and the actual permission decision is delegated to a PermissionCalculator
 * chosen in the constructor. Setting permissions builds a new Acl and replaces whatever was stored
 * for that exact path.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.util.AclToolkit;

import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;

/**
 * This class implements the real operations upon the resources.
 * This operations include store these operation permissions, 
 * setting permissions and checking permission to the resource principal.
 */
public class CubeAclManager {

    private PrincipalManager principalManager;
    //The acls to the resources.
    private Hashtable acls;

    //Used for checking permission to special resource.
    private PermissionCalculator checkPermission = null;    

    public CubeAclManager(PrincipalManager principalManager,Hashtable acls){
        this.acls = acls;
        this.principalManager = principalManager;
        // A class named by this system property replaces the default calculator; if it cannot be
        // found or instantiated, the stack trace is printed and CubePermissionCalculator is used
        // instead.
        String calculator = System.getProperty("com.mirevo.permission.calculator");
        if(calculator == null || calculator.length()==0 ){
            checkPermission = new CubePermissionCalculator();
        }else{
        	try{
        		checkPermission = (PermissionCalculator)Class.forName(calculator).newInstance();
        	}catch(InstantiationException e){
        		e.printStackTrace();
        		checkPermission = new CubePermissionCalculator();
        	}catch(IllegalAccessException ie){
        		ie.printStackTrace();
        		checkPermission = new CubePermissionCalculator();
        	}catch(ClassNotFoundException ce){
        		ce.printStackTrace();
        		checkPermission = new CubePermissionCalculator();
        	}           
        }
    }

    public void setPrincipalManager(PrincipalManager principalManager) {
        this.principalManager = principalManager;  
    }    
    
    public void setAcls(Hashtable acls) {
        this.acls = acls;  
    }
    
    public Hashtable getAcls(){
        return acls;    
    }
    
    /**
     * Only JRPrincipal instances can be granted anything where an ACL is set; any other principal
     * is refused there.
     */
    public boolean checkPermission(Principal p, String path, Permission permission) throws InvalidResource {
        boolean flag = false;
        // Example: for path "a.b.c" with an Acl only on "a", the lookups go "a.b.c", "a.b", "a";
        // if no ancestor has an Acl the method returns true, so a resource with no Acl anywhere
        // above it is open to every principal.
        Acl acl = (Acl)acls.get(path);    
        while(acl == null){
            path = getParentPath(path);
            if(path == null || path.length()==0){
                return true;
            }
            acl = (Acl)acls.get(path);
        }            
        // This type check comes after the lookup, so a principal that is not a JRPrincipal is
        // still granted access when no Acl covers the path.
        if(!(p instanceof JRPrincipal)){
            return false;            
        }
        flag = checkPermission.checkPermission((JRPrincipal)p,acl,permission);
        return flag;
    }
    
    /**
     * Strips the last dot-separated segment; returns null when there is no dot or the only dot is
     * the first character, which is what ends the upward walk.
     */
    private String getParentPath(String path){
        String parentPath = null;
        int index = path.lastIndexOf(".");
        if(index>0){
            parentPath = path.substring(0,index);
        }
        return parentPath;
    }
    
    public Hashtable[] getPermissions(Principal p,String path)throws NoPermissionException, InvalidResource {
        if(p == null){
            throw new NoPermissionException("The operator is null.");
        }
        if(path == null){
            throw new InvalidResource("Resource path is null.");
        }
        Hashtable[] result = null;
        // Unlike checkPermission, a path with no Acl on it or on any ancestor yields null rather
        // than an open result.
        Acl acl = (Acl)acls.get(path);
        if(acl != null){
            result = AclToolkit.getHsahtableFromAcls(acl);
        }else if(getParentPath(path) != null){
            result = getPermissions(p, getParentPath(path));
        }
        return result;
    }
    
    public void setPermissions(Principal p,String path,Hashtable[] permissionHashs) throws NoPermissionException, InvalidResource{
        if(p == null){
            throw new NoPermissionException("The operator is null.");
        }
        if(path == null){
            throw new InvalidResource("Resource path is null.");
        }            
        Acl acl;
        // The Acl is named after its path, for example "JRAcl[a.b]"; a NotOwnerException while
        // building it is reported to the caller as NoPermissionException.
        String aclName = "JRAcl["+path+"]";
        try{
            acl = AclToolkit.createAclByHashtable(p,aclName,permissionHashs,principalManager);
        }catch(NotOwnerException e){
            e.printStackTrace();
            throw new NoPermissionException("The operator is not acl owner!");
        }
        // The new Acl replaces any previous one for this exact path; Acls on parent or child paths
        // are left as they are.
        acls.put(path,acl);
    }
    
    /**
     * Drops both references; later checks and reads need setAcls, and setting permissions also
     * needs setPrincipalManager, to be called again first.
     */
    public void clearMem(){
        principalManager = null;
        acls = null;
    }
    
}
