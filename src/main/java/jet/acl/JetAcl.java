/*
 * Keeps an access-control list of users, roles and groups, each wrapped in a JetAclEntry held in
 * one ordered vector and indexed by name in three hashtables that the add, delete and afterInit
 * methods keep in step. Admin checks walk parent roles, parent groups and group roles recursively,
 * either in this list's own data or in a SecurityData hierarchy. refreshFromServer fetches
 * principals through ClientConnector and hands them to refreshPrincipal, which either rebuilds the
 * list or merges server-sourced principals and then repairs links with user-defined ones.
 * createAclImpl turns the entries that apply to one user into a JAclImpl. Memory is released by
 * clearMem once free brings the reference count to zero, unless the list is marked cached.
 */
package jet.acl;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.client.connector.ClientConnector;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAclImpl;
import jet.cs.jacl.SecurityData;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.server.api.SecurityContext;
import jet.util.TreeIterater;

public class JetAcl extends JetObject implements JetRootable, JetContainable, SecurityData, Cloneable{
	
	/**
	 * Stored inverted: isValidRLS and setRLSValid negate it. Both flags are created in
	 * initProperties, so they are null until a constructor has called it.
	 */
	private JetBoolean notValidRls;			
	private JetBoolean validCls;							
	private String name = "";						
	public static final int APPEND_TYPE = 1;			         
	public static final int OVERWRITE_TYPE = 2;			              
	
	/** Replace no permission user role group*/
	public static final int REPLACE_NO_PERMISSION = 1;	      
	/** Merge with permission user role group*/
	public static final int MERGE_WITH_PERMISSION = 2;	

	/**
	 * Ordered list of every JetAclEntry; getChildren and getEntries return this live vector, so
	 * changes a caller makes to it skip the name tables.
	 */
	private Vector entries = new Vector(5);
	/**
	 * Name-keyed index into entries for user principals; the role and group tables are separate,
	 * so a user and a role may share a name.
	 */
	private Hashtable userEntries = new Hashtable(10);
	private Hashtable roleEntries = new Hashtable(10);
	private Hashtable groupEntries = new Hashtable(10);
	
	/**
	 * Replaced wholesale by setNamingTable and emptied by clearMem.
	 */
	private Hashtable namingTable = new Hashtable();
	
	/**
	 * getNamingCount recreates this lazily if a null table was set.
	 */
	private Hashtable namingCount = new Hashtable();
	
	/** All-defined users and roles*/
	public final static int ALL=0;						
	/** Server-defined users, roles and groups*/
	public final static int SERVER=1;				
	/** User-defined users, roles and groups*/
	public final static int USERDEFINED=2;			                
	
	/**
	 * Raised by refer and lowered by free, never below zero; guarded by this object's monitor.
	 */
	private int refCount = 0;
	/**
	 * When true, free keeps the list's memory even after the count reaches zero.
	 */
	private boolean cached = false;					
	
	/**
	 * Only stored and returned by the accessors; nothing in this class reads its value.
	 */
	private int version = 0x00010011;
	
