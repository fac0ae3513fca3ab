/*
 * Keeps a node's children in one Vector and answers name lookups, adds and removes against it.
 * Children that are not HierarchyContainerImpl, Hierarchy or FilterImpl are linked to each other
 * through getPreviousNode/getNextNode. getBLChildren rebuilds that chain order first, and
 * removeChildByName unlinks a removed node from its neighbours. addChild rejects duplicate names
 * and, for most kinds, duplicate display names before it sets this container as the child's
 * parent.
 */
package jet.universe.businesslogic.impl;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;

public class BLContainerImpl extends BLNodeImpl implements BLContainer,
		JetContainable
{
	/**
	 * Holds both the BLNodes added through addChild and the JetObjects added through add.
	 */
	private Vector children = new Vector();

	/**
	 * Builds chain nodes in link order, then the remaining children in Vector order. For children
	 * [F, B, A] with filter F and chain A->B: refChild is B, the walk back reaches A, giving [A,
	 * B], and the second pass adds F, so the result is [A, B, F].
	 */
	public BLNode[] getBLChildren()
	{
		Vector segChildren = new Vector();
		if (children.size() == 0)
		{
			return new BLNode[0];
		}
		BLNode refChild = null;
		BLNode[] rel = new BLNode[1];
		int i;
		for (i = 0, rel = new BLNode[children.size()]; i < rel.length; i++)
		{
			Object ele = children.get(i);
			// Finds the first non-hierarchy, non-filter child and uses it only as an entry point
			// into the chain.
			if (ele instanceof HierarchyContainerImpl
				|| ele instanceof Hierarchy || ele instanceof FilterImpl)
				continue;
			refChild = (BLNode) ele;
			break;
		}
		if (refChild != null)
		{
			// walk back to the head of the linked chain, then collect it in order
			while (refChild.getPreviousNode() != null)
			{
				refChild = refChild.getPreviousNode();
			}
			segChildren.add(refChild);
			BLNode tempChild = refChild;
			while (tempChild.getNextNode() != null)
			{
				tempChild = tempChild.getNextNode();
				segChildren.add(tempChild);
			}
		}
		// Second pass adds hierarchies and filters unconditionally, and plain children only when
		// the chain walk did not already add them, so chain members are not listed twice.
		for (i = 0, rel = new BLNode[children.size()]; i < rel.length; i++)
		{
			Object ele = children.get(i);
			if (ele instanceof HierarchyContainerImpl
				|| ele instanceof Hierarchy || ele instanceof FilterImpl)
				segChildren.add(ele);
			else if (!segChildren.contains(ele))
			{
				segChildren.add(ele);
			}
		}
		rel = new BLNode[segChildren.size()];
		segChildren.toArray(rel);
		return rel;
	}

	/**
	 * Compares names ignoring case, so "Sales" and "SALES" count as the same name.
	 */
	public boolean isUsedName(String name)
	{
		boolean rel = false;
		for (Iterator it = children.iterator(); it.hasNext();)
		{
			BLNode child = (BLNode) it.next();
			if (child.getName().equalsIgnoreCase(name))
			{
				rel = true;
				break;
			}
		}
		return rel;
	}

	/**
	 * Compares display names with exact case, unlike isUsedName and getChildByDisplayName.
	 */
	public boolean isUsedDisplayName(String displayName)
	{
                boolean rel = false;
                for (Iterator it = children.iterator(); it.hasNext();)
                {
                        BLNode child = (BLNode) it.next();
                        if (child.getDisplayName().equals(displayName))
                        {
                                rel = true;
                                break;
                        }
                }
                return rel;
	}

	public BLNode getChildByName(String name)
	{
		BLNode rel = null;
		for (Iterator it = children.iterator(); it.hasNext();)
		{
			BLNode child = (BLNode) it.next();
			if (child.getName().equalsIgnoreCase(name))
			{
				rel = child;
				break;
			}
		}
		return rel;
	}
        public BLNode getChildByDisplayName(String displayName)
        {
                BLNode rel = null;
                for (Iterator it = children.iterator(); it.hasNext();)
                {
                        BLNode child = (BLNode) it.next();
                        if (child.getDisplayName().equalsIgnoreCase(displayName))
                        {
                                rel = child;
                                break;
                        }
                }
                return rel;
        }

	/**
	 * Clears the parent of every node getBLChildren returns, including chain nodes that were
	 * reached only through links, before emptying the Vector.
	 */
	public BLNode[] removeChildren()
	{
		BLNode[] rel = null;
		rel = this.getBLChildren();
		for(int i = 0; i < rel.length; i++){
			rel[i].setBLParent(null);
		}
		children.clear();
		return rel;
	}

	public BLNode removeChildByName(String name)
	{
		BLNode rel = this.getChildByName(name);
		// Only chained kinds are unlinked: for chain A->B->C, removing B joins A directly to C.
		if (rel != null && !(rel instanceof HierarchyContainerImpl)
			&& !(rel instanceof Hierarchy) && !(rel instanceof FilterImpl))
		{
			BLNode previous = rel.getPreviousNode();
			BLNode next = rel.getNextNode();
			if (previous != null)
				previous.setNextNode(next);
			if (next != null)
				next.setPreviousNode(previous);
		}
		// Also runs when no child matched; removing null then leaves the Vector unchanged.
		children.remove(rel);
		if (rel != null)
		{
			rel.setBLParent(null);
		}
		return rel;
	}

	public void addChild(BLNode child) throws BLDupleNameException
	{
		if (child == null)
			return;
		if (this.isUsedName(child.getName()))
		{
			throw new BLDupleNameException(child.getName());
		}
		// Display-name uniqueness is skipped for FilterInfo, Hierarchy and HierarchyContainerImpl
		// children, while name uniqueness applies to all kinds.
		if(!(child instanceof FilterInfo) && !(child instanceof Hierarchy) && !(child instanceof HierarchyContainerImpl) && this.isUsedDisplayName(child.getDisplayName()))
			throw new BLDupleNameException(child.getDisplayName());
		children.add(child);
		child.setBLParent(this);
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Skips the name checks of addChild and sets the parent through setParent directly.
	 */
	public JetObject add(JetObject child)
	{
		child.setParent(this);
		children.add(child);
		return child;
	}

	public JetObject remove(JetObject obj)
	{
		if (obj == null)
			return null;
		return null;
	}

	public void broadcast(JetObject object, int type)
	{
		if (object == null)
			return;
	}

	public void clear()
	{
		children.clear();
	}

	/**
	 * The superclass compares name, comment and element type. The cast throws ClassCastException
	 * if other passes those checks but is not a BLContainer.
	 */
	public boolean isSimilar(BLNode other)
	{
		if (!super.isSimilar(other))
		{
			return false;
		}
		BLContainer otherContainer = (BLContainer) other;
		return BLNodeImpl.isSimilar(getBLChildren(), otherContainer
			.getBLChildren());
	}
}
