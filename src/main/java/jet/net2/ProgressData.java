/*
 * Tracks up to 20 in-progress entries in fixed slots and tells Observable observers whenever one
 * is registered, changes or is removed. On each change it sets the entry's what field to NEW,
 * CONNECTED, UPDATE or DELETE, and registration stores the slot in index. The slot table is
 * guarded by the object's own lock, while notifications are serialized on a separate lock. A
 * shared instance sits in pdata.
 */
package jet.net2;

import java.util.Observable;

public class ProgressData extends Observable
{
    public static ProgressData pdata;
    public static final int NEW = 0;
    public static final int CONNECTED = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;
    private ProgressEntry[] entries;
    private final Object notifyLock = new Object();
    
    static {
        ProgressData.pdata = new ProgressData();
    }
    
    public ProgressData() {
        this.entries = new ProgressEntry[20];
    }
    
    /**
     * The clone is shallow: a new array holding the same entry objects.
     */
    public synchronized ProgressEntry[] getStreams() throws CloneNotSupportedException {
        return this.entries.clone();
    }
    
    public void register(final ProgressEntry progressEntry) {
        boolean b = false;
        int i = 0;
        // The lock is taken per slot; if all 20 slots are full, the entry is neither stored nor
        // announced.
        while (i < this.entries.length) {
            synchronized (this) {
                if (this.entries[i] != null) {
                    ++i;
                    continue;
                }
                this.entries[i] = progressEntry;
                progressEntry.what = 0;
                progressEntry.index = i;
                b = true;
            }
            break;
        }
        if (b) {
            synchronized (this.notifyLock) {
                this.setChanged();
                // setChanged must come first, because notifyObservers does nothing otherwise.
                this.notifyObservers(progressEntry);
            }
        }
    }
    
    public void connected(final java.net.URL url) {
    }
    
    public void unregister(final ProgressEntry progressEntry) {
        synchronized (this) {
            final int index = progressEntry.index;
            // An entry whose slot no longer holds it, such as one already removed, is ignored and
            // no notification is sent.
            if (index < 0 || index > this.entries.length || this.entries[index] != progressEntry) {
                return;
            }
            progressEntry.what = 3;
            this.entries[index] = null;
        }
        // Observers are notified outside the table lock so their callbacks cannot block access to the table.
        synchronized (this.notifyLock) {
            this.setChanged();
            this.notifyObservers(progressEntry);
        }
    }
    
    public void update(final ProgressEntry progressEntry) {
        synchronized (this) {
            final int index = progressEntry.index;
            if (index < 0 || index > this.entries.length || this.entries[index] != progressEntry) {
                return;
            }
            progressEntry.what = 2;
            // An entry whose connected() returns false is reported as CONNECTED rather than
            // UPDATE.
            if (!progressEntry.connected()) {
                progressEntry.what = 1;
            }
            // A finished transfer frees its slot: read 100 of need 100 gives DELETE, while read 0
            // with need 0 stays registered.
            if (progressEntry.read >= progressEntry.need && progressEntry.read != 0) {
                this.entries[index] = null;
                progressEntry.what = 3;
            }
        }
        synchronized (this.notifyLock) {
            this.setChanged();
            this.notifyObservers(progressEntry);
        }
    }
}
