/*
 * Contract for a root object: get and set two Hashtables for naming and naming counts, reference
 * counting through refer, free and getRefCount, a cached flag, an integer version, and clearMem.
 * The behavior is left to implementations.
 */
package jet.controls;

import java.util.Hashtable;

public interface JetRootable
{
    public void setNamingTable(Hashtable namesList);
    public Hashtable getNamingTable();

    public void setNamingCount(Hashtable table);
	public Hashtable getNamingCount();

    public void clearMem();
    public int getRefCount();
    public void refer();
    public void free();
    public void setCached(boolean isCached);
    public boolean isCached();
    public void setVersion(int version);
    public int getVersion();
}
