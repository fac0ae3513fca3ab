/*
 * Paragraph container carrying tab settings (stops, alignment, leaders and a default stop), a
 * record id, per-field split widths and a list of field keys, streamed after the base container's
 * properties. readProperties, writeProperties and propLength must agree on one layout. It is the
 * record id as UTF, then, for each array, a presence flag, a short count and 4-byte ints. The
 * default tab stop sits between leaders and the split widths, and the key list comes last as UTF
 * strings. Older stream versions are read with int counts and no presence flags.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

public class DSParagraph extends DSContainer
{
    /**
     * Starts as the empty string, so a new paragraph streams a valid UTF record id.
     */
    private String recId;
    private int[] stops;
    private int[] alignment;
    private int[] leaders;
    private int defaultTabStop;
    private int[] dirtyFieldSplitWidth;
    /**
     * Elements are Strings; writeProperties casts each one when writing.
     */
    private Vector allFieldKey;
    
    public DSParagraph()
    {
        this.recId = "";
    }
    
    /**
     * The caller's array is kept by reference, and getDirtyFieldSplitWidth returns that same
     * array.
     */
    public void setDirtyFieldSplitWidth(final int[] dirtyFieldSplitWidth) {
        if (this.dirtyFieldSplitWidth == null) {
            this.dirtyFieldSplitWidth = new int[dirtyFieldSplitWidth.length];
        }
        this.dirtyFieldSplitWidth = dirtyFieldSplitWidth;
    }
    
    public int[] getDirtyFieldSplitWidth() 
    {
        return this.dirtyFieldSplitWidth;
    }
    
    /**
     * The caller's Vector is kept by reference, so its later changes show in streaming and in
     * getAllFieldKey.
     */
    public void setAllFieldKey(final Vector allFieldKey) 
    {
        if (this.allFieldKey == null) {
            this.allFieldKey = new Vector();
        }
        this.allFieldKey = allFieldKey;
    }
    
    public Vector getAllFieldKey() 
    {
        return this.allFieldKey;
    }
    
    public void setDefaultTabStop(final int defaultTabStop) 
    {
        this.defaultTabStop = defaultTabStop;
    }
    
    public int getDefaultTabStop() 
    {
        return this.defaultTabStop;
    }
    
    /**
     * stops, alignment and leaders keep the caller's array reference; a null argument throws when
     * its length is read.
     */
    public void setStops(final int[] stops) 
    {
        this.stops = new int[stops.length];
        this.stops = stops;
    }
    
    public int[] getStops() 
    {
        return this.stops;
    }
    
    public void setAlignment(final int[] alignment) 
    {
        this.alignment = new int[alignment.length];
        this.alignment = alignment;
    }
    
    public void setLeaders(final int[] leaders) 
    {
        this.leaders = new int[leaders.length];
        this.leaders = leaders;
    }
    
    public int[] getAlignment() 
    {
        return this.alignment;
    }
    
    public int[] getLeaders() 
    {
        return this.leaders;
    }
    
    public String getRecID() 
    {
        return this.recId;
    }
    
    public void setRecID(final String id) 
    {
        this.recId = id;
    }
    
    protected void readProperties(final DataInput strm, final DSDataStreamable block) throws IOException, JRStopEngineException
    {
        super.readProperties(strm, block);
        // The stream must implement VersionControlable. Version 0 is read as the current layout,
        // and the record id exists only from version 131102.
        final int version = ((VersionControlable)strm).getVersion();
        if (version >= 131102 || version == 0) {
            this.recId = strm.readUTF();
        }
        int nStops = 0;
        // From version 262176, or in version 0, each array has a presence flag and a short count;
        // earlier streams store an int count with no flag. A count of 0 leaves the field as it was
        // instead of setting an empty array.
        if (version >= 262176 || version == 0) {
            final boolean hasStop = strm.readBoolean();
            if (hasStop) {
                nStops = strm.readShort();
            }
        }
        else {
            nStops = strm.readInt();
        }
        if (nStops != 0) {
            this.stops = new int[nStops];
            for (int nIndex = 0; nIndex < nStops; ++nIndex) {
                this.stops[nIndex] = strm.readInt();
            }
        }
        int nAlign = 0;
        if (version >= 262176 || version == 0) {
            final boolean hasAlign = strm.readBoolean();
            if (hasAlign) {
                nAlign = strm.readShort();
            }
        }
        else {
            nAlign = strm.readInt();
        }
        if (nAlign != 0) {
            this.alignment = new int[nAlign];
            for (int nIndex = 0; nIndex < nAlign; ++nIndex) {
                this.alignment[nIndex] = strm.readInt();
            }
        }
        int nLeaders = 0;
        if (version >= 262176 || version == 0) {
            final boolean hasLeaders = strm.readBoolean();
            if (hasLeaders) {
                nLeaders = strm.readShort();
            }
        }
        else {
            nLeaders = strm.readInt();
        }
        if (nLeaders != 0) {
            this.leaders = new int[nLeaders];
            for (int nIndex = 0; nIndex < nLeaders; ++nIndex) {
                this.leaders[nIndex] = strm.readInt();
            }
        }
        // The default tab stop is always a plain int, between the leaders and the split widths.
        this.defaultTabStop = strm.readInt();
        int nDirLen = 0;
        if (version >= 262176 || version == 0) {
            final boolean hasDirty = strm.readBoolean();
            if (hasDirty) {
                nDirLen = strm.readShort();
            }
        }
        else {
            nDirLen = strm.readInt();
        }
        if (nDirLen != 0) {
            this.dirtyFieldSplitWidth = new int[nDirLen];
            for (int nIndex = 0; nIndex < nDirLen; ++nIndex) {
                this.dirtyFieldSplitWidth[nIndex] = strm.readInt();
            }
        }
        int nKeyLen = 0;
        if (version >= 262176 || version == 0) {
            final boolean hasKey = strm.readBoolean();
            if (hasKey) {
                nKeyLen = strm.readShort();
            }
        }
        else {
            nKeyLen = strm.readInt();
        }
        // Each key is read as a UTF string into a new Vector.
        if (nKeyLen != 0) {
            this.allFieldKey = new Vector();
            for (int nIndex = 0; nIndex < nKeyLen; ++nIndex) {
                this.allFieldKey.add(strm.readUTF());
            }
        }
    }
    
    /**
     * Always writes the current layout with presence flags. An empty array is written as flag true
     * and count 0, and readProperties turns that back into an unset field.
     */
    protected void writeProperties(final DataOutput strm) throws IOException
    {
        super.writeProperties(strm);
        strm.writeUTF(this.recId);
        if (this.stops != null) {
            strm.writeBoolean(true);
            strm.writeShort(this.stops.length);
            for (int i = 0; i < this.stops.length; ++i) {
                strm.writeInt(this.stops[i]);
            }
        }
        else {
            strm.writeBoolean(false);
        }
        if (this.alignment != null) {
            strm.writeBoolean(true);
            strm.writeShort(this.alignment.length);
            for (int i = 0; i < this.alignment.length; ++i) {
                strm.writeInt(this.alignment[i]);
            }
        }
        else {
            strm.writeBoolean(false);
        }
        if (this.leaders != null) {
            strm.writeBoolean(true);
            strm.writeShort(this.leaders.length);
            for (int i = 0; i < this.leaders.length; ++i) {
                strm.writeInt(this.leaders[i]);
            }
        }
        else {
            strm.writeBoolean(false);
        }
        strm.writeInt(this.defaultTabStop);
        if (this.dirtyFieldSplitWidth != null) {
            strm.writeBoolean(true);
            strm.writeShort(this.dirtyFieldSplitWidth.length);
            for (int i = 0; i < this.dirtyFieldSplitWidth.length; ++i) {
                strm.writeInt(this.dirtyFieldSplitWidth[i]);
            }
        }
        else {
            strm.writeBoolean(false);
        }
        if (this.allFieldKey != null) {
            strm.writeBoolean(true);
            strm.writeShort(this.allFieldKey.size());
            for (int i = 0; i < this.allFieldKey.size(); ++i) {
                strm.writeUTF((String)this.allFieldKey.elementAt(i));
            }
        }
        else {
            strm.writeBoolean(false);
        }
    }
    
    /**
     * Matches writeProperties: each array or the key list costs 1 byte when null, otherwise 3
     * (flag plus short count) plus 4 per int, or 2 plus the UTF length per key. Example: with
     * stops of length 2 and the other arrays and the key list null, the part after the record id
     * is (3+8)+1+1+4+1+1 = 19 bytes.
     */
    protected int propLength()
    {
        int nLen = super.propLength();
        nLen += 2 + JRObjectResult.UTFLength(this.recId);
        nLen += ((this.alignment == null) ? 0 : (this.alignment.length * 4));
        nLen += ((this.alignment == null) ? 1 : 3);
        nLen += ((this.stops == null) ? 1 : 3);
        nLen += ((this.leaders == null) ? 1 : 3);
        nLen += ((this.stops == null) ? 0 : (this.stops.length * 4));
        nLen += ((this.leaders == null) ? 0 : (this.leaders.length * 4));
        nLen += 4;
        nLen += ((this.dirtyFieldSplitWidth == null) ? 1 : 3);
        nLen += ((this.allFieldKey == null) ? 1 : 3);
        nLen += ((this.dirtyFieldSplitWidth == null) ? 0 : (this.dirtyFieldSplitWidth.length * 4));
        if (this.allFieldKey != null) {
            for (int i = 0; i < this.allFieldKey.size(); ++i) {
                nLen += 2 + JRObjectResult.UTFLength((String)this.allFieldKey.elementAt(i));
            }
        }
        return nLen;
    }
    
    public Object clone()
    {
        return this.dup(new DSParagraph());
    }
    
    /**
     * Copies the base state, default tab stop, tab arrays and record id. The arrays are shared
     * with this paragraph, not copied element by element. dirtyFieldSplitWidth and allFieldKey are
     * left as they are in the target.
     */
    public DSParagraph dup(final DSParagraph dup)
    {
        super.dup(dup);
        dup.defaultTabStop = this.defaultTabStop;
        if (this.stops != null) {
            dup.stops = new int[this.stops.length];
            dup.stops = this.stops;
        }
        if (this.leaders != null) {
            dup.leaders = new int[this.leaders.length];
            dup.leaders = this.leaders;
        }
        if (this.alignment != null) {
            dup.alignment = new int[this.alignment.length];
            dup.alignment = this.alignment;
        }
        dup.recId = this.recId;
        return dup;
    }
}
