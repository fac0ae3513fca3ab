/*
 * Keeps a table from composite string keys to JFieldValueNLSManager objects and moves it to and
 * from a data stream. save writes all managers as one length-prefixed block built by
 * JFieldValueNLSManager.writeFieldValueNLSManager, followed by the key count and each key as a UTF
 * string. load reads that layout back and pairs the i-th key with the i-th decoded manager. The
 * pairing therefore depends on values() and keys() of the saved table walking the entries in the
 * same order, and any failure in either direction is wrapped in VersionException.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.util.JFieldValueNLSManager;

public class RSDNlsManager implements RSDObject 
{
	private Hashtable managers;

	public Object getSrc()
	{
		return managers;
	}
	
	public Object load(DataInput in) throws VersionException
	{
		try
		{
			int buffSize = in.readInt();
			// A negative length is rejected before any bytes are read.
			if(buffSize < 0)
				throw new IOException("Invalid buffer size: " + buffSize);
			byte[] buff = readBytes(in, buffSize);
	
			JFieldValueNLSManager[] mgrs = JFieldValueNLSManager.readFieldValueNLSManager(new
				ByteArrayInputStream(buff));
	
			// load adds to an existing table instead of replacing it, so entries from setSrc or an
			// earlier load stay unless a key repeats.
			if(managers == null)
				managers = new Hashtable();
			int size = in.readInt();
			// The key count may not exceed the number of decoded managers, which keeps mgrs[i] in
			// range; with fewer keys than managers, the extra managers get no key.
			if(mgrs == null || size > mgrs.length)
				throw new IOException("Invalid key count: " + size);
			for(int i = 0; i < size; i ++)
			{
				String key = in.readUTF();
				managers.put(key,mgrs[i]);
			}
	
			return managers;
		}
		catch(Exception e)
		{
			throw new VersionException(e);
		}
	}

	/**
	 * Reads exactly length bytes in chunks of at most 8192, so memory grows with the data actually
	 * present rather than with the declared size; e.g. length 20000 reads 8192, 8192, then 3616. A
	 * stream that ends early makes readFully throw, and length 0 gives an empty array.
	 */
	private static byte[] readBytes(DataInput in, int length) throws IOException
	{
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while(remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public JFieldValueNLSManager getNLSManager(String group,String table)
	{
		if(managers != null)
		{
			// Each part is prefixed by its length, e.g. group "ab" and table "c" give "2ab1c", so
			// ("a","bc") and ("ab","c") produce different keys.
			String key = group.length() + group + table.length() + table;
			return (JFieldValueNLSManager)managers.get(key);
		}
		return null;
	}

	public boolean manage() throws VersionException
	{
		return false;
	}

    public void save(DataOutputStream out) throws VersionException
    {
		try
		{
			// Needs a non-null table from setSrc or load; otherwise the NullPointerException
			// surfaces as a VersionException.
			Collection values = managers.values();
			ByteArrayOutputStream buff = new ByteArrayOutputStream();
			JFieldValueNLSManager[] mgrs = new JFieldValueNLSManager[values.size()];
			values.toArray(mgrs);
			JFieldValueNLSManager.writeFieldValueNLSManager(mgrs,buff);

			out.writeInt(buff.size());
			out.write(buff.toByteArray());

			Enumeration keys = managers.keys();
			out.writeInt(managers.size());
			while(keys.hasMoreElements())
			{
				out.writeUTF((String)keys.nextElement());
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
		managers = (Hashtable)src;
	}

	public void clear()
	{
		if(managers != null)
		{
			managers.clear();
			// After clear, getNLSManager returns null and save fails until setSrc or load supplies
			// a table again.
			managers = null;
		}
	}
}
