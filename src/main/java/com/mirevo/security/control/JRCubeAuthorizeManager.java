/*
 * Answers and edits per-cube access permissions, backed by an auth file whose name is built from
 * the cube's full name. The constructor runs reload. Reload picks a SecurityStorage, loads the
 * file if it exists, primes the server-local principal loader, and builds one Acl per cube path
 * into a CubeAclManager. checkPermission, getPermissions and setPermissions turn a user name into
 * a Principal through the SecurityService's principal manager and delegate to that CubeAclManager.
 * saveToAuth turns the manager's ACLs back into permission tables and writes them through the
 * storage chosen by the last reload.
 */
package com.mirevo.security.control;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.api.CubeAuthorizeManager;
import com.mirevo.security.api.PrincipalLoader;
import com.mirevo.security.api.PrincipalManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.SecurityStorage;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.security.control.xml.SecurityStorageXMLImpl;
import com.mirevo.security.util.AclToolkit;
import com.mirevo.security.util.FileNameToolkit;

import java.io.File;
import java.security.Principal;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class JRCubeAuthorizeManager implements CubeAuthorizeManager {
    /**
     * Replaced on every reload, and every permission call delegates to it.
     */
    private CubeAclManager cubeAclManager = null;
    /**
     * Chosen in reload from a system property, defaulting to the XML storage; saveToAuth writes
     * through whichever instance the latest reload created.
     */
    private SecurityStorage storage = null;
    /**
     * Set once in the constructor and read by reload; saveToAuth builds its own file name from the
     * cube name it is given.
     */
    private String authFileName = null;

    /**
     * A failed load is thrown as an IllegalStateException, so no instance is built without its
     * ACLs.
     */
    public JRCubeAuthorizeManager(String cubeFullName) {
	authFileName = FileNameToolkit.buildAuthFileName(cubeFullName, "auth");
	try {
	    reload();
	} catch (Exception e) {
	    throw new IllegalStateException("Cannot load auth file " + authFileName, e);
	}
    }

    public boolean checkPermission(String authName, String cubeFullName, Permission permission) throws InvalidResource {
	// When the service reports that no security is needed, every request is granted before any
	// argument is checked, even a null permission.
	if (!SecurityService.getInstance().needSecurity()) {
	    return true;
	}
	// A missing permission denies, while a missing cube path is reported as an error.
	if (permission == null) {
	    return false;
	}
	if (cubeFullName == null) {
	    throw new InvalidResource("Resource path is null.");
	} else {
	    // The user is looked up by name as a USER principal; a missing or unknown user passes null
	    // on to the ACL check, which refuses it only where an ACL is set.
	    Principal mgr = authName == null ? null : SecurityService.getInstance().getPrincipalManager().getPrincipal(authName, JRPrincipal.USER);
	    return cubeAclManager.checkPermission(mgr, cubeFullName, permission);
	}
    }

    /**
     * Special user name for getPermissions and setPermissions: instead of a principal lookup, a
     * new JRUser with this name is built on each call.
     */
    public static final String DESINGER_OPERATOR = "mirevo-designer-operator";

    /**
     * Unlike checkPermission, the user name is dereferenced directly, so a null name throws
     * NullPointerException. An unknown name yields a null principal that is passed on to the ACL
     * manager.
     */
    public Hashtable[] getPermissions(String user, String cubeFullName) throws NoPermissionException, InvalidResource {
	if (cubeFullName == null) {
	    throw new InvalidResource("Resource path is null.");
	}
	Principal mgr = null;
	if (user.equals(DESINGER_OPERATOR)) {
	    mgr = new JRUser(DESINGER_OPERATOR, "designer");
	} else {
	    mgr = SecurityService.getInstance().getPrincipalManager().getPrincipal(user, JRPrincipal.USER);
	}
	return cubeAclManager.getPermissions(mgr, cubeFullName);
    }

    public void setPermissions(String user, String cubeFullName, Hashtable[] permissions) throws NoPermissionException, InvalidResource {
	// A null permission array returns at once, before the path is checked, so a null path with
	// null permissions raises nothing.
	if (permissions == null) {
	    return;
	}
	if (cubeFullName == null) {
	    throw new InvalidResource("Resource path is null.");
        }
	Principal mgr = null;
	if (user.equals(DESINGER_OPERATOR)) {
	    mgr = new JRUser(DESINGER_OPERATOR, "designer");
	} else {
	    mgr = SecurityService.getInstance().getPrincipalManager().getPrincipal(user, JRPrincipal.USER);
	}
	cubeAclManager.setPermissions(mgr, cubeFullName, permissions);
    }

    public void saveToAuth(String directory, String cubeName) throws Exception {
	// Registers this manager with the SecurityService under cubeName first. It then copies each
	// non-null ACL into table form keyed by cube path and bundles those tables with the principal
	// manager's current loader type and properties.
	SecurityService.getInstance().setCubeAuthorizeManager(cubeName, this);
	Hashtable acls = cubeAclManager.getAcls();
	Hashtable allPermissions = new Hashtable();
	Enumeration keys = acls.keys();
	while (keys.hasMoreElements()) {
	    String cubeFullName = (String) keys.nextElement();
	    Acl acl = (Acl) acls.get(cubeFullName);
	    if (acl != null) {
		allPermissions.put(cubeFullName, AclToolkit.getHsahtableFromAcls(acl));
	    }
	}

	// The name is rebuilt from cubeName, so it matches authFileName only when cubeName is the name
	// that was given to the constructor.
	String filename = FileNameToolkit.buildAuthFileName(cubeName, "auth");
	PrincipalManager userRoleGroupManager = SecurityService.getInstance().getPrincipalManager();
	int loaderType = userRoleGroupManager.getLoaderType();
	Properties props = userRoleGroupManager.getLoaderProperties();
	AuthContentImpl content = new AuthContentImpl(allPermissions, loaderType, props);

	storage.save(directory, filename, content);
    }

    public void clearMem() {
	cubeAclManager.clearMem();
    }

    /**
     * Synchronized so that two reloads run one after another; a new storage instance and a new
     * CubeAclManager are created on every call.
     */
    public synchronized void reload() throws Exception {
	File authFile = new File(authFileName);
	String storageImpl = System.getProperty("com.mirevo.security.storage");
	if (storageImpl == null || storageImpl.length() == 0) {
	    storage = new SecurityStorageXMLImpl();
	} else {
	    // A custom storage class needs a public no-argument constructor; if loading fails, the
	    // exception propagates and the constructor wraps it in an IllegalStateException.
	    storage = (SecurityStorage) Class.forName(storageImpl).newInstance();
	}
	PrincipalManager pcl = SecurityService.getInstance().getPrincipalManager();
	if (authFile.exists()) {
	    // Existence is tested on the local File, while the content is read through the storage
	    // with "system" as its directory argument.
	    AuthContent content = storage.load("system", authFileName);
	    content.getLoaderType();
	    // the local server loader is used whatever loader type was stored
	    int loaderType = 5;
	    Properties props = content.getLoaderProperties();
	    props.setProperty("load_from_locale", "true");
	    PrincipalLoader loader = pcl.getPrincipalLoader(loaderType);
	    // preLoad is followed by confirmLoading, and both run before buildAcls, which passes the
	    // principal manager to the ACL builder.
	    loader.preLoad(props);
	    loader.confirmLoading();
	    Hashtable acls = buildAcls(content);
	    cubeAclManager = new CubeAclManager(pcl, acls);
	} else {
	    // With no auth file the server-local loader is still requested, which sets the principal
	    // manager's loader type to 5; the ACL table starts empty.
	    pcl.getPrincipalLoader(5);
	    cubeAclManager = new CubeAclManager(pcl, new Hashtable());
	}
    }

    /**
     * Turns the loaded map, keyed by cube path with Hashtable[] values, into one Acl per path,
     * each owned by a built-in "system" JRUser. Paths with a null entry are left out; for example,
     * key "a/b" yields an Acl named "JRAcl[a/b]".
     */
    private Hashtable buildAcls(AuthContent content) throws NotOwnerException {
	Hashtable permissions = content.getPermissions();
	Enumeration cubes = permissions.keys();
	Hashtable acls = new Hashtable();
	while (cubes.hasMoreElements()) {
	    String cubeFullName = (String) cubes.nextElement();
	    Hashtable[] aclItems = (Hashtable[]) permissions.get(cubeFullName);
	    if (aclItems != null) {
		String entryName = new StringBuffer().append("JRAcl[").append(cubeFullName).append("]").toString();
		Acl acl = AclToolkit.createAclByHashtable(new JRUser("system", "build-in user"), entryName, aclItems, SecurityService.getInstance().getPrincipalManager());
		acls.put(cubeFullName, acl);
	    }
	}
	return acls;
    }
}