	/** Default constructor*/
	public JetAcl(){
		// Must run first so the RLS and CLS flag objects exist before any getter or setter touches
		// them.
		initProperties();
	}
	/** Constructor with the Acl name*/
	public JetAcl(String name){
		initProperties();
		setName(name);
	}
	/** Set Acl name*/
	public void setName(String name){
		this.name = name;
	}
	/** Return current Acl name*/
	public String getName(){
		return name;
	}
	/** Return whether RLS is valid*/
	public boolean isValidRLS(){
		return !notValidRls.get();
	}
	/** Return whether CLS is valid*/
	public boolean isValidCLS(){
		return validCls.get();
	}
	/** Set whether RLS is valid*/
	public void setRLSValid(boolean value){
		notValidRls.set(!value);
	}
	/** Set whether CLS is valid*/
	public void setCLSValid(boolean value){
		validCls.set(value);
	}
	/** Add users to Acl*/
	public String addUser(JetUser user){
		// Returns a message on a duplicate name and null on success; the entry is added to the
		// vector before it is indexed by name, and the message is the only sign of rejection.
		String name = user.getName();
		if(userEntries.containsKey(name)){
			return new String("The user "+name+" already exits!");
		}else{
			JetAclEntry newAe = new JetAclEntry(user);
			add(newAe);
			userEntries.put(name,newAe);
		}
		return null;
	}
	/** Add roles to Acl*/
	public String addRole(JetRole role){
		String name = role.getName();
		if (roleEntries.containsKey(name)){
			return new String("The role "+name+" already exits!");
		}else{
			JetAclEntry newAe = new JetAclEntry(role);
			add(newAe);
			roleEntries.put(name,newAe);
		}
		return null;
	}
	/** Add group to Acl*/
	public String addGroup(JetGroup group){
		String name = group.getName();
		if (groupEntries.containsKey(name)){
			return new String("The group "+name+" already exits!");
		}else{
			JetAclEntry newAe = new JetAclEntry(group);
			add(newAe);
			groupEntries.put(name,newAe);
		}
		return null;
	}
	/** Delete the specified user in the Acl*/
	public boolean deleteUser(JetUser user){
		return deleteUser(user.getName());
	}
	/** Delete the specified user in the Acl*/
	public boolean deleteUser(JetUser user,boolean isParents){
		return deleteUser(user.getName(),isParents);
	}
	/** Delete the specified user in the Acl*/
	public boolean deleteUser(String name){
		return deleteUser(name, false);
	}
	/** Delete the specified user in the Acl*/
	public boolean deleteUser(String name, boolean isParents){
		// Returns false when the name is unknown. With isParents, each role the user lists as a
		// parent drops the user as a sub-user and each listed group drops the user, so the links
		// from the other side are removed too.
		if(!userEntries.containsKey(name)){
			return false;
		}else{
			JetAclEntry entry = (JetAclEntry)userEntries.get(name);
			
			// remove also clears the entry's parent, so the detached entry no longer points at
			// this list.
			remove(entry);
			userEntries.remove(name);
			
			if(isParents){
				// The names come from the deleted principal itself, read after its entry has left
				// the tables, while roles and groups are still resolved through this list.
				Vector vRoles = ((JetUser)entry.getPrincipal()).getParentRoleNames();
				int vRolesLength = vRoles == null ? 0 : vRoles.size();

				JetRole role;
				for(int i = 0;i < vRolesLength;i++){
					role = (JetRole)getRole((String)vRoles.elementAt(i));
					role.removeSubUser(name);
				}
				
				Vector vGroups = ((JetUser)entry.getPrincipal()).getGroupNames();
				int vGroupsLength = vGroups == null ? 0 : vGroups.size();
				
				JetGroup group;
				for(int i = 0;i < vGroupsLength;i++){
					group = (JetGroup)getGroup((String)vGroups.elementAt(i));
					group.removeUser(name);
				}
				return true;
			}else{
				return true;
			}
		}
	}
	/** Delete the specified role in Acl*/
	public boolean deleteRole(JetRole role){
		return deleteRole(role.getName());
	}
	/** Delete the specified role in Acl*/
	public boolean deleteRole(JetRole role,boolean isParents){
		return deleteRole(role.getName(),isParents);
	}
	/** Delete the specified role in Acl*/
	public boolean deleteRole(String name){
		return deleteRole(name,false);
	}
	/** Delete the specified role in Acl*/
	public boolean deleteRole(String name,boolean isParents){
		// Mirrors deleteUser: with isParents, each sub-user loses this role as a parent and each
		// listed group loses the role.
		if(!roleEntries.containsKey(name) ){
			return false;
		}else{
			JetAclEntry entry = null;
			entry = (JetAclEntry)roleEntries.get(name);
			
			remove(entry);
			roleEntries.remove(name);
			
			if(isParents){
				Vector vUsers = ((JetRole)entry.getPrincipal()).getSubUserNames();
				int vUsersLength = vUsers == null ? 0 : vUsers.size();
				
				JetUser subUser;
				for(int i = 0;i < vUsersLength;i++){
					subUser = (JetUser)getUser((String)vUsers.elementAt(i));
					subUser.removeParentRole(name);
				}
				
				Vector vGroups = ((JetRole)entry.getPrincipal()).getGroupNames();
				int vGroupsLength = vGroups == null ? 0 : vGroups.size();
				
				JetGroup group;
				for(int i = 0;i<vGroupsLength;i++){
					group = (JetGroup)getGroup((String)vGroups.elementAt(i));
					group.removeRole(name);
				}
				return true;
			}else{
				return true;
			}
		}
	}
	/** Delete the specified group in Acl*/
	public boolean deleteGroup(JetGroup group,boolean isParents){
		return deleteGroup(group.getName(),isParents);
	}
	/** Delete the specified group in Acl*/
	public boolean deleteGroup(String name){
		return deleteGroup(name,false);
	}
	/** Delete the specified group in Acl*/
	public boolean deleteGroup(String name,boolean isParents){
		// Mirrors deleteUser: with isParents, each member user loses the group and each role
		// linked to the group drops it.
		if(!groupEntries.containsKey(name)){
			return false;
		}else{
			JetAclEntry entry = (JetAclEntry)groupEntries.get(name);
			
			remove(entry);
			groupEntries.remove(name);
			
			if(isParents){
				Vector vUser = ((JetGroup)entry.getPrincipal()).getUserNames();
				int vUserLength = vUser == null ? 0 : vUser.size();
				
				JetUser user;
				for(int i = 0;i < vUserLength;i++){
					user = (JetUser)getUser((String)vUser.elementAt(i));
					user.removeGroup(name);
				}
				
				Vector vRole = ((JetGroup)entry.getPrincipal()).getRoleNames();
				int vRoleLength = vRole == null ? 0 : vRole.size();
				
				JetRole role;
				for(int i = 0;i < vRoleLength;i++){
					role = (JetRole)getRole((String)vRole.elementAt(i));
					role.removeGroup(name);
				}
				return true;
			}else{
				return true;
			}
		}
	}
	/** Return all ACL entities*/
	public Vector getEntries(){
		return getChildren();
	}
	/** Return all principal users, roles, groups in the ACL*/
	public Vector getPincipals(){
		// Results follow the order of the entries vector, which is insertion order.
		Vector result = new Vector(10);
		int size = entries.size();
		for(int i=0;i<size;i++){
			result.add(((JetAclEntry)entries.elementAt(i)).getPrincipal());
		}
		return result;
	}
	/** Return all the principal users in the ACL*/
	public Vector getUsers(){
		// Filters by runtime class of the principal; roles and groups are built the same way
		// below.
		Vector result = new Vector(10);
		JetAclEntry tAE;
		int size = entries.size();
		
		for(int i=0;i<size;i++){
			tAE = (JetAclEntry)entries.elementAt(i);
			if (tAE.getPrincipal() instanceof JetUser)
				result.add(tAE.getPrincipal());
		}
		return result;
	}
	/** Return all the principal roles in the ACL*/
	public Vector getRoles(){
		Vector result = new Vector(10);
		JetAclEntry tAE;
		int size = entries.size();
		
		for(int i=0;i<size;i++){
			tAE = (JetAclEntry)entries.elementAt(i);
			if (tAE.getPrincipal() instanceof JetRole)
				result.add(tAE.getPrincipal());
		}
		return result;
	}
	/** Return all the principal groups in Acl*/
	public Vector getGroups(){
		Vector result = new Vector();
		JetAclEntry tAE;
		int size = entries.size();
		
		for(int i=0;i<size;i++){
			tAE = (JetAclEntry)entries.elementAt(i);
			if (tAE.getPrincipal() instanceof JetGroup)
				result.add(tAE.getPrincipal());
		}
		return result;
	}
	/** Returns a list of all server-defined user */
	public Vector getServerUsers(){
		return getUsers(SERVER);
	}
	/** Returns a list of all user-defined user*/
	public Vector getDefaultUsers(){
		return getUsers(USERDEFINED); 
	}
	/** Returns a list of all server-defined roles*/
	public Vector getServerRoles(){
		return getRoles(SERVER);
	}
	/** Returns all user-defined roles*/
	public Vector getDefaultRoles(){
		return getRoles(USERDEFINED); 
	}
	/** Returns a list of all the server-defined groups*/
	public Vector getServerGroups(){
		return getGroups(SERVER);
	}
	/** Returns all the user-defined group*/
	public Vector getDefaultGroups(){
		return getGroups(USERDEFINED); 
	}
	
	/**return all users:type = ALL, SERVER, USERDEFINED */
	public Vector getUsers(int type){
		// The filter is an exact match on getSourceType, so the result holds only users whose
		// source type equals the argument; for example, passing SERVER (1) keeps users whose type
		// is 1.
		Vector user = getUsers();
		int userNumber = user.size();
		JetUser tmpUser;
		Vector result = new Vector();
		for(int i=0;i<userNumber;i++){
			tmpUser = (JetUser)user.elementAt(i);
			if(tmpUser.getSourceType() == type){
				result.add(tmpUser);
			}
		}
		return result;
	}
	
	/** return all roles:type = ALL, SERVER, USERDEFINED */
	public Vector getRoles(int type){
		Vector role = getRoles();
		int roleNumber = role.size();
		JetRole tmpRole;
		Vector result = new Vector();
		for(int i=0;i<roleNumber;i++){
			tmpRole = (JetRole)role.elementAt(i);
			if(tmpRole.getSourceType()==type){
				result.add(tmpRole);
			}
		}
		return result;
	}
	
