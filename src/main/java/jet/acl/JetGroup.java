/*
 * Group principal whose name, source name, user names, role names, parent and sub group names and
 * admin flag are JetString, JetVector and JetBoolean fields, each created with this group as owner
 * and a key name listed in indexMap. The int sourceType lives only in memory: setSourceType writes
 * the matching source name into its field, and afterInit rebuilds the int from that field after
 * loading. The BaseGroup queries and edits delegate to AclTools on the vector fields. clone copies
 * every field into a new group through the setters, and equalsTo compares the flag, the int source
 * type, the name and the four lists.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseGroup;

/**
 * Group Object.
 */
public class JetGroup extends JetPrincipal implements BaseGroup {

    /**
     * the group name
     */
    private JetString groupName;

    /**
     * the source name
     */
    private JetString sourceName;
    /**
     * the user names
     */
    private JetVector users;

    /**
     * the role names
     */
    private JetVector roles;
    /**
     * the parent group names
     */
    private JetVector parentGroups;
    /**
     * the String list
     */
    private JetVector subGroups;

    /**
     * is administor group
     */
    private JetBoolean adminGroup;

    /**
     * get source type
     */
    private int sourceType = -1;

    /**
     * Constuctor method
     */
    public JetGroup() {
        // initFields must run before any setter, since every setter writes into the field objects
        // it creates.
        initFields();
    }

    /**
     * get GroupName
     * @return String
     */
    public String getGroupName() {
        return groupName.get();
    }

    /**
     * set GroupName
     * @param groupName : String
     */
    public void setGroupName(String groupName) {
        this.groupName.set(groupName);
    }

    /**
     * is admin Group ?
     * @return boolean
     */
    public boolean isAdminGroup() {
        return adminGroup.get();
    }

    /**
     * set adminGrouo
     * @param adminGroup : boolean
     */
    public void setAdminGroup(boolean adminGroup) {
        this.adminGroup.set(adminGroup);
    }

    /**
     * get user
     * @return Vector
     */
    public Vector getUsers() {
        return users.get();
    }

    /**
     * set user names
     * @param users : Vector
     */
    public void setUsers(Vector users) {
        // The list is written through AclTools.setStrings into the existing JetVector, so the
        // field object created in initFields is never replaced.
        AclTools.setStrings(this.users, users);
    }

    /**
     * get role list
     * @return Vector
     */
    public Vector getRoles() {
        return roles.get();
    }

    /**
     * set roles
     * @param roles : Vector
     */
    public void setRoles(Vector roles) {
        AclTools.setStrings(this.roles, roles);
    }

    /**
     * get parent Group list
     * @return Vector
     */
    public Vector getParentGroups() {
        return parentGroups.get();
    }

    /**
     * set parent Group names
     * @param parentGroups : Vector
     */
    public void setParentGroups(Vector parentGroups) {
        AclTools.setStrings(this.parentGroups, parentGroups);
    }

    /**
     * get Vector sub Group
     * @return Vector
     */
    public Vector getSubGroups() {
        return subGroups.get();
    }

    /**
     * set sub groups
     * @param subGroups : Vector
     */
    public void setSubGroups(Vector subGroups) {
        AclTools.setStrings(this.subGroups, subGroups);
    }

    /**
     * get Name
     * @return String
     */
    public String getName() {
        // The principal name and the group name are the same stored field, so setName and
        // setGroupName are interchangeable.
        return getGroupName();
    }

    /**
     * set name
     */
    public void setName(String name) {
        setGroupName(name);
    }

    /**
     * compare to principal
     * @return boolean
     */
    public boolean equalsTo(JetPrincipal jPrincipal) {
        // Any non-group principal is unequal, even one with the same name.
        if (!(jPrincipal instanceof JetGroup))
            return false;
        JetGroup jGroup = (JetGroup) jPrincipal;
        if (this.isAdminGroup() != jGroup.isAdminGroup())
            return false;
        // The int source type is compared rather than the stored source name; for a loaded group
        // it only holds the loaded value once afterInit has run.
        if (this.getSourceType() != jGroup.getSourceType())
            return false;
        if (!this.getGroupName().equals(jGroup.getGroupName()))
            return false;
        // The lists are compared by their toString text, so the same names in a different order
        // count as different; for example [a, b] against [b, a] returns false.
        if (!this.getUsers().toString().equals(jGroup.getUsers().toString()))
            return false;
        if (!this.getRoles().toString().equals(jGroup.getRoles().toString()))
            return false;
        if (!this.getParentGroups().toString().equals(jGroup.getParentGroups().toString()))
            return false;
        if (!this.getSubGroups().toString().equals(jGroup.getSubGroups().toString()))
            return false;
        return true;
    }

    /**
     * get source type
     */
    public int getSourceType() {
        return sourceType;
    }

