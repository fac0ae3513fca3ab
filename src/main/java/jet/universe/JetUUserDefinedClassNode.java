package jet.universe;

import java.io.File;

import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.WriteFailureException;

/**
 * A class derived by the user from a built-in or user class. Its instance is kept in a .jcls file
 * in the catalog's folder.
 */
public class JetUUserDefinedClassNode extends JetUClassTreeNode
{
	public JetUUserDefinedClassNode()
	{
		super();
	}

	public JetUUserDefinedClassNode(String name, String desc)
	{
		super(name, desc);
	}

	/**
	 * The catalog's folder, with a separator at its end.
	 */
	public String getPath()
	{
		// With no folder known, the empty string is returned.
		String path = getUnvPath();
		if (path == null)
			return "";
		// An empty folder stays empty, so the file name is taken relative to the working folder.
		return path.length() == 0 || path.endsWith(File.separator) ? path : path + File.separator;
	}

	public void setInstance(JetObject instance)
	{
		// Null clears the instance, and saveInstance then fails.
		objInfo = instance == null ? null : new jet.JetObjInspector.ObjectInfo(instance, null);
	}

	/**
	 * Writes the instance to this class's .jcls file; on failure the reason is appended.
	 */
	public boolean saveInstance(StringBuffer errorReason)
	{
		if (objInfo == null || objInfo.getObject() == null)
		{
			// With no instance to write, the reason given is only this node's name.
			errorReason.append(getName());
			return false;
		}
		try
		{
			// The file is the folder, the class name and extCls joined with nothing between them.
			LoaderNoCache.save(objInfo.getObject(), (String) null, getPath() + getName() + extCls);
			return true;
		}
		catch (WriteFailureException e)
		{
			errorReason.append(e.getMessage());
			return false;
		}
	}

	public String getInstancePrefix()
	{
		return "UserDefinedClass";
	}
}