	/** return all groups:type = ALL, SERVER, USERDEFINED */
	public Vector getGroups(int type){
		Vector group = getGroups();
		int groupNumber = group.size();
		JetGroup tmpGroup;
		Vector result = new Vector();
		for(int i=0;i<groupNumber;i++){
			tmpGroup = (JetGroup)group.elementAt(i);
			if(tmpGroup.getSourceType()==type){
				result.add(tmpGroup);
			}
		}
		return result;
	}
	/** Get ACL entities for the specified principal */
	public JetAclEntry getAclEntry(JetPrincipal principal){
		// Dispatches on runtime type; any other JetPrincipal subclass, like null, yields null.
		if(principal==null){
			return null;
		}else if(principal instanceof JetUser){
			return getAclEntry((JetUser)principal);
		}else if(principal instanceof JetRole){
			return getAclEntry((JetRole)principal);
		}else if(principal instanceof JetGroup){
			return getAclEntry((JetGroup)principal);
		}else{
			return null;
		}
	}
	
	/** Get the specified user's ACL entries */
	public JetAclEntry getAclEntry(JetUser user){
		if (user == null) {
			return null;
		}
		return (JetAclEntry)userEntries.get(user.getName());
	}
	
	/** Get the specified role's ACL entries */
	public JetAclEntry getAclEntry(JetRole role){
		if (role == null) {
			return null;
		}
		return (JetAclEntry)roleEntries.get(role.getName());
	}
	
	/** Get the specified group's ACL entries */
	public JetAclEntry getAclEntry(JetGroup group){
		if (group == null) {
			return null;
		}
		return (JetAclEntry)groupEntries.get(group.getName());
	}
	
	/** Remove all the ACL entry*/
	public void removeAllEntries(){
		// All four collections are cleared together so the name tables never point at entries
		// missing from the vector.
		entries.removeAllElements();
		userEntries.clear();
		roleEntries.clear();
		groupEntries.clear();
	}
	
	/** return the hashtable of user's entries*/
	public Hashtable getUserEntries(){
		// Returns the live table, so callers that change it also change this list.
		return userEntries;
	}
	/** return the hashtable of role's entries*/
	public Hashtable getRoleEntries(){
		return roleEntries;
	}
	/** return the hashtable of group's entries*/
	public Hashtable getGroupEntries(){
		return groupEntries;
	}
	
	/** add JetAclEntry object*/
	public JetObject add(JetObject obj){
		// Accepts only JetAclEntry objects and does not touch the name tables; addUser, addRole,
		// addGroup or afterInit must index the entry.
		if(obj instanceof JetAclEntry){
			entries.add(obj);
			obj.setParent(this);
			return obj;
		}else{
			return null;
		}
	}
	
	/** remove JetAclEntry object*/
	public JetObject remove(JetObject obj){
		// Uses equals-based removal and returns null when the object was not a child, leaving its
		// parent unchanged.
		if(entries.removeElement(obj)){
			obj.setParent(null);
			return obj;
		}else{
			return null;
		}
	}
	
	public void broadcast(JetObject obj,int property){
	}
	
	/** return Acl children*/
	public Vector getChildren(){		
		return entries;
	}
	
	/** Judge user having Administrator permission:true admin false not admin */
	public boolean isAdminUser(String userName){
		// Checks the user's own flag, then each parent role through the recursive role check, then
		// each group through the group check. Example: user u in group g whose role r is flagged
		// admin returns true via isAdminGroup("g") then isAdminRole("r").
		JetUser tmpUser = (JetUser)getUser(userName);
		if(tmpUser == null)	return false;
		if(tmpUser.isAdmin()) return true;
		else{
			Vector parentRoles = tmpUser.getParentRoleNames();
			int parentRolesNum = parentRoles == null ? 0 : parentRoles.size();
			for(int i=0;i<parentRolesNum;i++){
				String tmpRoleName = (String)parentRoles.elementAt(i);
				if(isAdminRole(tmpRoleName))
					return true;
			}
			
			Vector vGroups = tmpUser.getGroupNames();
			int vGroupsLength = vGroups == null ? 0 : vGroups.size();
			for(int i = 0;i < vGroupsLength;i++){
				if(isAdminGroup((String)vGroups.elementAt(i)))
					return true;
			}
			return false;
		}
	}
	
	/** Judge role having Administrator permission:true admin false not admin */
	public boolean isAdminRole(String roleName){
		// Climbs parent roles only; the first flagged role found anywhere up the chain returns
		// true.
		JetRole tmpRole = (JetRole)getRole(roleName);
		if(tmpRole == null)	return false;
		if(tmpRole.isAdminRole()) return true;
		else{
			Vector parentRoles = tmpRole.getParentRoleNames();
			int parentRolesNum = parentRoles == null ? 0 : parentRoles.size();
			for(int i=0;i<parentRolesNum;i++){
				String tmpRoleName = (String)parentRoles.elementAt(i);
				if(isAdminRole(tmpRoleName))
					return true;
			}
			return false;
		}
	}
	
	/* Judge group having administrator permission:true admin,false not admin*/
	public boolean isAdminGroup(String groupName){
		// A group counts as admin if it is flagged, if any parent group is, or if any of its roles
		// counts as admin under the role check.
		JetGroup tmpGroup = (JetGroup)getGroup(groupName);
		if(tmpGroup == null) return false;
		if(tmpGroup.isAdminGroup()) return true;
		else{
			Vector parentGroups = tmpGroup.getParentGroupNames();
			int parentGroupsNum = parentGroups == null ? 0 : parentGroups.size();
			for(int i=0;i<parentGroupsNum;i++){
				String tmpGroupName = (String)parentGroups.elementAt(i);
				if(isAdminGroup(tmpGroupName))
					return true;
			}

			Vector roleNames = tmpGroup.getRoleNames();
			int roleNamesLength = roleNames == null ? 0 : roleNames.size();
			for(int i = 0;i < roleNamesLength;i++){
				if(isAdminRole((String)roleNames.elementAt(i)))
					return true;
			}
					
			return false;
		}
	}
	
	/** Judge user with administrator permissions */
	public boolean isAdminUser(String userName, SecurityData SSData){
		// The user must exist both in SSData and in this list; the admin flag comes from this
		// list, parent roles and groups come from the SSData user. Groups use the single-argument
		// check on this list's data, and finally user-defined roles in the local user's own parent
		// list are checked by flag without climbing.
		BaseUser targetUser = SSData.getUser(userName);
		if(targetUser == null) return false;
		JetUser tmpUser = (JetUser)getUser(userName);
		if(tmpUser == null) return false;
		if(tmpUser.isAdmin()) return true;
		else{
			Vector parentRoles = targetUser.getParentRoleNames();
			int parentRolesNum = parentRoles == null ? 0 : parentRoles.size();
			for(int i=0;i<parentRolesNum;i++){
				String tmpRoleName = (String)parentRoles.elementAt(i);
				if(isAdminRole(tmpRoleName,SSData))
					return true;
			}
			
			Vector parentGroups = targetUser.getGroupNames();
			int parentGroupsNum = parentGroups == null ? 0 : parentGroups.size();
			for(int i=0;i<parentGroupsNum;i++){
				String tmpGroupName = (String)parentGroups.elementAt(i);
				if(isAdminGroup(tmpGroupName))
					return true;
			}
			
			Vector vRoles = tmpUser.getParentRoleNames();
			int vRolesLength = vRoles == null ? 0 : vRoles.size();
			for(int i = 0;i < vRolesLength;i++){
				JetRole tmpRole = (JetRole)getRole((String)vRoles.elementAt(i));
				if(tmpRole != null && tmpRole.getSourceType() == USERDEFINED
						&& tmpRole.isAdminRole()){
					return true;
				}
			}
			
			return false;
		}
	}
	