    /**
     * set source type
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
        // The int is kept only in memory; the name from getSourceName is what goes into the
        // SourceName field, and afterInit converts it back.
        sourceName.set(getSourceName(sourceType));
    }

    //BaseGroup
    public Vector getRoleNames() {
        return getRoles();
    }

    public boolean isFromServer() {
        // A group counts as from the server only when its source type is 1; the default -1 returns
        // false.
        return getSourceType() == 1;
    }

    public Vector getParentGroupNames() {
        return getParentGroups();
    }

    public Vector getUserNames() {
        return getUsers();
    }

    public Vector getSubGroupNames() {
        return getSubGroups();
    }

    public boolean isHaveRole(String roleName) {
        // This and the other BaseGroup role, parent group, user and sub group operations delegate
        // to AclTools on the same JetVector fields that the getters read.
        return AclTools.isHaveString(roles, roleName);
    }

    public void addRole(String roleName) {
        AclTools.addString(roles, roleName);
    }

    public void removeRole(String roleName) {
        AclTools.removeString(roles, roleName);
    }

    public int getRolesCount() {
        return AclTools.getLength(roles);
    }

    public boolean isHaveParentGroup(String groupName) {
        return AclTools.isHaveString(parentGroups, groupName);
    }

    public void addParentGroup(String groupName) {
        AclTools.addString(parentGroups, groupName);
    }

    public void removeParentGroup(String groupName) {
        AclTools.removeString(parentGroups, groupName);
    }

    public int getParentGroupsCount() {
        return AclTools.getLength(parentGroups);
    }

    public void addUser(String userName) {
        AclTools.addString(users, userName);
    }

    public void removeUser(String userName) {
        AclTools.removeString(users, userName);
    }

    public boolean isHaveUser(String userName) {
        return AclTools.isHaveString(users, userName);
    }

    public int getUsersCount() {
        return AclTools.getLength(users);
    }

    public void addSubGroup(String groupName) {
        AclTools.addString(subGroups, groupName);
    }

    public void removeSubGroup(String groupName) {
        AclTools.removeString(subGroups, groupName);
    }

    public boolean isHaveSubGroup(String groupName) {
        return AclTools.isHaveString(subGroups, groupName);
    }

    public int getSubGroupsCount() {
        return AclTools.getLength(subGroups);
    }

    public String getInstancePrefix() {
        return "Group";
    }

    public void afterInit() {
        super.afterInit();
        // Loading fills the sourceName field but not the int, so the int is rebuilt here with
        // getSourceType(String); without this step it would stay -1.
        sourceType = getSourceType(sourceName.get());
    }

    /**
     * override
     */
    public Object clone() {
        JetGroup jGroup = new JetGroup();
        jGroup.setGroupName(this.getGroupName());
        jGroup.setAdminGroup(this.isAdminGroup());
        // setSourceType also fills the clone's SourceName field, so both forms of the source match
        // the original.
        jGroup.setSourceType(this.getSourceType());
        jGroup.setUsers(this.getUsers());
        jGroup.setRoles(this.getRoles());
        jGroup.setParentGroups(this.getParentGroups());
        jGroup.setSubGroups(this.getSubGroups());
        return jGroup;
    }

    /**
     * copy
     * @return JetGroup
     */
    public JetGroup copy() {
        return (JetGroup) clone();
    }

    /**
     * index map between name and index number of the filed.
     */
    private static final HashMap indexMap = new HashMap(7);
    static {
        // Indices follow insertion order, from IsReportAdminGroup at 0 to SourceName at 6; the
        // keys are the same names given to the fields in initFields.
        int i = 0;
        indexMap.put("IsReportAdminGroup", new Integer(i++));
        indexMap.put("Roles", new Integer(i++));
        indexMap.put("SubGroups", new Integer(i++));
        indexMap.put("ParentGroups", new Integer(i++));
        indexMap.put("GroupName", new Integer(i++));
        indexMap.put("Users", new Integer(i++));
        indexMap.put("SourceName", new Integer(i++));
    }

    /**
     * return the map between name and index number of the filed.
     * @return:HashMap
     */
    public HashMap getIndecialMap() {
        // Returns the one static map shared by every group, so changing it affects all instances.
        return indexMap;
    }

    /**
     * init all filed include empty filed
     */
    private void initFields() {
        // Each key passed here also appears in indexMap, and the admin flag uses the key
        // IsReportAdminGroup.
        groupName = new JetString(this, "GroupName");
        sourceName = new JetString(this, "SourceName");
        users = new JetVector(this, "Users");
        roles = new JetVector(this, "Roles");
        parentGroups = new JetVector(this, "ParentGroups");
        subGroups = new JetVector(this, "SubGroups");
        adminGroup = new JetBoolean(this, "IsReportAdminGroup");
    }
}
