/*
 * Holds up to 512 keys in sorted order as one block in a doubly linked chain of blocks.
 * findPosition finds where a key belongs, insert puts it there, and split halves a full block and
 * links the new half right after it. When a block's last key changes, its index node, if any, is
 * told.
 */
package jet.dataengine.groupengine.group;

public class SortBlock
{

    SortBlock(boolean aflags[])
    {
        keys = new Key[512];
        this.flags = aflags;
    }

    public SortBlock getNext()
    {
        return next;
    }

    public int length()
    {
        return count;
    }

    public Key[] getKeys()
    {
        return keys;
    }

    /**
     * Callers must check isFull first, because a full block has no free slot for the shift. The
     * index is told only when the key is appended, since only then does the last key change.
     */
    void insert(Key aKey, int position)
    {
        if(position < 0 || position > count || position > 512)
            throw new IndexOutOfBoundsException((new StringBuffer()).append("Index ").append(position).append(" out of bound ").append(count).toString());

        boolean appended = false;
        if(position != count)
            System.arraycopy(keys, position, keys, position + 1, count - position);
        else
            appended = true;

        keys[position] = aKey;

        ++count;

        if(appended && index != null)
            index.update(this);
    }

    SortBlock split()
    {
        if(count != 512)
            return null;

        SortBlock newblock = new SortBlock(flags);

        // Sets count first so it is both the source offset and the length: this block keeps keys 0
        // to 255 and the new block gets 256 to 511.
        newblock.count = count = 256;
        System.arraycopy(keys, count, newblock.keys, 0, count);

        // Puts the new block after this one and fixes both the forward (next) and backward
        // (append) links.
        newblock.next = next;
        newblock.append = this;

        if(next != null)
            next.append = newblock;

        next = newblock;

        if(index != null) {
            index.update(this);
        }

        return newblock;
    }

    boolean isFull()
    {
        return count == 512;
    }

    // Returns the insertion position for the key, or -1 if an equal key is already present.
    int findPosition(Key aKey )
    {
        int l = 0;
        int h = count - 1;
        int compare = 0;

        int m = 0;

        //check for first element
        if((compare = aKey.compare(keys[0], flags)) == -1)
        {
            return 0;
        }

        //now perform bisection search
        while(l <= h)
        {
            if((compare = aKey.compare(keys[l], flags)) == -1)
                return l;  //insert before the lower bound


            if((compare = aKey.compare(keys[h], flags)) == 0)
                return -1;  //key already present

            if(compare == 1)
                return h+1;


            // The switch needs compare to return exactly -1, 0 or 1. For keys 10, 20, 30 and key
            // 25: 30 is greater, so m is 1; 20 is smaller, so l becomes 2, and the next pass
            // returns 2.
            m = (l+h)/2;


            switch(compare = aKey.compare(keys[m], flags))
            {
                case -1 : h = --m; break;
                case  0 : return -1;
                case  1: l = ++m; break;
            }

        }

        return m;

    }

    int count;
    boolean flags[];
    Key keys[];
    SortBlock append;
    SortBlock next;
    IndexNode index;
}
