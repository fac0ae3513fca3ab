/*
 * Defines what a tree view needs from a node: ordered access to children, label, colour and image
 * for drawing, visibility, selection and edit flags, and editing hooks. compare orders two
 * children of this node, needSort says whether to use it, and deleted is the removal hook.
 */
package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

public abstract interface TreeNode {

	public abstract java.util.Vector getSubNodes();

	public abstract int numberOfSubNodes();

	public abstract int indexOfSubNode(TreeNode n);

	public abstract void refreshSubNodes();

	public abstract TreeNode getSubNode(int i);

	public abstract String getText();

	public abstract Color getFontColor();

	public abstract Image getImage();

	public abstract TreeNode getParent();

	public abstract boolean isVisible();

	public abstract boolean isSelectable();

	public abstract boolean isEditable();

	public abstract boolean needSort();

	public abstract int compare(TreeNode n1, TreeNode n2);

	public abstract boolean isTextValid(String s);

	public abstract void setText(String s);

	public abstract void deleted();
}