	/** Judge role with administrator permissions */
	public boolean isAdminRole(String roleName, SecurityData SSData){
		// Existence is required in both sources; the hierarchy to climb is taken from SSData while
		// each role's flag is read from this list.
		BaseRole targetRole = SSData.getRole(roleName);
		if(targetRole == null) return false;
		JetRole tmpRole = (JetRole)getRole(roleName);
		if(tmpRole == null)	return false;
		if(tmpRole.isAdminRole()) return true;
		else{
			Vector parentRoles = targetRole.getParentRoleNames();
			int parentRolesNum = parentRoles == null ? 0 : parentRoles.size();
			for(int i=0;i<parentRolesNum;i++){
				String tmpRoleName = (String)parentRoles.elementAt(i);
				if(isAdminRole(tmpRoleName,SSData))
					return true;
			}
			return false;
		}
	}
	
	/** Judge group with administrator permissions */
	public boolean isAdminGroup(String groupName, SecurityData SSData){
		// Parent groups and roles come from SSData and are checked recursively against it; then
		// user-defined roles linked to the local group are tested by flag alone.
		BaseGroup targetGroup = SSData.getGroup(groupName);
		if(targetGroup == null) return false;
		JetGroup tmpGroup = (JetGroup)getGroup(groupName);
		if(tmpGroup == null) return false;
		if(tmpGroup.isAdminGroup()) return true;
		else{
			Vector parentGroups = targetGroup.getParentGroupNames();
			int parentGroupsNum = parentGroups == null ? 0 : parentGroups.size();
			for(int i=0;i<parentGroupsNum;i++){
				String tmpGroupName = (String)parentGroups.elementAt(i);
				if(isAdminGroup(tmpGroupName,SSData))
					return true;
			}

			Vector roleNames = targetGroup.getRoleNames();
			int roleNamesLength = roleNames == null ? 0 : roleNames.size();
			for(int i = 0;i < roleNamesLength;i++){
				if(isAdminRole((String)roleNames.elementAt(i),SSData))
					return true;
			}

			Vector vRole = tmpGroup.getRoleNames();
			int vRoleLength = vRole == null ? 0 : vRole.size();
			for(int i = 0;i < vRoleLength;i++){
				JetRole tmpRole = (JetRole)getRole((String)vRole.elementAt(i));
				if(tmpRole != null && tmpRole.getSourceType() == USERDEFINED
						&& tmpRole.isAdminRole()){
					return true;
				}
			}

			return false;
		}
	}
	/** determine if the current SecurityContext have management permissions*/
	public boolean isAdmin(SecurityContext context){
		// Only roles named by the context are looked up, each by its own flag with no parent
		// climb; names unknown to this list are skipped, and a null role list yields false.
		boolean isAdmin = false;
		Vector userRoles = context.getRoles();
		
		int roleNum = userRoles == null ? 0 : userRoles.size();
		
		JetRole tmpRole;
		for(int i=0;i < roleNum;i++){
			tmpRole = (JetRole)getRole((String)userRoles.elementAt(i));
			if(tmpRole == null)	continue;
			
			if(tmpRole.isAdminRole()) {
				isAdmin = true;
				break;
			}
		}
		return isAdmin;
	}
	
