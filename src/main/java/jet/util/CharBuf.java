package jet.util;

/**
 * A CharBuf is a mutable string class for representing
 * several core paradigms of string creation and mutation.
 *
 * The simplest and most common use of a string or a string buffer
 * is that of collecting appended characters.  CharBuf keeps a small
 * auxiliary array for such pseudo-appends and only flushes it into
 * the main array when necessary.
 *
 * Inserting or removing characters in the interior of the
 * CharBuf is done by the insert(), append(), replace(), and remove()
 * methods below.
 *
 */
public class CharBuf
{
    // Use 10 as an arbitrary cutoff for a CharBuf in case the length
    // is not supplied by the user.
    private char [] mainArray = null;
    /**
     * Allocated on first use. Holds the pending run of characters that sit logically at insertPos,
     * between the two halves of mainArray.
     */
    private char [] auxArray = null;

    public static final int DEFMAINLEN = 10, DEFAUXLEN = 10;

    private int auxLength = DEFAUXLEN;
    /**
     * The logical text is mainArray[0, insertPos), then auxArray[0, appendCount), then
     * mainArray[insertPos, mainCount), so size is mainCount + appendCount. Example: main "abcd",
     * insertPos 2, aux "XY" reads "abXYcd".
     */
    private int mainCount = 0, appendCount = 0, insertPos = 0;
    /**
     * Set when the caller's array is adopted without copying, so edits made before the first
     * growth also land in the caller's array.
     */
    private boolean shared = false;

    public CharBuf(int mainLen, int auxLen)
    {
        init(mainLen, auxLen);
    }

    public CharBuf()
    {
        this.init(DEFMAINLEN, DEFAUXLEN);
    }
    
    public CharBuf(char[] chars, int offset, int len, int mainLen, int auxLen)
    {
        // Capacity must be at least len for the copy to fit. With len 25 and mainLen 10 the array
        // holds 25.
        init(Math.max(mainLen, len), auxLen);
        System.arraycopy(chars, offset, mainArray, 0, len);
        mainCount = len;
    }

    /**
     * With copy false the caller's array becomes mainArray as is, and its capacity equals its
     * length. The first insert that needs more room reallocates it.
     */
    CharBuf(char[] chars, boolean copy, int auxLen)
    {
        if (copy)
        {
            this.init(chars.length, auxLen);
            System.arraycopy(chars, 0, mainArray, 0, chars.length);
        }
        else
        {
            shared = true;
            mainArray = chars;
            this.auxLength = auxLen;
        }
        mainCount = chars.length;
    }

    public CharBuf(char[] chars, int offset, int len)
    {
        this(chars, offset, len, DEFMAINLEN, DEFAUXLEN);
    }
    
    public CharBuf(char[] chars, int offset)
    {
        this(chars, offset, chars.length - offset, DEFMAINLEN, DEFAUXLEN);
    }

    public CharBuf(char[] chars)
    {
        this(chars, 0, chars.length, DEFMAINLEN, DEFAUXLEN);
    }

    public CharBuf(String s)
    { 
        this(s.toCharArray());
    }

    /**
     * Maps a logical index onto the three segments without flushing. With insertPos 2 and
     * appendCount 2: index 1 reads main[1], 3 reads aux[1], 5 reads main[3].
     */
    public char charAt(int index)
    {
        if (index < insertPos)
            return mainArray[index];

        else if (index >= insertPos+appendCount)
            return mainArray[index - appendCount];

        else
            return auxArray[index - insertPos];
    }

    public int size()
    { return appendCount + mainCount; }

    public boolean isEmpty()
    { return this.size() == 0; }

