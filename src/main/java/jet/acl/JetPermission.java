/*
 * Describes one privilege granted under one permission type, optionally limited by a policy child.
 * The privilege and the type are kept twice: as ints used at run time and as names held in
 * JetString fields under the keys PermissionName and PermissionType. The setters write both forms,
 * and afterInit rebuilds the ints from the names after loading. setPolicy keeps a single policy
 * and getPolicy returns the first policy child. clone deep-copies the policy, equals compares the
 * names and the policy, and createPermissionImpl maps the ints to a runtime JPermissionImpl
 * through the privilege switch.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;

/**
 * This Object define the permission detail about one resource and one privilege.
 *
 */
public class JetPermission extends JetObject implements JetContainable, Cloneable {
	
    /**
     * Holds the privilege name, such as read, under the key PermissionName.
     */
    private JetString privilegeName;
    
    /**
     * Holds the type name, such as CLS, under the key PermissionType.
     */
    private JetString permissionName;

    /**
     * -1 until set; for -1 privilegeNameFor gives null and privilege() gives null.
     */
    private int privilegeType = -1;

    /**
     * -1 maps to the name basic_null, so an unset type still has a stored name.
     */
    private int type = -1;


    /**
     * policies contained
     */
    private Vector policies = new Vector(1);

    /**
     * Constuctor method
     */
    public JetPermission() {
        initFields();
    }

    /**
     * Constuctor method
     * @param privilegeType : int
     * @param type : int
     */
    public JetPermission(int privilegeType, int type) {
    	// initFields comes first because both setters write into the JetString fields it creates.
    	initFields();
        setPrivilegeType(privilegeType);
        setType(type);
    }

    public JetPermission(int privilegeType, int type, JetAbstractPolicy p) {
    	initFields();
        setPrivilegeType(privilegeType);
        setType(type);
        // The policy becomes the only child of this permission, with this permission as its
        // parent.
        setPolicy(p);
    }

    /**
     * set PrivilegeName
     * @param name : String
     */
    public void setPrivilegeName(String name) {
    	privilegeName.set(name);
    }

    /**
     * get PrivilegeName
     * @return String
     */
    public String getPrivilegeName() {
        return privilegeName.get();
    }

    /**
     * set PermissionName
     * @param name : String
     */
    public void setPermissionName(String name) {
        permissionName.set(name);
    }

    /**
     * get PermissionName
     * @return String
     */
    public String getPermissionName() {
        return permissionName.get();
    }

    /**
     * set the action id
     * @param privilegeType : int
     */
    public void setPrivilegeType(int privilegeType) {
        this.privilegeType = privilegeType;
        // Stores the matching name, e.g. 1 gives read; values outside 0 to 6 store null.
        privilegeName.set(privilegeNameFor(privilegeType));
    }

    /**
     * get the action id
     * @return int
     */
    public int getPrivilegeType() {
        return privilegeType;
    }

    /**
     * set the permission type
     * @param type : int
     */
    public void setType(int type) {
        this.type = type;
        // Stores the matching name, e.g. 2 gives CLS; values outside -1 to 2 store null.
        permissionName.set(typeName(type));
    }

    /**
     * get the permission type
     * @return int
     */
    public int getType() {
        return type;
    }

    /**
     * copy
     * @return JetPermission
     */
    public JetPermission copy() {
        return (JetPermission) clone();
    }

    /**
     * compare whether equals or not
     * @return boolean
     */
    public boolean equals(Object aPermission) {
        if (aPermission == null || !(aPermission instanceof JetPermission))
            return false;
        // A permission with a policy never equals one without, even when the names match.
        if (this.isHavePolicy() != ((JetPermission) aPermission).isHavePolicy())
            return false;
        if (this.isHavePolicy()) {
            // The comparison uses the stored names rather than the ints, plus the policy's own
            // equals when both sides have one.
            if (this.getPrivilegeName().equals(((JetPermission) aPermission).getPrivilegeName())
                && this.getPermissionName().equals(((JetPermission) aPermission).getPermissionName())
                && this.getPolicy().equals(((JetPermission) aPermission).getPolicy()))
                return true;
            else
                return false;
        } else {
            if (this.getPrivilegeName().equals(((JetPermission) aPermission).getPrivilegeName())
                && this.getPermissionName().equals(((JetPermission) aPermission).getPermissionName()))
                return true;
            else
                return false;
        }
    }

    /**
     * Prints the permission to a string.
     */
    public String toString() {
        // The labels follow the stored keys, so PermissionName shows the privilege name and
        // PermissionType shows the type name.
        return "PermissionName:" + this.getPrivilegeName() + "  PermissionType:" + this.getPermissionName() + "  Policy:"
            + this.getPolicy();
    }

    /**
	 * set the one policy of this permission.
	 * @param policy JetAbstractPolicy
	 */
    public void setPolicy(JetAbstractPolicy policy) {
        // Clearing first leaves just the given policy among the children.
        this.policies.removeAllElements();
        this.add(policy);
    }

    /**
	 * remove all policies from this permission.
	 */
    public boolean removePolicy() {
        // Returns false when there was no policy to remove, true after clearing.
        if (this.policies == null || this.policies.size() == 0)
            return false;
        this.policies.removeAllElements();
        return true;
    }

    /**
     * get policies
     * @return JetAbstractPolicy if null ,means no policy
     */
    public JetAbstractPolicy getPolicy() {
        // Returns the first child that is a JetAbstractPolicy, or null when there is none.
        if (this.policies == null || this.policies.size() == 0)
            return null;
        for (int i = 0; i < this.policies.size(); i++) {
            JetObject obj = (JetObject) this.policies.elementAt(i);
            if (obj instanceof JetAbstractPolicy) {
                return (JetAbstractPolicy) obj;
            }
        }
        return null;
    }

