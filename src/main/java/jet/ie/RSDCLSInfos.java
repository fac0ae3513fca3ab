/*
 * Keeps per-report class-level settings in a Hashtable keyed by a composite string, and writes
 * that table to a stream and reads it back. load reads a count and then, for each entry, a key,
 * two flags and a list of field names. It builds a CLSInfo from them and adds it to the current
 * table. save writes the same layout from whatever table setSrc or load left. getClsInfo builds
 * the lookup key from a report index and an id, and clear empties the table and then drops it.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class RSDCLSInfos implements RSDObject
{
    /**
     * Starts as an empty table so load can add to it directly. clear sets it to null, after which
     * getClsInfo returns a fresh CLSInfo and load ends in a VersionException.
     */
    private Hashtable clsInfos = new Hashtable();

    public RSDCLSInfos()
    {
    }

    public Object getSrc()
    {
        return clsInfos;
    }

    public boolean manage() throws VersionException
    {
        return false;
    }

    public void setSrc(Object obj)
    {
        clsInfos = (Hashtable) obj;
    }

    public Object load(DataInput in) throws VersionException
    {
        try
        {
            String temp;
            CLSInfo clsInfo;
            int size = in.readInt();
            int length;
            for (int i = 0; i < size; ++i)
            {
                temp = in.readUTF();
                clsInfo = new CLSInfo();
                clsInfo.setDoCls(in.readBoolean());
                clsInfo.setDenyAll(in.readBoolean());
                length = in.readInt();
                // A negative count is rejected, so a damaged stream surfaces as a VersionException
                // instead of an empty field list.
                if (length < 0)
                    throw new IOException("Invalid field count: " + length);
                List deniedList = new ArrayList();
                for (int j = 0; j < length; ++j)
                {
                    deniedList.add(in.readUTF());
                }
                String[] deniedFlds = (String[]) deniedList.toArray(new String[deniedList.size()]);
                clsInfo.setDeniedFld(deniedFlds);
                // A key that is already present is replaced by the later entry.
                clsInfos.put(temp, clsInfo);
            }
            return clsInfos;
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }
    }

    public void save(DataOutputStream out) throws VersionException
    {
        try
        {
            String temp;
            CLSInfo clsInfo;
            Enumeration en = clsInfos.keys();
            out.writeInt(clsInfos.size());
            while (en.hasMoreElements())
            {
                temp = (String) en.nextElement();
                out.writeUTF(temp);
                clsInfo = (CLSInfo) clsInfos.get(temp);
                out.writeBoolean(clsInfo.isDoCls());
                out.writeBoolean(clsInfo.isDenyAll());
                String[] deniedFlds = clsInfo.getDeniedFld();
                // A null field array is written as a count of zero, so load gives back an empty
                // array rather than null.
                out.writeInt(deniedFlds == null ? 0 : deniedFlds.length);
                if (deniedFlds != null)
                {
                    for (int i = 0; i < deniedFlds.length; ++i)
                    {
                        out.writeUTF(deniedFlds[i]);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            throw new VersionException(ex);
        }
    }

    /**
     * Looks up the CLS info by report index and id; the key is index + id + id length.
     */
    public CLSInfo getClsInfo(int reportIndex, String id)
    {
        if (clsInfos == null)
            return new CLSInfo();

        StringBuffer buffer = new StringBuffer();
        // Example: report index 3 and id "ab" give the key "3ab2". A key with no entry returns
        // null.
        buffer.append(reportIndex).append(id).append(id.length());
        return (CLSInfo) clsInfos.get(buffer.toString());
    }

    public void clear()
    {
        if (clsInfos != null)
        {
            clsInfos.clear();
            clsInfos = null;
        }
    }

}