    /**
     * insert the character before position index.
     */
    public void insert(char chr, int index)
    {
        if (auxArray == null)
            auxArray = new char[auxLength];

        // Only an insert right after the pending run, with room left in auxArray, avoids shifting
        // mainArray. Repeated appends at the end take this path.
        if (index == insertPos+appendCount &&
            appendCount < auxArray.length)
        {
            // no need to flush
            auxArray[appendCount] = chr;
            appendCount++;
        }
        else
        {
            // A no-op when nothing is pending. After it, auxArray can be reused for a new run
            // starting at index.
            flushAppend();

            // now start a new pseudo-append
            insertPos = index;
            auxArray[0] = chr;
            appendCount = 1;
        }
    }

    /**
     * insert the character at the beginning
     */
    public void insert(char chr)
    { insert(chr, 0); }

    /**
     * insert the characters before position index.
     */
    public void insert(char[] chars, int offset, int index, int len)
    {
        // An empty insert returns before flushing and leaves the pending run in place.
        if (len == 0)
            return;

        // flush to main array to write directly
        flushAppend();

        // Expand the array if necessary
        if (mainCount + len > mainArray.length)
        {
            // Grows to at least double to amortize repeated inserts. Capacity 10, mainCount 9, len
            // 5 gives max(14, 20) = 20.
            char[] newArr = new char[Math.max(mainCount+len,
                                         2*mainArray.length)];
            // Builds the result directly in the new array, so no separate shift is needed.
            System.arraycopy(mainArray, 0, newArr, 0, index);
            System.arraycopy(chars, offset, newArr, index, len);
            System.arraycopy(mainArray, index, newArr, index+len,
                            mainCount-index);
            mainArray = newArr;
        }
        else
        {
            // shift chars from here to mainCount to the right by len
            System.arraycopy(mainArray, index, mainArray,
                             index+len, mainCount-index);

            // copy chars again to fill up the hole
            System.arraycopy(chars, offset, mainArray, index, len);
        }
        mainCount += len;
    }

    public void insert(char[] chars, int index)
    { insert(chars, 0, index, chars.length); }

    public void insert(char[] chars)
    { insert(chars, 0, 0, chars.length); }

    public void insert(String str, int index)
    {
        char[] chars = str.toCharArray();
        insert(chars, 0, index, chars.length);
    }

    /**
     * Removes one character by making it the last one of the pending run and then dropping it.
     */
    public void remove(int index)
    {
        if (auxArray == null)
            auxArray = new char[auxLength];
        // If index is not the run's last character, the run is flushed and reloaded so that it
        // ends at index.
        if (index != insertPos+appendCount - 1 || appendCount <= 0)
        {
            // if our fake append does not end at index, we have to copy
            // what is there to auxArray and adjust mainArray before
            // we can continue our append.
            flushAppend();
            append(index);
        }
        // Dropping the last pending character removes it without touching mainArray.
        appendCount--;
    }

    /**
     * remove the subsequence starting at {@code index} with length {@code len}.
     */
    public void remove(int index, int len)
    {
        // Only the end of the range is checked. For size 10 the message reads like "12>10".
        if (index+len > size())
            throw new IndexOutOfBoundsException(""+(index+len) +
                                ">" + size());
        
        // Flushing makes the whole text contiguous in mainArray. The shift is skipped when the
        // range already reaches the end.
        flushAppend();

        // we clearly don't have to remove from the end!
        if (index < mainCount-len)
            System.arraycopy(mainArray, index+len, mainArray,
                                 index, mainCount-index-len);
        mainCount -= len;
    }

    /**
     * Places chr after index. On an empty buffer it goes at 0 whatever index is.
     */
    public void append(char chr, int index)
    { insert(chr, (size() == 0) ? 0 : index+1); }

    public void append(char chr)
    { insert(chr, size()); }

    public void add(char chr)
    { append(chr); }

    /**
     * As for a single char: inserted after index, or at 0 when empty.
     */
    public void append(char[] chars, int offset, int index, int len)
    { insert(chars, offset, (size() == 0) ? 0 : index+1, len); }

    /**
     * The second argument is passed on as the position after which the whole array goes, not as a
     * source offset.
     */
    public void append(char[] chars, int offset)
    { append(chars, 0, offset, chars.length); }

