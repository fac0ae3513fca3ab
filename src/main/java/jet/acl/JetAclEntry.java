/*
 * Holds one principal and its permissions in a single children vector, keeping the principal at
 * index 0 and making itself the parent of each child. Permissions are keyed by privilege type and
 * permission type: getPermission finds or creates one, and addPermission replaces any existing one
 * with the same pair. clone deep-copies the principal and the permissions, and equalsTo compares
 * the principal and the permission sets regardless of order. createAclEntryImpl turns the current
 * permissions into a runtime JAclEntryImpl bound to the owning acl or to a given SecurityData.
 */
package jet.acl;

import java.security.Principal;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.SecurityData;

/**
 * The Object that have an principal and some permissions belong to this principal.
 *
 */
public class JetAclEntry extends JetObject implements JetContainable, Cloneable {

    /**
     * Principal:JPrincipal and permissions:JPermission
     */
    private Vector children = new Vector(2);
    
    /**
     * Constuctor method
     */
    public JetAclEntry() {
    }

    /**
     * Constuctor method
     */    
    public JetAclEntry(JetPrincipal p) {
    	// setPrincipal first removes any principal already held, so on a new entry this simply
    	// inserts p at the front of the children vector.
    	setPrincipal(p);
    }

    /**
     * get principal
     * @return Principal
     */
    public JetPrincipal getPrincipal() {
        // Because add always inserts a principal at index 0, the scan normally stops at the first
        // element; it returns null when no principal has been set.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPrincipal)
                return (JetPrincipal) obj;
        }
        return null;
    }

    /**
     * set principal
     * @param Principal
     */
    public void setPrincipal(JetPrincipal principal) {
        // Removing first keeps at most one principal among the children, so getPrincipal and clone
        // see only the one set here.
        removePrincipals();
        add(principal);
    }

    /**
     * Remove Principal
     */
    private void removePrincipals() {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPrincipal) {
                // remove shifts later elements left, so size and i are stepped back to re-check
                // the same index instead of skipping the next child.
                this.remove(obj);
                size--;
                i--;
            }
        }
    }

    /**
     * get JetPermission by privilege or create it if it is null
     * @param privilege:int
     * @param type : int
     * @return JetPermission
     */
    public JetPermission getPermission(int privilege, int type) {
        // Looks for the permission whose privilege type and permission type both match; for
        // example getPermission(1, 2) returns the existing read CLS permission or creates one.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPermission
                && ((JetPermission) obj).getPrivilegeType() == privilege && ((JetPermission) obj).getType() == type)
                return (JetPermission) obj;
        }

        //if not found then create JetPermission
        JetPermission returnPerm = new JetPermission(privilege, type);
        // The new permission is stored through addPermission, so it becomes a child of this entry
        // and later calls with the same pair return it.
        this.addPermission(returnPerm);
        return (JetPermission) returnPerm;
    }

    /**
     * add JetPermission
     * @param returnPerm:JetPermission
     * @return result:JetPermission
     */
    public JetPermission addPermission(JetPermission returnPerm) {
        // Each entry keeps at most one permission per privilege and type pair: any existing match
        // is removed before the new one is appended, so this call replaces rather than duplicates.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPermission
                && ((JetPermission) obj).getPrivilegeType() == returnPerm.getPrivilegeType()
                && ((JetPermission) obj).getType() == returnPerm.getType()) {
                this.remove(obj);
                size--;
                i--;
            }
        }
        return (JetPermission) add(returnPerm);
    }

    /**
     * remove JetPermission
     * @param returnPerm:JetPermission
     * @return result:JetPermission
     */
    public JetPermission removePermission(JetPermission returnPerm) {
        return (JetPermission) this.remove(returnPerm);
    }

    /**
     * get JetPermission list
     * @return Vector of JetPermission
     */
    public Vector getPermissions() {
        // A new vector is built on each call, so adding to or removing from it leaves the children
        // of this entry unchanged.
        int size = children.size();
        Vector perms = new Vector();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPermission)
                perms.add(obj);
        }
        return perms;
    }
    
    public JetObject add(JetObject obj) {
      // The principal goes to index 0 and every other child is appended, which keeps the principal
      // first for getPrincipal.
      if(obj instanceof JetPrincipal)
        children.add(0,obj);
    	else
    	  children.add(obj);
        obj.setParent(this);
        return obj;
    }

    public JetObject remove(JetObject obj) {
        // Returns null when obj is not among the children; on success the parent link is cleared
        // before returning it.
        if (children.removeElement(obj)) {
			obj.setParent(null);
			return obj;
		}
        return null;
    }
    
    /**
     * is there any filed or something changed
     * @param evtObj
     * @param type : int
     */    
    public void broadcast(JetObject evtObj,int type){
    	
    }
    
    public Vector getChildren(){
    	// Returns the live children vector itself, so changes made through it bypass add and
    	// remove and their parent updates.
    	return children;
    }

    public String getInstancePrefix() {
        return "ACLEntry";
    }

    /**
     * copy
     * @return JetAclEntry
     */
    public JetAclEntry copy() {
        return (JetAclEntry) clone();
    }

    /**
	 * override
	 */
    public Object clone() {
        // The principal is copied through the copy method of its concrete type; a principal of any
        // other JetPrincipal type is not carried over to the clone.
        JetAclEntry aAclEntry = new JetAclEntry();
        JetPrincipal aPrincipal = this.getPrincipal();
        if (aPrincipal instanceof JetUser)
            aAclEntry.setPrincipal(((JetUser) aPrincipal).copy());
        if (aPrincipal instanceof JetRole)
            aAclEntry.setPrincipal(((JetRole) aPrincipal).copy());
        if (aPrincipal instanceof JetGroup)
            aAclEntry.setPrincipal(((JetGroup) aPrincipal).copy());
        // Each permission is deep-copied with JetPermission.copy and added through addPermission,
        // so the clone holds its own children with itself as parent.
        int size = children.size();
        for (int i = 0; i < size; i++) {
            JetObject obj = (JetObject) children.elementAt(i);
            if (obj instanceof JetPermission) {
                aAclEntry.addPermission(((JetPermission) obj).copy());
            }
        }
        return aAclEntry;
    }

    /**
     * get JAcl Object
     * @return JetAcl
     */
    public JetAcl getAcl() {
        // Casts the parent link; this throws ClassCastException when the parent is not a JetAcl
        // and returns null when the entry has no parent.
        return (JetAcl) getParent();
    }

    /**
     * create JAclEntry Impl for runtime
     * @param princ : Princpal
     * @return JAclEntryImpl
     */
    public JAclEntryImpl createAclEntryImpl(Principal princ) {
    	// Uses the owning JetAcl as the SecurityData for the runtime entry.
    	return createAclEntryImpl(princ,this.getAcl());
    }

    /**
     * create JAclEntry Impl for runtime
     * @param princ : Princpal
     * @return JAclEntryImpl
     */
    public JAclEntryImpl createAclEntryImpl(Principal princ, SecurityData sd) {
        // The runtime entry gets an empty name and the given security data; the add call below
        // resolves to the private JAclEntryImpl overload, which fills it with permissions and does
        // not store it among the children.
        JAclEntryImpl aclEntry = new JAclEntryImpl("", sd);
        aclEntry.setPrincipal(princ);
        this.add(aclEntry);
        return aclEntry;
    }

    /**
     * register the additional for runtime entry
     * @param aclImpl
     */
    private void add(JAclEntryImpl aclImpl) {
    	if(aclImpl == null)
    	  return;
        // Each permission is converted with createPermissionImpl at this moment; permissions added
        // to this entry afterwards are not copied into aclImpl by this code.
        Vector perms = getPermissions();
        for (int i = 0; i < perms.size(); i++) {
            aclImpl.addPermission(((JetPermission) perms.elementAt(i)).createPermissionImpl());
        }

    }

    /**
     * compare the JetAclEntry
     * @param AclEntry
     * @return boolean
     */
    public boolean equalsTo(JetAclEntry AclEntry) {
        if (!this.getPrincipal().equalsTo(AclEntry.getPrincipal())) {
            return false;
        }
        // getPermissions returns fresh vectors, so removing matched items from thatPermissions
        // below leaves the other entry untouched.
        Vector thisPermissions = this.getPermissions();
        Vector thatPermissions = AclEntry.getPermissions();
        if (thisPermissions.size() != thatPermissions.size()) {
            return false;
        }
        boolean isFound;
        int thisSize = thisPermissions.size();
        int thatSize = thatPermissions.size();
        for (int i = 0; i < thisSize; i++) {
            JetPermission aThisPermission = (JetPermission) thisPermissions.elementAt(i);
            isFound = false;
            JetPermission aThatPermission = null;
            for (int j = 0; j < thatSize; j++) {
                aThatPermission = (JetPermission) thatPermissions.elementAt(j);
                // Matching uses JetPermission.equals, which compares the privilege name, the
                // permission name and, when present, the policy.
                if (aThisPermission.equals(aThatPermission)) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                return false;
            }
            // The matched permission is removed so each one on the other side pairs with only one
            // here; for example [A, A] against [A, B] matches the first A, then finds no A left
            // for the second and returns false.
            thatPermissions.remove(aThatPermission);
            thatSize--;
        }
        // The sizes were equal and every pass removed one match, so reaching this point leaves
        // thatSize at 0.
        if (thatSize == 0)
            return true;
        else
            return false;
    }
    
}
