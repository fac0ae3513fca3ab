package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * The root of the folders (JetUDBFolder) in which a connection's resources are shown.
 */
public class JetUFolderTree extends JetUTree implements JetUDocNode
{
	public JetString name = new JetString(this, "Name");

	private transient ObjectInfo objectInfo = null;

	public JetUFolderTree()
	{
		super();
	}

	public JetUFolderTree(String name)
	{
		super();
		this.name.set(name);
	}

	public JetUFolderTree getFolderTree()
	{
		return this;
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String s)
	{
		name.set(s);
	}

	public ObjectInfo getObjectInfo()
	{
		if (objectInfo == null)
			objectInfo = new ObjectInfo(this, null);
		return objectInfo;
	}

	public boolean containsReports()
	{
		return false;
	}

	/**
	 * The root's locator is the path separator alone.
	 */
	public String getLocator()
	{
		return pathSeparator;
	}

	public boolean isMatch(String pattern, boolean caseSensitive)
	{
		return WildcardMatcher.matchWildcard(getName(), pattern, caseSensitive);
	}

	/**
	 * The folder tree of a connection is removed with the connection only.
	 */
	public boolean delete(boolean removeFile)
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "FolderTree";
	}
}