    /**
     * size()-1 puts the characters after the last one, and at 0 when empty.
     */
    public void append(char[] chars)
    { append(chars, 0, size()-1, chars.length); }

    public void append(String str, int offset)
    { append(str.toCharArray(), offset); }

    public void append(String str)
    { append(str.toCharArray()); }

    /**
     * Uses the same segment mapping as charAt and does not flush.
     */
    public void replace(char c, int pos)
    {
        if (pos < insertPos)
            // first check against mainArrays indices
            mainArray[pos] = c;

        else if (pos < insertPos+appendCount)
            auxArray[pos-insertPos] = c;

        else
            // main array starts later after aux array.
            mainArray[pos-appendCount] = c;

    }

    static char max = '*';

    /**  This function searches for a character c in the range
     *   (from, from + count)
     */
    public int indexOf(char c, int from, int count)
    {
        // Searches logical positions [from, from+count) segment by segment without flushing.
        // Returns a logical index, or -1.
        int searchFrom = from;
        int searchLen = count;
        int index = 0;
        // First, the part of mainArray before the pending run.
        if (searchFrom < insertPos)
        {
            // we have to search in the main array for characters
            // to the left of the insertion cursor.
            index = Math.min(searchLen, insertPos - searchFrom);
            searchLen -= index;
            for (int i = searchFrom; i < searchFrom+index; i++)
            {
                if (mainArray[i] == c)
                    return i;
            }
            if (searchLen <= 0)
                return -1;
            searchFrom = insertPos;
        }

        int mainStart;
        // Then the pending run. A hit at aux[i] is logical position insertPos + i.
        if (searchFrom < insertPos + appendCount)
        {
            // we have to search in the pseudo-append
            index = Math.min(searchLen, insertPos + appendCount - searchFrom);
            searchLen -= index;
            for (int i = searchFrom-insertPos; i < searchFrom-insertPos+index; i++)
            {
                if (auxArray[i] == c)
                    return insertPos + i;
            }
            if (searchLen < 0)
                return -1;
            // The tail after the run starts at mainArray[insertPos].
            mainStart = insertPos;
        }
        else
            // everything is in the main array but we should adjust
            // for the pseudo-append.
            mainStart = searchFrom - appendCount;

        // mainStart is a mainArray index, so hits add appendCount back. With insertPos 2,
        // appendCount 3, a match at mainArray[4] returns 7.
        index = Math.min(searchLen, mainCount - mainStart);
        for (int i = mainStart; i < mainStart+index; i++)
        {
            if (mainArray[i] == c)
                return i + appendCount;
        }
        return -1;
    }

    public int indexOf(char c)
    { return indexOf(c, 0, size()); }

    public char[] toCharArray()
    {
        // Assembles a fresh array without flushing, so internal state is unchanged.
        char[] result = new char[size()];

        if (appendCount > 0)
        {
            System.arraycopy(mainArray, 0, result, 0, insertPos);
            System.arraycopy(auxArray, 0, result, insertPos, appendCount);
            System.arraycopy(mainArray, insertPos,
                             result, insertPos+appendCount,
                             mainCount-insertPos);
        }
        else System.arraycopy(mainArray, 0, result, 0, mainCount);
        return result;
    }

    /**
     * Flushes as a side effect, because getMainBuf does.
     */
    public String toString()
    { return new String(getMainBuf(), 0, size()); }

    /**
     * Returns the internal char array containing the characters in the
     * CharBuf, after flushing any pending pseudo-append into it.
     * @return main char array
     */
    public char[] getMainBuf()
    {
        flushAppend();
        // This is the internal array itself. Its length may exceed size(), and writes to it change
        // this buffer.
        return mainArray;
    }