	/** Determine if there is such a user */
	public boolean isHaveUser(String userName){
		if (userEntries.get(userName) == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/** determine if there is such a role*/
	public boolean isHaveRole(String roleName){
		if (roleEntries.get(roleName) == null){
			return false;
		}else{
			return true;
		}
	}
	
	/** determine if there is a such group*/
	public boolean isHaveGroup(String groupName){
		if (groupEntries.get(groupName) == null){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Returns the JetRole of the entry, typed as BaseRole, or null when no entry has that name.
	 */
	public BaseRole getRole(String roleName){
		JetAclEntry entry = (JetAclEntry)roleEntries.get(roleName);
		if (entry == null) {
			return null;
		}
		return (JetRole)entry.getPrincipal();
	}
	
	public BaseUser getUser(String userName){
		JetAclEntry entry = (JetAclEntry)userEntries.get(userName);
		if (entry == null) {
			return null;
		}
		return (JetUser)entry.getPrincipal();
	}
	
	public BaseGroup getGroup(String groupName){
		JetAclEntry entry = (JetAclEntry)groupEntries.get(groupName);
		if (entry == null) {
			return null;
		}
		return (JetGroup)entry.getPrincipal();
	}
	
	public String getInstancePrefix() {
		return "ACL";
	}
	
	/**
	 * Rebuilds the name tables from the entries vector, which clone relies on because add does not
	 * index. Existing table contents are kept; if two entries share a name, the later one wins.
	 */
	public void afterInit() {
		super.afterInit();
		int size = entries.size();
		for(int i=0;i<size;i++) {
			JetAclEntry entry = (JetAclEntry)entries.elementAt(i);
			JetPrincipal p = entry.getPrincipal();
			if (p instanceof JetUser) {
				userEntries.put(((JetUser)p).getName(),entry);
			}
			
			if (p instanceof JetRole) {
				roleEntries.put(((JetRole)p).getName(),entry);
			}
			
			if (p instanceof JetGroup) {
				groupEntries.put(((JetGroup)p).getName(),entry);
			}
		}
	}
	
	public JetAcl copy() {
		return (JetAcl)clone();
	}
	
	public Object clone() {
		// Copies name, both flags and a copy of each entry, then indexes them with afterInit.
		// Reference count, cached state, naming tables and version start at their defaults rather
		// than being copied.
		JetAcl tmp = new JetAcl();
		tmp.setName(getName());
		tmp.setRLSValid(isValidRLS());
		tmp.setCLSValid(isValidCLS());
		
		int size = entries.size();
		for(int i=0;i<size;i++) {
			JetObject x = (JetObject)entries.elementAt(i);
			if (x instanceof JetAclEntry) {
				JetAclEntry y = (JetAclEntry)x;
				y = y.copy();
				tmp.add(y);
			}
		}
		tmp.afterInit();
		return tmp;
	}
	public String refreshFromServer(String host, String port
			,String connectUser, String connectPassword
			,String connectOption)throws ACLException{
		// Defaults to merging server principals and replacing non-server ones that share a name.
		return refreshFromServer(host, port, connectUser, connectPassword
				,connectOption, SERVER, REPLACE_NO_PERMISSION);
	}
	
	public String refreshFromServer(String host, String port
			,String connectUser, String connectPassword
			,String connectOption, int refreshType)throws ACLException{
		// The principal type is fixed to SERVER here; only the refresh mode is chosen by the
		// caller.
		return refreshFromServer(host, port, connectUser, connectPassword
				,connectOption, SERVER, refreshType);
	}
	
	public String refreshFromServer(String host, String port
			,String connectUser, String connectPassword
			,String connectOption, int principalType, int refreshType)throws ACLException{
		// Every non-exceptional path returns null; a failure while connecting or fetching surfaces
		// only as an ACLException carrying the original message.
		String url = new String("http://"+host+":"+port);
		
		ClientConnector connector = null; 
		Vector[] usersAndRoles = null;
		
		try{
			connector = new ClientConnector(url,connectOption,connectUser,connectPassword);		
			usersAndRoles = connector.getUsersAndRolesInfo();
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
		
		// A null reply leaves the list unchanged.
		if(usersAndRoles == null){
			return null;
		}
		
		refreshPrincipal(usersAndRoles,principalType,refreshType);
		return null;
	}
	
	/**"Vector[] principal" must be a Vector array, with length of three. In which, [0] is BaseUser,
	 * [1] is BaseRole, [2] is BaseGroup*/
	public boolean refreshPrincipal(Vector[] principal, int principalType, int refreshType){
		// Expects exactly three vectors: users, roles, groups. ALL and unknown types return false
		// without changing anything.
		if(principal.length != 3){
			return false;
		}
		
		Vector user = principal[0];
		Vector role = principal[1];
		Vector group = principal[2];
		
		switch(principalType){
			case ALL:{
				return false;
			}
			case SERVER:{
				return mergeServerPrincipals(user,role,group,refreshType);
			}
			case USERDEFINED:{
				return replaceAllPrincipals(user,role,group);
			}
			default: return false;
		}
	}
	
	/**
	 * Clears everything, then adds users, roles and groups in that order. Each principal is built
	 * by the create methods, which mark it SERVER; duplicate names in the input are rejected by
	 * the add methods and their messages are ignored.
	 */
	private boolean replaceAllPrincipals(Vector user,Vector role,Vector group){
		BaseUser bUser;
		int size;
		JetUser newJetUser;
		BaseRole bRole;
		JetRole newJetRole;
		BaseGroup bGroup;
		JetGroup newJetGroup;
		
		removeAllEntries();
		
		size = (user == null) ? 0:user.size();
		for(int i=0;i<size;i++){
			bUser = (BaseUser)user.elementAt(i);
			newJetUser = createUser(bUser);
			addUser(newJetUser);
		}
		
		size = (role == null) ? 0:role.size();
		for(int i=0;i<size;i++){
			bRole = (BaseRole)role.elementAt(i);
			newJetRole = createRole(bRole);
			addRole(newJetRole);
		}
		
		size = (group == null) ? 0:group.size();
		for(int i=0;i<size;i++){
			bGroup = (BaseGroup)group.elementAt(i);
			newJetGroup = createGroup(bGroup);
			addGroup(newJetGroup);
		}
		
		return true;
	}
	
	private boolean mergeServerPrincipals(Vector user,Vector role,Vector group,int refreshType){
		// Any mode other than the two known ones returns false before anything is changed.
		if(!(refreshType == REPLACE_NO_PERMISSION || refreshType == MERGE_WITH_PERMISSION)){
			return false;
		}

		// Becomes true once any user, group or role is received; an empty reply returns false,
		// although stale server principals are still deleted.
		boolean flag = false;
		
		Vector userExist = new Vector();
		
		Vector userList = new Vector();
		BaseUser bUser ;
		JetUser jetUser;
		
		Vector userInAcl;
		Vector existInServer;
		
		int userSize = user == null ? 0 : user.size();
		String userName;
		
		for(int i=0;i<userSize;i++){
			bUser = (BaseUser)user.elementAt(i);
			
			// A name already present but not server-sourced is either deleted with its links and
			// re-added fresh (replace mode, dropping its permissions), or updated in place keeping
			// its entry (merge mode). A server-sourced match is always updated in place.
			if(userEntries.containsKey(bUser.getName())){
				jetUser = (JetUser)getUser(bUser.getName());
				
				if(jetUser.getSourceType()!= SERVER){
					if(refreshType == REPLACE_NO_PERMISSION){
						deleteUser(jetUser,true);
						addUser(createUser(bUser));
					}else if(refreshType == MERGE_WITH_PERMISSION){
						updateUser(jetUser,bUser);
					}
				}else{
					updateUser(jetUser,bUser);
				}
			}else{
				addUser(createUser(bUser));
			}
			
			// Collected names define which server users survive the cleanup pass that follows.
			userList.addElement(bUser.getName());
			flag = true;
		}
		
		// Read after the loop, so it also holds users just added, all of which are in userList and
		// so are kept.
		userInAcl = getServerUsers();
		existInServer = userList;
		
		userSize = userInAcl.size();
		for(int i=0;i<userSize;i++){
			jetUser = (JetUser)userInAcl.elementAt(i);
			userName = jetUser.getName();
			
			if(!existInServer.contains(userName)){
				deleteUser(jetUser,true);
			}
		}
		
		// existInServer aliases userList, so this clears the user name list before the vector is
		// reused for groups.
		existInServer.clear();
		userInAcl.removeAllElements();
		
		
		Vector groupList = new Vector();
		Vector groupInAcl;
		
		BaseGroup bGroup;
		JetGroup jetGroup;
		String groupName;
		
		int groupSize = group == null ? 0 : group.size();
		
		for(int i=0;i<groupSize;i++){
			bGroup = (BaseGroup)group.elementAt(i);
			
			// Same replace-or-merge rule as for users, applied to groups.
			if(groupEntries.containsKey(bGroup.getName())){
				jetGroup = (JetGroup)getGroup(bGroup.getName());
				
				if(jetGroup.getSourceType() != SERVER){
					if(refreshType == REPLACE_NO_PERMISSION){
						deleteGroup(jetGroup,true);
						addGroup(createGroup(bGroup));
					}else if(refreshType == MERGE_WITH_PERMISSION){
						updateGroup(jetGroup,bGroup);
					}
				}else{
					updateGroup(jetGroup,bGroup);
				}
			}else{
				addGroup(createGroup(bGroup));
			}
			

			groupList.addElement(bGroup.getName());
			flag = true;
		}
		
		// Server groups in the list but absent from the reply are deleted with their links.
		groupInAcl = getServerGroups();
		existInServer = groupList;
		
		groupSize = groupInAcl.size();
		for(int i=0;i< groupSize;i++){
			jetGroup = (JetGroup)groupInAcl.elementAt(i);
			groupName = jetGroup.getName();
			
			if(!existInServer.contains(groupName)){
				deleteGroup(jetGroup,true);
			}
		}
		
		existInServer.clear();
		groupInAcl.removeAllElements();
		
		// Roles are handled last, after users and groups have been settled.
		Vector roleList = new Vector();
		
		BaseRole bRole;
		JetRole jetRole;
		
		String roleName;
		int roleSize;
		
		Vector roleInAcl;
		
		roleSize = role == null ? 0 : role.size();
		
		for(int i=0;i<roleSize;i++){
			bRole = (BaseRole)role.elementAt(i);
			
			if(roleEntries.containsKey(bRole.getName())){
				jetRole = (JetRole)getRole(bRole.getName());
				
				if(jetRole.getSourceType() != SERVER){
					if(refreshType == REPLACE_NO_PERMISSION){
						// Unlike users and groups, roles are deleted here without isParents, so
						// users and groups keep their links to the old role name.
						deleteRole(jetRole);
						addRole(createRole(bRole));
					}else if(refreshType == MERGE_WITH_PERMISSION){
						updateRole(jetRole,bRole);
					}
				}else{
					updateRole(jetRole,bRole);
				}
			}else{
				addRole(createRole(bRole));
			}


			roleList.addElement(bRole.getName());
			flag = true;
		}
		
		// Server roles absent from the reply are deleted, again without removing links from users
		// and groups.
		roleInAcl = getServerRoles();
		existInServer = roleList;
		
		roleSize = roleInAcl.size();
		for(int i=0;i<roleSize;i++){
			jetRole = (JetRole)roleInAcl.elementAt(i);
			roleName = jetRole.getName();
			if(!existInServer.contains(roleName)){
				deleteRole(jetRole);
			}
		}
		
		// Runs only once all three kinds are merged, so links can be checked against the final
		// source types.
		syncUserDefinedPrincipals();
		
		return flag;
	}
	
	/** Detach user-defined principals from server-defined ones and link server principals to user-defined roles */
	private void syncUserDefinedPrincipals(){
		Vector userInAcl;
		int userSize;
		JetUser tmpUser;
		Vector parentRoleNames;
		int parentRolesSize;
		JetRole tmpRole;
		Vector groups;
		int groupSize;
		JetGroup tmpGroup;
		
		Vector groupsUsers;
		int groupsUsersSize;
		
		// Each user-defined user drops parent roles and groups that are now server-sourced.
		userInAcl = getUsers(USERDEFINED);
		userSize = userInAcl.size();
		for(int i=0;i<userSize;i++){
			tmpUser = (JetUser)userInAcl.elementAt(i);
			parentRoleNames = tmpUser.getParentRoleNames();
			parentRolesSize = parentRoleNames.size();
			for(int j=0;j < parentRolesSize;j++){
				tmpRole = (JetRole)getRole((String)parentRoleNames.elementAt(j));
				if(tmpRole != null && tmpRole.getSourceType() == SERVER){
					tmpUser.removeParentRole(tmpRole.getName());
					// Stepping the bound and j back after a removal keeps the scan aligned if the
					// removal shortens the vector being read.
					parentRolesSize--;
					j--;
				}
			}
			
			groups = tmpUser.getGroupNames();
			groupSize = groups.size();
			for(int j=0;j < groupSize;j++){
				tmpGroup = (JetGroup)getGroup((String)groups.elementAt(j));
				if(tmpGroup != null && tmpGroup.getSourceType() == SERVER){
					tmpUser.removeGroup(tmpGroup.getName());
					groupSize--;
					j--;
				}
			}
		}
		
		// Each user-defined group drops server-sourced roles and server-sourced member users, with
		// the same index adjustment.
		groups = getGroups(USERDEFINED);
		groupSize = groups.size();
		for(int i=0;i<groupSize;i++){
			tmpGroup = (JetGroup)groups.elementAt(i);
			
			groupsUsers = tmpGroup.getRoleNames();
			groupsUsersSize = groupsUsers.size();
			for(int j=0;j<groupsUsersSize;j++){
				tmpRole = (JetRole)getRole((String)groupsUsers.elementAt(j));
				if(tmpRole != null && tmpRole.getSourceType() == SERVER){
					tmpGroup.removeRole(tmpRole.getName());
					groupsUsersSize--;
					j--;
				}
			}

			groupsUsers = tmpGroup.getUserNames();
			groupsUsersSize = groupsUsers.size();
			for(int j=0;j<groupsUsersSize;j++){
				tmpUser = (JetUser)getUser((String)groupsUsers.elementAt(j));
				if(tmpUser != null && tmpUser.getSourceType() == SERVER){
					tmpGroup.removeUser(tmpUser.getName());
					groupsUsersSize--;
					j--;
				}
			}
		}
		
		// Links run the other way here: server users listed as sub-users of a user-defined role
		// get that role as a parent, and server groups listed by the role get the role added.
		Vector roleInACl = getRoles(USERDEFINED);
		int roleSize = roleInACl.size();
		for(int i=0;i<roleSize;i++){
			tmpRole = (JetRole)roleInACl.elementAt(i);
			
			Vector childRoles = tmpRole.getSubUserNames();
			int listSize = childRoles.size();
			for(int j=0;j<listSize;j++){
				tmpUser = (JetUser)getUser((String)childRoles.elementAt(j));
				if(tmpUser.getSourceType() == SERVER){
					tmpUser.addParentRole(tmpRole.getName());
				}
			}
			
			
			groups = tmpRole.getGroupNames();
			groupSize = groups.size();
			
			for(int j = 0;j < groupSize;j++){
				tmpGroup = (JetGroup)getGroup((String)groups.elementAt(j));
				if(tmpGroup.getSourceType() == SERVER){
					tmpGroup.addRole(tmpRole.getName());
				}
			}
		}
		
	}
	
	/**
	 * Builds a fresh user from server data and always marks it SERVER, whatever path called it.
	 */
	private JetUser createUser(BaseUser baseUser){
		JetUser tmpUser = new JetUser();
		tmpUser.setName(baseUser.getName());
		tmpUser.setEmail(baseUser.getEmail());
		tmpUser.setRoles(baseUser.getParentRoleNames());
		tmpUser.setSourceType(SERVER);
		tmpUser.setGroups(baseUser.getGroupNames());
		return tmpUser;
	}
	
	/**
	 * Overwrites the principal's fields in place; the entry holding it, with its permissions, is
	 * kept.
	 */
	private void updateUser(JetUser destin,BaseUser source){
		destin.setSourceType(SERVER);
		destin.setName(source.getName());
		destin.setEmail(source.getEmail());
		destin.setRoles(source.getParentRoleNames());
		destin.setGroups(source.getGroupNames());
	}
	
	/**
	 * Copies members, parent groups, sub-groups and roles from the server group and marks it
	 * SERVER.
	 */
	private JetGroup createGroup(BaseGroup baseGroup){
		JetGroup tmpGroup = new JetGroup();
		tmpGroup.setName(baseGroup.getName());
		tmpGroup.setSourceType(SERVER);
		tmpGroup.setUsers(baseGroup.getUserNames());
		tmpGroup.setParentGroups(baseGroup.getParentGroupNames());
		tmpGroup.setSubGroups(baseGroup.getSubGroupNames());
		tmpGroup.setRoles(baseGroup.getRoleNames());
		return tmpGroup;
	}
	
	private void updateGroup(JetGroup destin,BaseGroup source){
		destin.setName(source.getName());
		destin.setSourceType(SERVER);
		destin.setUsers(source.getUserNames());
		destin.setParentGroups(source.getParentGroupNames());
		destin.setSubGroups(source.getSubGroupNames());
		destin.setRoles(source.getRoleNames());
	}
	
	/**
	 * Copies sub-users, parent roles, sub-roles and groups from the server role and marks it
	 * SERVER.
	 */
	private JetRole createRole(BaseRole baseRole){
		JetRole tmpRole = new JetRole();
		tmpRole.setName(baseRole.getName());
		tmpRole.setSourceType(SERVER);
		tmpRole.setUsers(baseRole.getSubUserNames());
		tmpRole.setParentRoles(baseRole.getParentRoleNames());
		tmpRole.setSubRoles(baseRole.getSubRoleNames());
		tmpRole.setGroups(baseRole.getGroupNames());
		return tmpRole;
	}
	
	private void updateRole(JetRole destin,BaseRole source){
		destin.setName(source.getName());
		
		destin.setSourceType(SERVER);
		destin.setUsers(source.getSubUserNames());
		destin.setParentRoles(source.getParentRoleNames());
		destin.setSubRoles(source.getSubRoleNames());
		destin.setGroups(source.getGroupNames());
	}
	
	/**
	 * Uses this list itself as the hierarchy source and includes principals of every source type.
	 */
	public JAclImpl createAclImpl(BaseUser user)
		throws NotOwnerException{
		return createAclImpl(user, this, ALL);
	}
	
	public JAclImpl createAclImpl(BaseUser user, SecurityData SSData, int principalType)
		throws NotOwnerException{
		if(user == null){
			return null;
		}
		
		// A blank user acts as owner of the new JAclImpl and is passed to every addEntry call; a
		// NotOwnerException from addEntry propagates to the caller.
		JetUser targetAclOwner = new JetUser();
		
		JAclImpl tmpImpl = new JAclImpl(targetAclOwner,getName(),SSData);
		JetAclEntry pUser;
		
		// The user's own entry is added for ALL, for SERVER only when the local user is
		// server-sourced, and never for USERDEFINED.
		pUser = (JetAclEntry)userEntries.get(user.getName());
		if(pUser != null){
			switch(principalType){
			case ALL:
				tmpImpl.addEntry(targetAclOwner,pUser.createAclEntryImpl(user, SSData));
				break;
			case SERVER:
				if(pUser.getPrincipal().getSourceType() == SERVER){
					tmpImpl.addEntry(targetAclOwner,pUser.createAclEntryImpl(user, SSData));
				}
				break;
			default:
				break;
			}
		}
		
		// For ALL and SERVER, parent roles and groups are read from SSData and walked recursively;
		// names unknown to SSData are skipped.
		if(principalType == ALL || principalType == SERVER){
			Vector parentRoleNames = user.getParentRoleNames();
			int size = parentRoleNames == null ? 0 : parentRoleNames.size();
			
			BaseRole tmpRole;
			for(int i=0;i<size;i++){
				tmpRole = SSData.getRole((String)parentRoleNames.elementAt(i));
				if(tmpRole != null)addRoleEntries(targetAclOwner,tmpImpl,tmpRole, SSData, principalType);
			}
			
			Vector parentGroupNames = user.getGroupNames();
			size = parentGroupNames == null ? 0 : parentGroupNames.size();
					
			BaseGroup tmpGroup;
			for(int i=0;i<size;i++){
				tmpGroup = SSData.getGroup((String)parentGroupNames.elementAt(i));
				if(tmpGroup != null)addGroupEntries(targetAclOwner,tmpImpl,tmpGroup, SSData, principalType);
			}
			
			return tmpImpl;
		}else if(principalType == USERDEFINED){
			Vector defaultRole = getUserDefinedRoleEntries(user.getName());
			if(defaultRole == null ){
				return tmpImpl;
			}
			JetAclEntry tmpEntry;
			int size = defaultRole == null ? 0 : defaultRole.size();

			for(int i = 0;i < size;i++){
				tmpEntry = (JetAclEntry)defaultRole.elementAt(i);
				tmpImpl.addEntry(targetAclOwner
						,tmpEntry.createAclEntryImpl((JetRole)tmpEntry.getPrincipal(), SSData));
			}
			
			return tmpImpl;
			
		}else{
			return tmpImpl;
		}
	}
	
	/**
	 * Adds the group's own entry under the same type rule, then recurses through SSData's parent
	 * groups and into each role the group links.
	 */
	private void addGroupEntries(Principal targetAclOwner
			,JAclImpl tmpImpl
			,BaseGroup group
			,SecurityData SSData
			, int principalType)
		throws NotOwnerException{
		
		JetAclEntry pGroup;
		
		pGroup = (JetAclEntry)groupEntries.get(group.getName());
		if(pGroup != null){
			switch(principalType){
			case ALL:
				tmpImpl.addEntry(targetAclOwner,pGroup.createAclEntryImpl(group, SSData));
				break;
			case SERVER:
				if(pGroup.getPrincipal().getSourceType() == SERVER){
					tmpImpl.addEntry(targetAclOwner,pGroup.createAclEntryImpl(group, SSData));
				}
				break;
			default:
				break;
			}
		}
		
		Vector parentGroupNames = group.getParentGroupNames();
		int size = parentGroupNames == null ? 0 : parentGroupNames.size();
		
		BaseGroup tmpGroup;
		for(int i=0;i<size;i++){
			tmpGroup = SSData.getGroup((String)parentGroupNames.elementAt(i));
			if(tmpGroup != null) addGroupEntries(targetAclOwner,tmpImpl,tmpGroup, SSData, principalType);
		}

		Vector parentRoleNames = group.getRoleNames();
		size = parentRoleNames == null ? 0 : parentRoleNames.size();
		
		BaseRole tmpRole;
		for(int i=0;i<size;i++){
			tmpRole = SSData.getRole((String)parentRoleNames.elementAt(i));
			if(tmpRole != null) addRoleEntries(targetAclOwner,tmpImpl,tmpRole, SSData, principalType);
		}
	}
	
	/**
	 * Adds the role's own entry under the same type rule, then recurses through SSData's parent
	 * roles.
	 */
	private void addRoleEntries(Principal targetAclOwner
			,JAclImpl tmpImpl
			,BaseRole role
			,SecurityData SSData
			, int principalType)
		throws NotOwnerException{
		
		JetAclEntry pRole;
		
		pRole = (JetAclEntry)roleEntries.get(role.getName());
		if(pRole != null){
			switch(principalType){
			case ALL:
				tmpImpl.addEntry(targetAclOwner,pRole.createAclEntryImpl(role, SSData));
				break;
			case SERVER:
				if(pRole.getPrincipal().getSourceType() == SERVER){
					tmpImpl.addEntry(targetAclOwner,pRole.createAclEntryImpl(role, SSData));
				}
				break;
			default:
				break;
			}
		}

		Vector parentRoleNames = role.getParentRoleNames();
		int size = parentRoleNames == null ? 0 : parentRoleNames.size();
		
		BaseRole tmpRole;
		for(int i=0;i<size;i++){
			tmpRole = SSData.getRole((String)parentRoleNames.elementAt(i));
			if(tmpRole != null) addRoleEntries(targetAclOwner,tmpImpl,tmpRole, SSData, principalType);
		}
	}
	
	/** Return the entries of user-defined parent roles of a server-defined user, or null */
	private Vector getUserDefinedRoleEntries(String userName){
		JetAclEntry pUser;

		JetUser jetUser;
		pUser = (JetAclEntry)userEntries.get(userName);
		if(pUser == null){
			return null;
		}else{
			jetUser = (JetUser)pUser.getPrincipal();
			if(jetUser.getSourceType() != SERVER){
				return null;
			}
		}
		
		Vector result = new Vector();

		Vector parentRoleNames = jetUser.getParentRoleNames();
		int size = parentRoleNames == null ? 0 : parentRoleNames.size();
		JetAclEntry jetRoleEntry;

		for(int j = 0;j < size;j++){
			jetRoleEntry = (JetAclEntry)roleEntries.get((String)parentRoleNames.elementAt(j));
			if(jetRoleEntry != null && ((JetRole)jetRoleEntry.getPrincipal()).getSourceType() == USERDEFINED){
				result.add(jetRoleEntry);
			}
		}
		
		return result;
	}
	
	/** set Acl name space*/
	public void setNamingTable(Hashtable namingTable){
		this.namingTable = namingTable;
	}
	
	/** return Acl name space*/
	public Hashtable getNamingTable(){
		return namingTable;
	}
	
	/** set naming count table*/
	public void setNamingCount(Hashtable namingCount){
		this.namingCount = namingCount;
	}
	
	/** gets naming count table*/
	public Hashtable getNamingCount(){
		if (namingCount == null)
			namingCount = new Hashtable();
		return namingCount;
	}
	
	/**
	 * Empties the naming table, then calls delete on every object the tree iterator yields from
	 * this list.
	 */
	public void clearMem(){
		namingTable.clear();
		
		JetObject tObject;
		TreeIterater iter = new TreeIterater(this,true);
		while((tObject = (JetObject)iter.next()) != null){
			tObject.delete();
		}
	}
	
	public synchronized int getRefCount(){
		return refCount;
	}
	
	public synchronized void refer(){
		refCount++;
	}
	
	/**
	 * Each call that finds the count at zero while not cached clears memory again, including
	 * repeated calls after the count has reached zero.
	 */
	public synchronized void free(){
		if(refCount > 0)refCount--;
		if(!cached && refCount == 0){
			clearMem();
		}
	}
	
	public void setCached(boolean isCached){
		this.cached = isCached;
	}
	
	public boolean isCached(){
		return cached;
	}
	
	public void setVersion(int version){
		this.version = version;
	}
	
	public int getVersion(){
		return version;
	}

	/**
	 * export the Acl to the XML formatted file
	 * @param acl acl
	 * @param xmlFileName file path
	 */
	public static void exportToXML(JetAcl acl, String xmlFileName) 
			throws ACLException{
		// Any exception during export is rethrown as an ACLException carrying only its message.
		try{
			ObjectToXML o2x = new ObjectToXML(acl, xmlFileName);
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
	}
	
	/**
	 * Load in the XML formatted file to the Acl
	 * @param fileName xml file path
	 * @return the loaded Acl
	 */
	public static JetAcl importXML(String fileName)
			throws ACLException{
		JetAcl tmpAcl = null;
		
		try{
			// A file holding some other type fails the cast, and that exception is rethrown as an
			// ACLException like any read error.
			tmpAcl =(JetAcl)XMLToObject.toObject(fileName);
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
		return tmpAcl;
	}
	
	/**
	 * import txt formatted acl
	 * @param fileName .txt format ACL
	 * @return ACL
	 */
	public static JetAcl importTxt(String fileName)
			throws ACLException{
		JetAcl tmpAcl = null;
		
		try{
			tmpAcl = AclTextReader.readAcl(fileName);
		}catch(Exception e){
			throw new ACLException(e.getMessage());
		}
		return tmpAcl;
	}
	
	// Compare whether this Acl and the given Acl are the same
	public boolean equalsTo(JetAcl aclTmp){
		// These three tables belong to aclTmp, the list being compared against, not to this one.
		Hashtable thisUserEntries = aclTmp.getUserEntries();
		Hashtable thisRoleEntries = aclTmp.getRoleEntries();
		Hashtable thisGroupEntries = aclTmp.getGroupEntries();
		
		// compare whether two RLS and CLS consistent
		if((!(this.isValidRLS() == aclTmp.isValidRLS()))
				|| (!(this.isValidCLS() == aclTmp.isValidCLS()))){
			return false;
		}
		
		// Compare whether the number of entries equal
		if(!((this.userEntries.size() == thisUserEntries.size()) 
				&& (this.roleEntries.size() == thisRoleEntries.size()) 
				&& (this.groupEntries.size() == thisGroupEntries.size()))){
			return false;
		}
		
		String key;
		Iterator it;
		JetAclEntry thisEntry;
		JetAclEntry thatEntry;
		
		// Compare each acl entry 
		it = this.userEntries.keySet().iterator();
		while (it.hasNext()) {
			key = (String)it.next();
			thisEntry = (JetAclEntry)this.userEntries.get(key);
			thatEntry = (JetAclEntry)thisUserEntries.get(key);
			// Each entry pair is compared by JetAclEntry.equalsTo; a key missing on the other side
			// fails at once.
			if ((thatEntry == null) || !thisEntry.equalsTo(thatEntry)) {
				return false;
			}
		}
		
		it = this.groupEntries.keySet().iterator();
		while (it.hasNext()) {
			key = (String)it.next();
			thisEntry = (JetAclEntry)this.groupEntries.get(key);
			thatEntry = (JetAclEntry)thisGroupEntries.get(key);
			if ((thatEntry == null) || !thisEntry.equalsTo(thatEntry)) {
				return false;
			}
		}
		
		it = this.roleEntries.keySet().iterator();
		while (it.hasNext()) {
			key = (String)it.next();
			thisEntry = (JetAclEntry)this.roleEntries.get(key);
			thatEntry = (JetAclEntry)thisRoleEntries.get(key);
			if ((thatEntry == null) || !thisEntry.equalsTo(thatEntry)) {
				return false;
			}
		}
		return true;
	}
	
	
	/**
	 * Maps the two flag property names to slots 0 and 1 in insertion order; it is static and
	 * returned directly, so every instance shares it.
	 */
	private static final HashMap indecialMap;

	static{
		indecialMap = new HashMap(2);
		int i=0;
		indecialMap.put("IsValidCLS",new Integer(i++)); // int[0]
		indecialMap.put("IsNotValidRLS",new Integer(i++)); // int[1]
	}

	public HashMap getIndecialMap(){
		return indecialMap;
	}
	
	private void initProperties(){
		// These names must match the keys registered in the index map.
		notValidRls = new JetBoolean(this, "IsNotValidRLS");
		validCls = new JetBoolean(this, "IsValidCLS");
	}
}
