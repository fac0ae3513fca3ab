package jet.universe.businesslogic.filter;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.filter.variable.UReferenceExpression;

/**
 * Root of the stored form of a business view filter: a tree of set, logic, condition, calculate
 * and variable expressions. Each node keeps its kind (type) and whether it is written in
 * parentheses; its operands are its children.
 */
public class UFilterExpression extends JetObject implements JetContainable
{
	protected JetNumber type = new JetNumber(this, "type");
	protected JetBoolean isParenthesized = new JetBoolean(this, "isParenthesized", false);

	/**
	 * The operands, in order. getChildren returns this vector itself, so changing it changes the
	 * tree.
	 */
	protected Vector children = new Vector(2);

	public UFilterExpression()
	{
		super();
	}

	public int getType()
	{
		return type.get();
	}

	public void setType(int t)
	{
		type.set(t);
	}

	public boolean isParenthesized()
	{
		return isParenthesized.get();
	}

	public void setParenthesized(boolean b)
	{
		isParenthesized.set(b);
	}

	public JetObject add(JetObject obj)
	{
		children.addElement(obj);
		// add and remove keep the child's parent link in step with the vector.
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj)
	{
		// When obj is not a child, nothing changes and null is returned.
		if (!children.removeElement(obj))
			return null;
		obj.setParent(null);
		return obj;
	}

	public void broadcast(JetObject caller, int id)
	{
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * The names of the fields and resources the expression refers to.
	 */
	public String[] getReferencedMappingNames()
	{
		return collectReferences(false);
	}

	/**
	 * The qualified names of the business view elements the expression refers to.
	 */
	public String[] getReferencedQualifyNames()
	{
		return collectReferences(true);
	}

	private String[] collectReferences(boolean qualify)
	{
		Vector names = new Vector();
		collect(this, qualify, names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	private static void collect(JetObject node, boolean qualify, Vector names)
	{
		if (node instanceof UReferenceExpression)
		{
			UReferenceExpression ref = (UReferenceExpression) node;
			// A reference counts only when its qualified flag matches qualify. Null names and
			// repeats are skipped. Names come in the order first met, walking parent before
			// children.
			if (ref.isQualifyName() == qualify && ref.getName() != null && !names.contains(ref.getName()))
				names.addElement(ref.getName());
		}
		Vector v = node.getChildren();
		// Descends through every node's getChildren, whatever the node's kind.
		for (int i = 0; v != null && i < v.size(); i++)
			collect((JetObject) v.elementAt(i), qualify, names);
	}

	/**
	 * Renames the references to a business view element that has been renamed.
	 */
	public void updateReferenceName(String fullNameOld, String fullNameNew)
	{
		update(this, fullNameOld, fullNameNew);
	}

	private static void update(JetObject node, String oldName, String newName)
	{
		if (node instanceof UReferenceExpression)
		{
			UReferenceExpression ref = (UReferenceExpression) node;
			// Only qualified references are renamed, and the match is exact and case-sensitive.
			// oldName must not be null.
			if (ref.isQualifyName() && oldName.equals(ref.getName()))
				ref.setName(newName);
		}
		Vector v = node.getChildren();
		for (int i = 0; v != null && i < v.size(); i++)
			update((JetObject) v.elementAt(i), oldName, newName);
	}

	public String getInstancePrefix()
	{
		return "UFilterExpression";
	}
}
