/*
 * Keeps Key objects in sorted order inside fixed-size SortBlocks, indexed by a tree of IndexNodes
 * whose root is root. The first insert creates one block and the root; later inserts ask the root
 * for a block, binary-search a position in it and, when the block holds 512 keys, split it and
 * rearrange the IndexNodes so the new block is linked in. The stack keeps the first block at index
 * 0 and one IndexNode per index level above it, and its depth sets when the tree counts as full.
 * Callers read the result by starting at firstBlock and following each block's next link.
 */
package jet.dataengine8.core;

import java.util.Stack;

class Sort
{
  /**
   * Counts blocks, not keys: it grows on the first insert and on each split.
   */
  int size;

  /**
   * Index 0 always holds the first block created; new index levels are inserted at index 1, so the
   * root stays on top and stack.size() - 1 is the number of index levels.
   */
  Stack stack = new Stack( );

  IndexNode root;

  boolean[] flags;

  Sort( boolean[] flags )
  {
    this.flags = flags;
  }

  void insert( Key key )
  {
    if ( root == null )
    {
      SortBlock block = new SortBlock( flags );
      block.insertKey( key, 0 );

      root = new IndexNode( flags );
      root.setLeftBlock( block );
      stack.push( block );
      stack.push( root );
      size++;
    }
    else
    {
      SortBlock block = root.find( key );
      if ( !block.isFull( ) )
      {
        int pos = block.findPosition( key );
        block.insertKey( key, pos );
      }
      else
      {
        // the block is full: split it in halves and insert into the proper half
        int pos = block.findPosition( key );
        SortBlock block1 = block.split( );
        // The position was found before the split, so it is still measured against all 512 keys:
        // pos 300 goes to index 44 of the new upper block, and pos 256 goes to its index 0.
        if ( pos < 256 )
          block.insertKey( key, pos );
        else
          block1.insertKey( key, pos - 256 );

        IndexNode node = block.parent;
        // When the parent node has no right block yet, the new block fills that slot and no other
        // node has to change.
        if ( node.right == null )
        {
          node.setRightBlock( block1 );
        }
        else if ( isFull( ) )
        {
          // The tree is full, so the blocks are shifted one place along the chain of nodes reached
          // through next, each setter's returned block being handed on to the following node, and
          // the block left over at the end gets a new IndexNode.
          if ( node.isRight( block ) )
            block1 = node.setRightBlock( block1 );

          SortBlock last = node.setLeftBlock( block1 );
          while ( node.next != null )
          {
            node = node.next;
            block1 = node.setRightBlock( last );
            last = node.setLeftBlock( block1 );
          }

          IndexNode node1 = new IndexNode( flags );
          node1.setLeftBlock( last );
          node1.setRightBlock( (SortBlock) node.left );
          node.setLeftNode( node1 );
          // Placing the new node at index 1 adds an index level and deepens the stack, which
          // doubles the block count at which isFull next reports true.
          stack.insertElementAt( node1, 1 );
        }
        else
        {
          // The tree still has room: a new IndexNode is made for the split block and linked into
          // the prev/next chain of its level.
          IndexNode node1 = node.lastNode( );
          if ( stack.indexOf( node1 ) == 1 )
          {
            if ( node.isLeft( block ) )
              block1 = node.setRightBlock( block1 );

            while ( node.prev != null )
            {
              node = node.prev;
              block1 = node.setLeftBlock( block1 );
              block1 = node.setRightBlock( block1 );
            }

            node = node.parent;
            if ( node.right instanceof SortBlock )
            {
              IndexNode node0 = new IndexNode( flags );
              node0.setLeftBlock( block1 );
              node0.setRightBlock( (SortBlock) node.right );
              node.setRightNode( node0 );

              node1 = (IndexNode) node.left;
              node0.next = node1;
              node1.prev = node0;
            }
            else
            {
              IndexNode node0 = node.prev;
              IndexNode node2 = new IndexNode( flags );
              node2.setLeftBlock( block1 );
              node2.setRightBlock( (SortBlock) node0.left );
              node0.setLeftNode( node2 );

              node1 = (IndexNode) node0.next.right;
              node2.next = node1;
              node1.prev = node2;
            }
          }
          else if ( node.left instanceof IndexNode )
          {
            IndexNode node0 = new IndexNode( flags );
            node0.setLeftBlock( (SortBlock) node.right );
            node0.setRightBlock( block1 );
            node.setRightNode( node0 );

            node1 = (IndexNode) node.left;
            node0.next = node1;
            node1.prev = node0;
          }
          else
          {
            if ( node.isRight( block ) )
              block1 = node.setRightBlock( block1 );

            SortBlock last = node.setLeftBlock( block1 );
            while ( node.next.right instanceof SortBlock )
            {
              node = node.next;
              if ( node.left instanceof SortBlock )
              {
                block1 = node.setRightBlock( last );
                last = node.setLeftBlock( block1 );
              }
              else
              {
                last = node.setRightBlock( last );
                break;
              }
            }

            IndexNode node0 = new IndexNode( flags );
            node0.setLeftBlock( last );
            if ( node.left instanceof SortBlock )
            {
              node0.setRightBlock( (SortBlock) node.left );
              node.setLeftNode( node0 );

              node1 = (IndexNode) node.next.right;
              node0.next = node1;
              node1.prev = node0;
            }
            else
            {
              node0.setRightBlock( (SortBlock) node.right );
              node.setRightNode( node0 );
              node1 = (IndexNode) node.left;
              node0.next = node1;
              node1.prev = node0;
            }
          }
        }

        // Only a split adds a block, so the count grows here and not when a key fits into an
        // existing block.
        size++;
      }
    }
  }

  boolean isFull( )
  {
    // The loop runs stack.size() - 1 times, giving 2 to the power of the number of index levels:
    // with the first block and the root on the stack (size 2), the tree is full at 2 blocks, and
    // at 4 once a second level is inserted.
    int total = 1;
    for ( int i = stack.size( ); --i > 0; )
      total *= 2;

    if ( size == total )
      return true;
    return false;
  }

  SortBlock firstBlock( )
  {
    // split links each new block after the block it came from, so this first block never gains a
    // predecessor and the walk through next starts at the front.
    return (SortBlock) stack.elementAt( 0 );
  }

  IndexNode getRoot( )
  {
    return root;
  }
}
