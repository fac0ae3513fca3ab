/*
 * Maps integer ids to arrays of permission names and writes or reads them as an entry count
 * followed by, for each entry, the id, the name count and each name in UTF form. load adds to the
 * current table, so repeated ids are overwritten and other entries kept.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class RSDPermissions implements RSDObject 
{
	private Hashtable permissions;

	public RSDPermissions()
	{
		// Starts with an empty table so load works without a prior setSrc.
		permissions = new Hashtable();
	}

	public Object getSrc()
	{
		return permissions;
	}
	
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			// A negative entry count skips the loop and returns the table unchanged.
			int size = in.readInt();
			for(int i = 0; i < size; i ++)
			{
				int id = in.readInt();
				int nameSize = in.readInt();
				if(nameSize < 0)
					throw new IOException("Invalid name count: " + nameSize);
				// The capacity is capped at 64 so a large declared count does not preallocate; the
				// list grows only as names are actually read.
				ArrayList nameList = new ArrayList(Math.min(nameSize, 64));
				for(int j = 0; j < nameSize; j ++)
				{
					nameList.add(in.readUTF());
				}
				String[] names = (String[])nameList.toArray(new String[nameList.size()]);
				permissions.put(new Integer(id),names);
			}

			return permissions;
		}
		catch(Exception e)
		{
			throw new VersionException(e);
		}
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

    public void save(DataOutputStream out) throws VersionException
    {
		try
		{
			Enumeration keys = permissions.keys();

			out.writeInt(permissions.size());
			while(keys.hasMoreElements())
			{
				Integer key = (Integer)keys.nextElement();
				// The Integer key is unboxed and written as a plain int, matching readInt in load.
				out.writeInt(key);

				String[] names = (String[])permissions.get(key);
				out.writeInt(names.length);
				for(int i = 0; i < names.length; i ++)
				{
					out.writeUTF(names[i]);
				}
			}
		}
		catch(Exception e)
		{
			throw new VersionException(e);
		}
    }

	/**
	 * 设置对象的源.
	 * @param src 对象的源.
	 */
	public void setSrc(Object src)
	{
		permissions = (Hashtable)src;
	}

	public String[] getPermissionNames(int id)
	{
		if(permissions != null)
		{
			return (String[])permissions.get(new Integer(id));
		}
		return null;
	}

	public void clear()
	{
		if(permissions != null)
		{
			permissions.clear();
			// Once the table is null, getPermissionNames returns null, and both load and save fail
			// with VersionException until setSrc supplies a new table.
			permissions = null;
		}
	}

}
