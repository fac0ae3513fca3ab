/*
 * Holds up to 512 keys in ascending order, compared by Key.compareWith under the shared flags, and
 * belongs to a doubly linked list of blocks and to a parent IndexNode. Sort finds a slot with
 * findPosition and stores the key with insertKey; a full block is cut in halves by split. Both
 * tell the parent to update when the block's last key changes.
 */
package jet.dataengine8.core;

class SortBlock
{
  int count;

  Key[] keys = new Key[512];

  SortBlock prev;

  SortBlock next;

  IndexNode parent;

  boolean[] flags;

  SortBlock( boolean[] flags )
  {
    this.flags = flags;
  }

  void insertKey( Key key, int pos )
  {
    // pos may equal count, which appends after the last key; anything outside 0..count is
    // rejected.
    if ( pos < 0 || pos > count || pos > 512 )
      throw new IndexOutOfBoundsException( "Index " + pos + " out of bound " + count );

    boolean add = false;
    if ( pos != count )
      System.arraycopy( keys, pos, keys, pos + 1, count - pos );
    else
      add = true;

    keys[pos] = key;
    count++;

    // The parent is updated only on an append, since only then does the block's last key change.
    if ( add && parent != null )
      parent.update( this );
  }

  SortBlock split( )
  {
    if ( count == 512 )
    {
      SortBlock block = new SortBlock( flags );
      // The lower 256 keys stay in this block and the upper 256 move to the new block, which is
      // linked directly after this one; a block that is not full is not split and null is
      // returned.
      count = 256;
      block.count = count;
      System.arraycopy( keys, count, block.keys, 0, count );

      block.next = next;
      block.prev = this;
      if ( next != null )
        next.prev = block;

      next = block;

      if ( parent != null )
        parent.update( this );

      return block;
    }

    return null;
  }

  boolean isFull( )
  {
    return count == 512;
  }

  int findPosition( Key key )
  {
    int f, l, m = 0;

    f = 0;
    l = count - 1;

    int cp;
    // A key smaller than the first key goes to the front without a search.
    if ( ( cp = key.compareWith( keys[0], flags ) ) == -1 )
      return 0;

    while ( true )
    {
      if ( f > l )
      {
        break;
      }

      if ( ( cp = key.compareWith( keys[f], flags ) ) == -1 )
        return f;

      if ( ( cp = key.compareWith( keys[l], flags ) ) == 1 || cp == 0 )
        return l + 1;

      // do a binary search
      m = ( f + l ) / 2;
      switch ( cp = key.compareWith( keys[m], flags ) )
      {
        // Equal keys are passed over so the new key lands after them: with keys [1,3,3,5] and key
        // 3, m starts at 1 and stops at 3, before the 5.
        case 0 : // equal, so find next position
          m++;
          while ( m < count && key.compareWith( keys[m], flags ) == 0 )
            m++;
          return m;
        case 1 :
          m++;
          f = m;
          break;
        case -1 :
          m--;
          l = m;
          break;
      }
    }

    return m;
  }
}