    public JetObject add(JetObject obj) {
        // Unlike setPolicy this appends without clearing, and getPolicy still returns only the
        // first policy.
        this.policies.add(obj);
        obj.setParent(this);
        return obj;
    }

    public JetObject remove(JetObject obj) {
        if (policies.removeElement(obj)) {
            obj.setParent(null);
            return obj;
        }
        return null;
    }
    
    public void broadcast(JetObject evtObj,int type){
    	
    }
    
    public Vector getChildren(){
    	// Returns the live policies vector, so changes made through it bypass add and remove and
    	// their parent updates.
    	return policies;
    }

    public String getInstancePrefix() {
        return "Permission";
    }

    public void afterInit() {
        super.afterInit();
        // Loaded data fills only the name fields, so the ints are rebuilt here; for example stored
        // names read and RLS give 1 and 1, and any unknown name gives -1.
        this.privilegeType = privilegeTypeOf(this.getPrivilegeName());
        this.type = typeValue(this.getPermissionName());
    }

    /**
     * copy
     * @return JetPermission
     */
    public Object clone() {
    	JetPermission jetPermission=new JetPermission();
        // Setting the ints through the setters also fills the copy's name fields, so both forms
        // stay in step.
        jetPermission.setPrivilegeType(this.getPrivilegeType());
        jetPermission.setType(this.getType());
        JetAbstractPolicy jetPolicy=this.getPolicy();
        if(jetPolicy!=null){
        	// The policy is cloned through its own clone, so the copy holds a separate policy with
        	// the copy as its parent.
        	jetPermission.setPolicy((JetAbstractPolicy)jetPolicy.clone());
        }
        return jetPermission;
    }

    /**
     * if this permission have the policy.
     * @return	true if this permission have the policy; false otherwise.
     */
    public boolean isHavePolicy() {
        return (this.getPolicy() == null) ? false : true;
    }

    /**
     * create JPermissionImpl
     * @return JPermissionImpl
     */
    public JPermissionImpl createPermissionImpl() {
        // The runtime permission takes the JPrivilege from privilege(), the int type and the
        // current policy, which may be null.
        return new JPermissionImpl(privilege(), this.getType(), this.getPolicy());
    }

    /**
     * get JPrivilege
     * @return JPrivilege
     */
    private JPrivilege privilege() {
        // Values 0 to 6 follow the same order as privilegeNameFor and privilegeTypeOf, so name,
        // int and JPrivilege line up; e.g. 3 is execute and JPrivilege.EXECUTE.
        switch (privilegeType) {
            case 0:
                return JPrivilege.VISIBLE;
            case 1:
                return JPrivilege.READ;
            case 2:
                return JPrivilege.WRITE;
            case 3:
                return JPrivilege.EXECUTE;
            case 4:
                return JPrivilege.SCHEDULE;
            case 5:
                return JPrivilege.DELETE;
            case 6:
                return JPrivilege.GRANT;
        }
        // Any other privilege type, including the default -1, yields null.
        return null;
    }
    
    private String privilegeNameFor(int action){
        switch (action) {
            case 0:
                return "visible";
            case 1:
                return "read";
            case 2:
                return "write";
            case 3:
                return "execute";
            case 4:
                return "schedule";
            case 5:
                return "delete";
            case 6:
                return "grant";
        }
        return null;
    }

    /**
     * Names must match exactly and with the same case; e.g. Read does not match and yields -1.
     */
    private int privilegeTypeOf(String actionName){
      if(actionName.equals("visible"))
          return 0;
      if(actionName.equals("read"))
          return 1;
      if(actionName.equals("write"))
          return 2;
      if(actionName.equals("execute"))
          return 3;
      if(actionName.equals("schedule"))
          return 4;
      if(actionName.equals("delete"))
          return 5;
      if(actionName.equals("grant"))
          return 6;
      return -1;
    }
    
    private String typeName(int type){
        switch(type){
            case -1:
                return "basic_null";
            case 0:
                return "basic";
            case 1:
                return "RLS";
            case 2:
                return "CLS";
        }
        return null;
    }
    
    /**
     * basic_null and any unknown name both give -1, so an unrecognised stored type reads back as
     * unset.
     */
    private int typeValue(String typeName){
        if(typeName.equals("basic_null"))
            return -1;
        if(typeName.equals("basic"))
            return 0;
        if(typeName.equals("RLS"))
            return 1;
        if(typeName.equals("CLS"))
            return 2;
        return -1;
    }
    
    
    
    /**
     * index map between name and index number of the filed.
     */
    private static final HashMap indexMap = new HashMap(2);
    
    static {
        // PermissionType gets index 0 and PermissionName index 1, the keys given to the two fields
        // in initFields.
        int i = 0;
        indexMap.put("PermissionType", new Integer(i++));
        indexMap.put("PermissionName", new Integer(i++));
    }
    
    /**
     * return the map between name and index number of the filed.
     * @return:HashMap
     */
    public HashMap getIndecialMap(){
        // Returns the one static map shared by every permission.
        return indexMap;
    }
    
    /**
     * init all filed include empty filed
     */
    private void initFields(){
    	// privilegeName is keyed PermissionName and permissionName is keyed PermissionType;
    	// toString and indexMap use the same keys.
    	privilegeName = new JetString(this, "PermissionName");
        permissionName = new JetString(this, "PermissionType");
    }
}
