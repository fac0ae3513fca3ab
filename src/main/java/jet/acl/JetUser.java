/*
 * Holds a user's name, email, title, admin flag, source, role names and SC group names as
 * JetString, JetBoolean and JetVector properties. Each is registered in initFields under a key
 * from the static index map. Role and group lists are edited through AclTools helpers. As in
 * JetRole, the integer source type lives in a plain field that setSourceType mirrors into the
 * stored source name and afterInit rebuilds from it. clone replays each setter onto a new user,
 * and equalsTo compares every field, comparing the lists through their string forms.
 */
package jet.acl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser
{
	private JetString userName;
	private JetString email;
	private JetString title;
	private JetString sourceName;
	private JetVector roles;
	private JetVector groups;
	private JetBoolean admin;
	/**
	 * Starts at -1 until setSourceType or afterInit sets it.
	 */
	private int sourceType = -1 ;

	public JetVector getPropertyRoles()
	{
		return roles;
	}
	public JetVector getGroupsProperty()
	{
		return groups;
	}
	public String getName()
	{
		return userName.get();
	}
	public void setName(String name)
	{
		userName.set(name);
	}


	public String getEmail()
	{
		return email.get();
	}
	public void setEmail(String eml)
	{
		email.set(eml);
	}

	/**
	 * A user's parent roles are kept in the roles list, which getRoles, getParentRoleNames and
	 * setRoles also use.
	 */
	public void addParentRole(String str)
	{
		AclTools.addString(roles, str);
	}
	public void removeParentRole(String str)
	{
		AclTools.removeString(roles, str);
	}

	public boolean isHaveParentRole(String str)
	{
		return AclTools.isHaveString(roles, str);
	}

	public Vector getParentRoleNames()
	{
		return (Vector)roles.get();
	}

	public int getParentRolesCount()
	{
		// Counts directly from the stored Vector and gives 0 when it is null.
		Vector vecs = (Vector)(roles.get());
		return (vecs == null) ? 0 : vecs.size();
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

	public boolean isHaveGroup(String groupName)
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
		boolean ret = false ;
		// True only for source code 1.
		if(getSourceType() == SERVER_SOURCE)
		{
			ret = true ;
		}
		return ret ;
	}
	public String getTitle()
	{
		return title.get();
	}
	public void setTitle(String ti)
	{
		title.set(ti);
	}
	/**
	 * 获得来源类型
	 */
	public int getSourceType()
	{
		return sourceType ;
	}
	/**
	 * 设置来源类型
	 */
	public void setSourceType(int st)
	{
		// Writes the matching name into sourceName: 1 gives "Server", 2 gives "UserDefined", and
		// any other code gives an empty name.
		sourceType = st ;
		sourceName.set(getSourceName(sourceType));
	}
	public boolean isAdmin()
	{
		return admin.get();
	}
	public void setAdmin(boolean isAdmin)
	{
		admin.set(isAdmin);
	}
	public Vector getRoles()
	{
		return (Vector)roles.get();
	}
	public void setRoles(Vector parentRoleNames)
	{
		AclTools.setStrings(roles, parentRoleNames);
	}
	public Vector getGroups()
	{
		return (Vector)groups.get();
	}
	public void setGroups(Vector groupNames)
	{
		AclTools.setStrings(groups, groupNames);
	}

	public  String getInstancePrefix()
	{
		return "User";
	}

	public void afterInit()
	{
		super.afterInit();
		// Rebuilds the code from the stored name, and an unrecognised name leaves -1.
		sourceType = getSourceType(sourceName.get());
	}

	public  Object clone()
	{
		// Copies each value through its setter, so setSourceType regenerates the source name and
		// the lists pass through AclTools.setStrings.
		JetUser clonedUser = new JetUser();
		clonedUser.setName(getName());
		clonedUser.setEmail(getEmail());
		clonedUser.setTitle(getTitle());

		clonedUser.setSourceType(getSourceType());
		clonedUser.setAdmin(isAdmin());
		clonedUser.setRoles(getRoles());
		clonedUser.setGroups(getGroups());
		return clonedUser;
	}
	public JetUser copy()
	{
		return (JetUser)clone();
	}

	/**
	 * 比较两个用户是否相等
	 */
	public boolean equalsTo(JetPrincipal user)
	{
		if(!(user instanceof JetUser))
		{
			return false ;
		}
		// Name, email and title are compared by calling equals on this user's values, so a null in
		// any of them here throws. The role and group lists are compared by their toString forms.
		if(isAdmin() == ((JetUser)user).isAdmin() &&
				getName().equals(((JetUser)user).getName()) &&
				getEmail().equals(((JetUser)user).getEmail()) &&
				getSourceType() == ((JetUser)user).getSourceType()&&
				getTitle().equals(((JetUser)user).getTitle()) &&
				roles.toString().equals(((JetUser)user).getPropertyRoles().toString()) &&
			getGroupsProperty().toString().equals(((JetUser)user).getGroupsProperty().toString()))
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
		indexMap.put("Email", new Integer(idx ++));
		indexMap.put("Roles", new Integer(idx ++));
		indexMap.put("IsReportAdmin", new Integer(idx ++));
		indexMap.put("Title", new Integer(idx ++));
		indexMap.put("UserName", new Integer(idx ++));
		indexMap.put("Groups", new Integer(idx ++));

		indexMap.put("SourceName", new Integer(idx ++));
	}
	public HashMap getIndecialMap()
	{
		return indexMap;
	}

	private void initFields()
	{
		userName = new JetString(this, "UserName");
		email = new JetString(this, "Email");
		title = new JetString(this, "Title");
		sourceName = new JetString(this, "SourceName");
		roles = new JetVector(this, "Roles");
		groups = new JetVector(this, "Groups");
		admin = new JetBoolean(this, "IsReportAdmin");
	}

	public JetUser()
	{
		super();
		initFields();
	}
}
