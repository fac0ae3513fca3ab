/*
 * Holds a role's name, admin flag, source and four name lists: users, parent roles, sub-roles and
 * SC group names. Each is a JetString, JetBoolean or JetVector created in initFields under a key
 * from the static index map. The list edits and queries go through AclTools helpers on those
 * JetVector properties. The integer source type lives in a plain field; setSourceType mirrors it
 * into the stored source name, and afterInit rebuilds it from that name after loading. clone
 * replays every setter onto a new role, and equalsTo compares every field.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

public class JetRole extends JetPrincipal implements BaseRole, Cloneable
{
	private JetString roleName;
	private JetString sourceName;
	private JetVector users;
	private JetVector parentRoles;
	private JetVector subRoles;
	private JetVector groups;
	private JetBoolean adminRole;
	/**
	 * Starts at -1, which getSourceName turns into an empty name, until setSourceType or afterInit
	 * replaces it.
	 */
	private int sourceType = -1 ;


	public void setUsers(Vector subName)
	{
		// Replaces the whole list through AclTools.setStrings, the same helper the other three
		// list setters use.
		AclTools.setStrings(users, subName);
	}
	public Vector getUsers()
	{
		return (Vector)users.get();
	}
	public void setParentRoles(Vector parentRolesVec)
	{
		AclTools.setStrings(parentRoles, parentRolesVec);
	}
	public Vector getParentRoles()
	{
		return (Vector)(parentRoles.get());
	}
	public void setSubRoles(Vector sub)
	{
		AclTools.setStrings(subRoles, sub);
	}
	public Vector getSubRoles()
	{
		return (Vector)(subRoles.get());
	}
	public void setGroups(Vector groupVec)
	{
		AclTools.setStrings(groups, groupVec);
	}
	public Vector getGroups()
	{
		return (Vector)(groups.get());
	}
	public boolean isAdminRole()
	{
		return adminRole.get();
	}
	public void setAdminRole(boolean admin)
	{
		adminRole.set(admin);
	}

	public JetVector getPropertyUsers()
	{
		return users;
	}
	public JetVector getPropertyParentRoles()
	{
		return parentRoles;
	}
	public JetVector getPropertySubRoles()
	{
		return subRoles;
	}
	public JetVector getGroupsProperty()
	{
		return groups;
	}

	public String getName()
	{
		return roleName.get();
	}
	public void setName(String  name)
	{
		roleName.set(name);
	}

	/**
	 * Returns the same value as getParentRoles, since both read the parentRoles property.
	 */
	public Vector getParentRoleNames()
	{
		return (Vector)parentRoles.get();
	}
	public boolean isHaveParentRole(String act)
	{
		return AclTools.isHaveString(parentRoles, act);
	}
	public void addParentRole(String act)
	{
		AclTools.addString(parentRoles, act);
	}

	public void removeParentRole(String act)
	{
		AclTools.removeString(parentRoles, act);
	}
	public void addSubRole(String act)
	{
		AclTools.addString(subRoles, act);
	}

	public void removeSubRole(String act)
	{
		AclTools.removeString(subRoles, act);
	}
	public boolean isHaveSubRole(String act)
	{
		return AclTools.isHaveString(subRoles, act);
	}

	public Vector getSubRoleNames()
	{
		return (Vector)subRoles.get();
	}

	public void addSubUser(String act)
	{
		AclTools.addString(users, act);
	}
	public void removeSubUser(String act)
	{
		AclTools.removeString(users, act);
	}

	public boolean isHaveSubUser(String act)
	{
		return AclTools.isHaveString(users, act);
	}

	public Vector getSubUserNames()
	{
		return (Vector)users.get();
	}
	/**
	 * Counts through AclTools.getLength, as the sub-user, sub-role and group counts do.
	 */
	public int getParentRolesCount()
	{
		return AclTools.getLength(parentRoles);
	}
	public int getSubUsersCount()
	{
		return AclTools.getLength(users);
	}
	public int getSubRolesCount()
	{
		return AclTools.getLength(subRoles);
	}


	/**
	 * 加入某个新的组名来增加新的SC组
	 */
	public void addGroup(String groupName)
	{
		AclTools.addString(groups, groupName);
	}

	public void removeGroup(String groupName)
	{
		AclTools.removeString(groups, groupName);
	}

	public boolean isHaveSubGroup(String groupName)
	{
		return AclTools.isHaveString(groups, groupName);
	}

	public Vector getGroupNames()
	{
		return (Vector)groups.get();
	}
    public int getGroupsCount()
   {
      return AclTools.getLength(groups);
   }

	public boolean isFromServer()
	{
		// True only for source code 1.
		return (getSourceType() == SERVER_SOURCE);
	}
	public int getSourceType()
	{
		return sourceType ;
	}
	public void setSourceType(int st)
	{
		// Keeps both forms in step. setSourceType(1) stores 1 and writes "Server", while 5 stores
		// 5 and writes an empty name, which afterInit would later read back as -1.
		sourceType = st ;
		sourceName.set(getSourceName(sourceType));
	}

	public  String getInstancePrefix()
	{
		return "Role";
	}

	//  根据保存的来源名称恢复来源类型
	public void afterInit()
	{
		super.afterInit();
		// A stored name that is not recognised leaves sourceType at -1.
		sourceType = getSourceType(sourceName.get());
	}

	public  Object clone()
	{
		// Each value is copied through its setter, so the source name is regenerated by
		// setSourceType and each list passes through AclTools.setStrings.
		JetRole clonedRole = new JetRole();
		clonedRole.setName(getName());
		clonedRole.setSourceType(getSourceType());
		clonedRole.setUsers(getUsers());
		clonedRole.setParentRoles(getParentRoles());
		clonedRole.setSubRoles(getSubRoles());
		clonedRole.setAdminRole(isAdminRole());
		clonedRole.setGroups(getGroups());

		return clonedRole;
	}

	public JetRole copy()
	{
		return (JetRole)clone();
	}


	/**
	 * 两个主题是否相等
	 */
	public boolean equalsTo(JetPrincipal user)
	{
		if(!(user instanceof JetRole))
		{
			return false ;
		}
		// Compares the admin flag, the source code and the name, then each of the four list
		// properties by its toString form. The name comparison calls equals on this role's name.
		if(isAdminRole() == ((JetRole)user).isAdminRole() &&
				getSourceType() == ((JetRole)user).getSourceType()&&
				getName().equals(((JetRole)user).getName()) &&
				getPropertyUsers().toString().equals(((JetRole)user).getPropertyUsers().toString()) &&
				getPropertyParentRoles().toString().equals(((JetRole)user).getPropertyParentRoles().toString()) &&
				getGroupsProperty().toString().equals(((JetRole)user).getGroupsProperty().toString()) &&
				getPropertySubRoles().toString().equals(((JetRole)user).getPropertySubRoles().toString()))
		{
			return true ;
		}
		else
		{
			return false ;
		}
	}

	/**
	 * Seven keys are numbered 0 to 6 in insertion order, and each matches a property name passed
	 * in initFields.
	 */
	private static final HashMap indexMap = new HashMap(7);
	static
	{
		int idx = 0 ;
		indexMap.put("IsReportAdminRole", new Integer(idx ++));
		indexMap.put("ParentRoles", new Integer(idx ++));
		indexMap.put("SubRoles", new Integer(idx ++));

		indexMap.put("RoleName", new Integer(idx ++));
		indexMap.put("Groups", new Integer(idx ++));
		indexMap.put("Users", new Integer(idx ++));

		indexMap.put("SourceName", new Integer(idx ++));
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		roleName = new JetString(this, "RoleName");
		sourceName = new JetString(this, "SourceName");
		users = new JetVector(this, "Users");
		parentRoles = new JetVector(this, "ParentRoles");
		subRoles = new JetVector(this, "SubRoles");
		groups = new JetVector(this, "Groups");
		adminRole = new JetBoolean(this, "IsReportAdminRole");
	}

	/**
	 * The properties are built in initFields only after the superclass constructor returns.
	 */
	public JetRole()
	{
		super();
		initFields();
	}
}