    /**
     * To converts chars to bytes.
     * @return byte array
     */
    public byte[] toByteArray()
    {
        byte[] bytes = new byte[size()];

        for (int i = 0; i < Math.min(insertPos, mainCount); i++)
            bytes[i] = (byte)mainArray[i];
        for (int i = 0; i < appendCount; i++)
            bytes[i + insertPos] = (byte)auxArray[i];
        for (int i = insertPos; i < mainCount; i++)
            bytes[i + appendCount] = (byte)mainArray[i];
        return bytes;
    }

    public boolean equals(Object o)
    {
        // Compares logical content, so buffers with different pending runs can still be equal.
        if (!(o instanceof CharBuf))
            return false;

        CharBuf cb = (CharBuf) o;

        if (size() != cb.size())
            return false;
        else
        {
            int cnt = size();
            for (int i = 0; i < cnt; i++)
                if (charAt(i) != cb.charAt(i))
                    return false;
        }
        return true;
    }

    /**
     * toCharArray already returns a new array, so it can be adopted without a second copy. The
     * clone's capacity equals its size.
     */
    public Object clone()
    { return new CharBuf(toCharArray(), false, DEFAUXLEN); }

    public CharBuf split(int index)
    {
        // getMainBuf flushes first, so the copied tail is contiguous. This buffer is then cut to
        // index characters.
        CharBuf newCb = new CharBuf(getMainBuf(), index, size()-index);
        remove(index, (this.size() - index));
        return newCb;
    }

    private void init(int mainLen, int auxLen)
    {
        mainArray = new char[mainLen];
        // auxArray is not allocated here; the first insert or remove does it.
        auxLength = auxLen;
    }

    /**
     * flush the pseudo append array into the main array
     */
    private synchronized void flushAppend()
    {
        // Nothing pending means the logical text is already all in mainArray.
        if (appendCount == 0)
            return;

        // grow the main array if it cannot hold the pseudo-append
        if (mainArray.length - mainCount < appendCount)
        {
            // appendCount never exceeds auxArray.length, so the new length always fits. Full
            // capacity 10 with aux 10 grows to 20.
            char[] newArr = new char[Math.max(mainArray.length + auxArray.length,
                                    2 * mainArray.length)];
            System.arraycopy(mainArray, 0, newArr, 0, insertPos);
            System.arraycopy(auxArray, 0, newArr, insertPos, appendCount);
            System.arraycopy(mainArray, insertPos, newArr, insertPos+appendCount,
                    mainCount-insertPos);
            mainArray = newArr;
        }
        else
        {
            // make space
            System.arraycopy(mainArray, insertPos, mainArray,
                             insertPos+appendCount,
                             mainCount-insertPos);
            // copy aux array into main array.
            System.arraycopy(auxArray, 0, mainArray, insertPos, appendCount);
        }
        // update the main array size
        mainCount += appendCount;
        // insertPos may stay stale. With appendCount 0, charAt and replace read mainArray for
        // every index.
        appendCount = 0;
    }

    /**
     * set up an array for emulated append ending at the position index
     */
    private synchronized void append(int index)
    {
        // Expects no pending run. Moves up to auxLength characters ending at index from mainArray
        // into auxArray, then closes the gap.
        if (auxArray == null)
            auxArray = new char[auxLength];
        // copy the chars up to index into the aux buffer.
        appendCount = Math.min(auxLength, index+1);
        // auxLength 10, index 25 gives appendCount 10, insertPos 16. Index 3 gives appendCount 4,
        // insertPos 0.
        insertPos = index-appendCount+1;
        // Reduced before the gap is closed so the shifted length counts only the tail. With
        // mainCount 30 and index 25, mainCount becomes 20 and 4 chars move.
        mainCount -= appendCount;
        System.arraycopy(mainArray, insertPos, auxArray, 0, appendCount);
        // now decrease the size of the main array by the number of chars
        // appended
        System.arraycopy(mainArray, insertPos+appendCount,
                            mainArray, insertPos, mainCount-insertPos);
    }
}
