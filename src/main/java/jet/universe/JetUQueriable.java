package jet.universe;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * A resource that gives rows: a query, a file query, a stored procedure or a user data source. Its
 * fields are its children; it may hold one business logic (business view).
 */
public abstract class JetUQueriable extends JetUResourceContainer
{
	public JetNumber maxRows = new JetNumber(this, "MaxRows");
	public JetNumber maxDuration = new JetNumber(this, "MaxDuration");

	public JetUQueriable()
	{
		super();
	}

	public JetUQueriable(String name, String desc)
	{
		super(name, desc);
	}

	/** The most rows the query fetches; less than 1 for no limit. */
	public int getMaxRows()
	{
		return maxRows.get();
	}

	/** The longest time in seconds the query may run; less than 1 for no limit. */
	public int getMaxDuration()
	{
		return maxDuration.get();
	}

	public Vector getFields()
	{
		// Only field children count, so a business logic child is never a field.
		return getChildrenOfType(JetUResourceField.class);
	}

	public JetUResourceField getFieldByResourceName(String resName)
	{
		JetUResourceEntity e = getChildByResourceName(resName);
		return e instanceof JetUResourceField ? (JetUResourceField) e : null;
	}

	/**
	 * The fields of this query by their names.
	 */
	public UMapTable getMapTable()
	{
		UMapTable map = new UMapTable();
		// Built afresh on each call; changing the map does not touch the query.
		Vector v = getFields();
		for (int i = 0; i < v.size(); i++)
			map.putEntity((JetUResourceEntity) v.elementAt(i));
		return map;
	}

	public JBusinessLogic getBL()
	{
		Vector children = getChildren();
		// The first business logic child; setBL keeps at most one.
		for (int i = 0, n = children.size(); i < n; i++)
			if (children.elementAt(i) instanceof JBusinessLogic)
				return (JBusinessLogic) children.elementAt(i);
		return null;
	}

	public void setBL(JBusinessLogic bl)
	{
		// The old one goes first, so at most one is held; a null bl just removes it.
		removeBL();
		if (bl != null)
			add((JetObject) bl);
	}

	public void removeBL()
	{
		JBusinessLogic bl = getBL();
		if (bl != null)
			remove((JetObject) bl);
	}
}
