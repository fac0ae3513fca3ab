/*
 * Callbacks a node makes to its manager to validate a new label and to report text changes,
 * deletions and insertions.
 */
package guitools.tree;

public abstract interface TreeNodeManager {

	public abstract boolean isTextValid(TreeNode n,String s);

	public abstract void textChanged(TreeNode n,String s);

	public abstract void itemDeleted(TreeNode n);

	public abstract void itemInserted(TreeNode n1,TreeNode n2,int i);
}
