package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Root of every node of a catalog: the universe, its folders, databases and resources. A node
 * holds its children in order; a child knows the node as its parent.
 */
public abstract class JetUTreeNode extends JetObject implements JetContainable
{
	private Vector children = new Vector(2);

	public JetUTreeNode()
	{
		super();
	}

	public JetObject add(JetObject obj)
	{
		return add(obj, -1);
	}

	/**
	 * Inserts a child at the index, or at the end for -1. A child already held is not added twice.
	 */
	public JetObject add(JetObject obj, int index)
	{
		// A null or duplicate child is returned unchanged, and its parent is not set.
		if (obj == null || children.contains(obj))
			return obj;
		// An index past the end appends instead of throwing.
		if (index < 0 || index >= children.size())
			children.addElement(obj);
		else
			children.insertElementAt(obj, index);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj)
	{
		// Returns null when obj is not a child; only a removed child has its parent cleared.
		if (obj == null || !children.removeElement(obj))
			return null;
		obj.setParent(null);
		return obj;
	}

	public void broadcast(JetObject caller, int id)
	{
	}

	public Vector getChildren()
	{
		// The live vector is returned, so changes made through it skip the parent links.
		return children;
	}
}
