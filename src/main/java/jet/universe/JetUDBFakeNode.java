/*
 * Represents a tree node that holds only name, description and type string properties and is
 * located through its parent folder. Its locator is the parent JetUDBFolder's locator, a slash and
 * the name, and toString returns the same text. Property metadata is created lazily and is not
 * serialized, and a static map assigns each property name an index.
 */
package jet.universe;

import java.util.HashMap;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUDBFakeNode extends JetUTreeNode implements JetUDocNode
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	public JetString type = new JetString(this, "Type");

	transient ObjectInfo objectInfo = null;

	public JetUDBFakeNode()
	{
		super();
	}

	public JetUDBFakeNode(String name, String description)
	{
		this();
		setName(name);
		setDesc(description);
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String name)
	{
		this.name.set(name);
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String description)
	{
		desc.set(description);
	}

	public String getType()
	{
		return type.get();
	}

	public void setType(String type)
	{
		this.type.set(type);
	}

	public boolean isMatch(String pattern, boolean caseSensitive)
	{
		return WildcardMatcher.matchWildcard(getName(), pattern, caseSensitive);
	}

	protected void createObjectInfo()
	{
		objectInfo = new ObjectInfo(this, null);
	}

	public ObjectInfo getObjectInfo()
	{
		// Built on first request; because objectInfo is transient, it is rebuilt here after
		// deserialization.
		if (objectInfo == null)
			createObjectInfo();
		return objectInfo;
	}

	public boolean containsReports()
	{
		return true;
	}

	public boolean delete(boolean bAutoCommit) throws SecurityException
	{
		// Performs no deletion and reports success whatever bAutoCommit is.
		return true;
	}

	public String getPath()
	{
		// Casts the parent, so the node must sit under a JetUDBFolder before getPath, getLocator
		// or toString is called.
		return ((JetUDBFolder) getParent()).getLocator();
	}

	public String getLocator()
	{
		// For a parent locator "/a" and name "b", the result is "/a/b".
		return getPath() + "/" + getName();
	}

	public String toString()
	{
		return getLocator();
	}

	public String getInstancePrefix()
	{
		return "DBFakeNode";
	}

	/**
	 * Shared by all instances and returned directly by getIndecialMap, so a change made through
	 * that map affects every node.
	 */
	private static final HashMap indecialMap = new HashMap(3);
	static
	{
		indecialMap.put("Type", new Integer(0));
		indecialMap.put("Description", new Integer(1));
		indecialMap.put("Name", new Integer(2));
	}

	public HashMap getIndecialMap()
	{
		return indecialMap;
	}
}
