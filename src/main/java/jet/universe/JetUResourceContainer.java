package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * A catalog resource that holds other resources as its children: a database, a connection, a
 * table, a query, a where portion...
 */
public class JetUResourceContainer extends JetUResourceEntity
{
	public JetUResourceContainer()
	{
		super();
	}

	public JetUResourceContainer(String name, String desc)
	{
		super(name, desc);
	}

	/**
	 * The direct child resource of that name, compared without case; null when there is none.
	 */
	public JetUResourceEntity getChildByResourceName(String resName)
	{
		if (resName == null)
			return null;
		// Only direct children; when two names differ only in case, the first wins.
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetUResourceEntity
				&& resName.equalsIgnoreCase(((JetUResourceEntity) child).getResourceName()))
				return (JetUResourceEntity) child;
		}
		return null;
	}

	/**
	 * The direct children that are instances of the class given.
	 */
	public Vector getChildrenOfType(Class type)
	{
		Vector v = new Vector();
		Vector children = getChildren();
		for (int i = 0, n = children.size(); i < n; i++)
		{
			Object child = children.elementAt(i);
			if (type.isInstance(child))
				v.addElement(child);
		}
		return v;
	}

	/**
	 * Removes every child.
	 */
	public void removeall()
	{
		Vector children = getChildren();
		// Going backwards, each removal leaves the indexes still to visit in place, even when
		// getChildren gives the live list.
		for (int i = children.size() - 1; i >= 0; i--)
			remove((jet.controls.JetObject) children.elementAt(i));
	}

	/**
	 * Same class and the same name.
	 */
	public boolean isSimilar(JetUResourceContainer other)
	{
		// Classes are compared by name, so one class from two class loaders still counts as the
		// same.
		return other != null && getClass().getName().equals(other.getClass().getName())
			&& name.equal(other.name);
	}

	/**
	 * Same class and every property of this container equal to the other's one of the same name.
	 */
	public boolean isEqual(JetUResourceContainer other)
	{
		if (!isSimilar(other))
			return false;
		Hashtable props = getProperties();
		Hashtable otherProps = other.getProperties();
		// Only this container's property names are walked; a property that only the other has does
		// not count.
		java.util.Enumeration names = props.keys();
		while (names.hasMoreElements())
		{
			Object propName = names.nextElement();
			JetProperty p = (JetProperty) otherProps.get(propName);
			// A property missing on the other side makes them unequal.
			if (p == null || !p.equal((JetProperty) props.get(propName)))
				return false;
		}
		return true;
	}
}
