package jet.rptservice.util;

/***
 * ITreeNode
 * Defines the interface any node in a vailed tree should follow.
 * Warning: please pay more attention on all of methods of ITreeNode.
 */

public interface ITreeNode
{
	/***
	 * @return the reference of this node's parent, null if there is no parent.
	 */
	public ITreeNode getParent();

	/***
	 * @return the number of children of this node, zero when this has no child.
	 */
	public int getChildrenCount();

	/***
	 * @return the index of the given node, -1 when the given node not existed.
	 */
	public int getChildIndex(ITreeNode node);


	/***
	 * @param index
	 * @return the children node specified by index
	 * @throws IndexOutOfBoundsException when the given index is negative or
	 * 				greater or equal (count of children).
	 */
	public ITreeNode getChildAt(int index);

	/***
	 * @return true if the node is root, false the otherwise.
	 */
	public boolean isRoot();

	/***
	 * @return true if this node is a leaf, false otherwise.
	 */
	public boolean isLeaf();
}
