/*
 * Maps primitive long keys to long values without boxing, using a power-of-two array of singly
 * linked bucket chains. A key's bucket is its mixed hash masked by table length minus one, and
 * put, get, contains and remove each walk only that chain. Once size reaches threshold, the next
 * new key doubles the table and relinks every entry before being inserted. A missing key reads as
 * 0, so contains tells absence apart from a stored zero.
 */
package jet.dataengine8.olap.util;

import java.util.Arrays;
import java.util.Random;

public class LongHashMap
{
    private static class Entry
    {
        long key;
        long value;
        Entry next;

        Entry(final long key, final long value)
        {
            this.key = key;
            this.value = value;
        }

        long getKey()
        {
            return key;
        }

        long getValue()
        {
            return value;
        }
    }
    
    /**
     * Length is always a power of two, which the index mask in every lookup relies on.
     */
    private transient Entry[] table;
    
    transient int size;
    
    private int threshold;
    
    private float loadFactor;
    
    public LongHashMap(int capacity)
    {
        this(capacity, 0.75f);
    }
    
    LongHashMap(int capacity, float loadFactor)
    {
        if ((capacity <= 0) || (loadFactor <= 0.0))
            throw new IllegalArgumentException();
        
        // Rounds capacity up to a power of two: 100 becomes 128, giving a threshold of 96 at the
        // default load factor.
        int realSize = 1;
        while (realSize < capacity)
            realSize <<= 1;
        
        this.loadFactor = loadFactor;
        table = new Entry[realSize];
        threshold = (int) (realSize * loadFactor);
        
        Arrays.fill(table, null);
    }

    public LongHashMap()
    {
        // default size
        this(128);
    }

    public int size()
    {
        return size;
    }
    
    public boolean isEmpty()
    {
        return size == 0;
    }

    public long[] keys()
    {
        long[] keys = new long[size];
        
        int index = 0;
        // Keys come out in bucket then chain order, not insertion order, and the array length
        // matches size.
        for (int i = 0; i < table.length; i++)
        {
            Entry entry = table[i];
            while (entry != null)
            {
                keys[index++] = entry.getKey();
                entry = entry.next;
            }
        }
        
        return keys;
    }
    
    public boolean contains(long key)
    {
        int index = hash(key) & (table.length - 1);
        
        Entry entry = table[index];
        while (entry != null)
        {
            if (entry.getKey() == key)
                return true;
            entry = entry.next;
        }
        
        return false;
    }

    public long get(long key)
    {
        int index = hash(key) & (table.length - 1);
        
        Entry entry = table[index];
        while (entry != null)
        {
            if (entry.getKey() == key)
                return entry.getValue();
            entry = entry.next;
        }
        
        return 0;
    }
    
    protected void rehash()
    {
        int oldCapacity = table.length;
        Entry[] oldMap = table;
        
        int newCapacity = oldCapacity << 1;
        Entry[] newMap = new Entry[newCapacity];
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;
        
        for (int i = 0; i < oldCapacity; i++)
        {
            Entry old = oldMap[i];
            while (old != null)
            {
                Entry e = old;
                old = old.next;
                
                // Each index is recomputed for the doubled length and the entry is pushed onto the
                // head of its new chain, so entries that stay together end up in reverse order.
                int index = hash(e.getKey()) & (newCapacity - 1);
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public void put(long key, long value)
    {
        int index = hash(key) & (table.length - 1);
        
        Entry entry = table[index];
        while (entry != null)
        {
            if (entry.getKey() == key)
            {
                break;
            }
            entry = entry.next;
        }
        
        if (entry != null)
        {
            // key already present: the existing value is kept
            return;
        }
        
        // Growth is checked before inserting because index was computed for the current table; the
        // recursive call recomputes it after rehash. With capacity 128 the 97th new key doubles
        // the table to 256.
        if (size >= threshold)
        {
            rehash();
            put(key, value);
            return;
        }
        
        entry = new Entry(key, value);
        entry.next = table[index];
        table[index] = entry;
        size++;
    }

    private static int hash(long key)
    {
        // Folds the high 32 bits into the low ones and then mixes them, since the index mask keeps
        // only the low bits and keys differing only in their high half would otherwise collide.
        int hashcode = (int)(key ^ (key >>> 32));
        
        hashcode += ~(hashcode << 9);
        hashcode = (hashcode ^ (hashcode >>> 14));
        hashcode += (hashcode << 4);
        hashcode = (hashcode ^ (hashcode >>> 10));
        
        return hashcode;
    }

    public boolean remove(long key)
    {
        int index = hash(key) & (table.length - 1);
        
        Entry entry = table[index];
        Entry last = null;
        while (entry != null)
        {
            if (entry.getKey() == key)
            {
                if (last != null)
                    last.next = entry.next;
                else
                    table[index] = entry.next;
                
                size--;
                return true;
            }
            else
            {
                last = entry;
                entry = entry.next;
                continue;
            }
        }
        
        return false;
    }
    
    public void clear()
    {
        // Empties every bucket but keeps the current length, so a map that has grown stays large,
        // as getTakeUpSize reports.
        for (int i = 0; i < table.length; i++)
            table[i] = null;
        size = 0;
    }

    public int getTakeUpSize()
    {
        return table.length;
    }

    public static void main(String[] args)
    {
        Random random = new Random();
        
        int n = (int)Math.pow(10, 7);
        LongHashMap map = new LongHashMap();
        
        // After these two puts, get(1) and get(5) both return 0 and only contains(1) tells them
        // apart.
        map.put(0, 100);
        map.put(1, 0);
    }
}
