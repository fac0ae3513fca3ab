/*
 * Writes a Vector of RSDRptInfo records to a stream and reads it back; each record links a report
 * position to a sub-report set index. save writes a leading flag that is true when there is no
 * Vector, then a count and five fields per record in a fixed order. load reads the same order,
 * rebuilds the records and keeps the Vector for getSrc. manage does nothing and returns false.
 */
package jet.ie;

import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class RSDIndexInfo implements RSDObject
{
    private Vector indexInfo;

    public RSDIndexInfo()
    {
    }

    public void setSrc(Object obj)
    {
        indexInfo = (Vector) obj;
    }

    public Object getSrc()
    {
        return indexInfo;
    }

    public void save(DataOutputStream out) throws VersionException
    {
        try
        {
            // A true flag stands for a null Vector, which load turns back into null rather than
            // into an empty Vector.
            if (indexInfo == null)
            {
                out.writeBoolean(true);
                return;
            }
            else
                out.writeBoolean(false);

            out.writeInt(indexInfo.size());
            for (int i = 0; i < indexInfo.size(); ++i)
            {
                RSDRptInfo info = (RSDRptInfo) indexInfo.get(i);
                // The field order must match the read order in load: pIndex, view name, report
                // name, id, then sIndex.
                out.writeInt(info.getPIndex());
                out.writeUTF(info.getViewName());
                out.writeUTF(info.getRptName());
                out.writeUTF(info.getId());
                out.writeInt(info.getSIndex());
            }
        }
        catch (IOException ex)
        {
            throw new VersionException(ex);
        }
    }

    public Object load(DataInput in) throws VersionException
    {
        try
        {
            boolean isBlank = in.readBoolean();
            if (isBlank)
            {
                indexInfo = null;
                return null;
            }
            indexInfo = new Vector();
            // A negative count skips the loop and leaves an empty Vector.
            int size = in.readInt();
            for (int i = 0; i < size; ++i)
            {
                int pIndex = in.readInt();
                String viewName = in.readUTF();
                String rptName = in.readUTF();
                String id = in.readUTF();
                int sIndex = in.readInt();
                RSDRptInfo info = new RSDRptInfo(pIndex, viewName, rptName, id, sIndex);
                indexInfo.add(info);
            }
        }
        catch (IOException ex)
        {
            throw new VersionException(ex);
        }
        return indexInfo;
    }

    public boolean manage() throws VersionException
    {
        return false;
    }

    public void clear()
    {
        if (indexInfo != null)
        {
            // The Vector handed in through setSrc is the one emptied here, because this class
            // keeps that reference rather than a copy.
            indexInfo.clear();
            indexInfo = null;
        }
    }
}
