package jet.universe.engine;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.util.Containable;

/**
 * A level of a hierarchical data source as a run reads it: its full name (the path of element
 * names from the root, joined with dots), the columns read from it and the levels below it that
 * the run reads. The root also holds where the data comes from, when a stream factory is given.
 */
public class UFakeHDSTable implements Containable
{
	private String name;
	private UFakeHDSTable parent;
	private Vector realTabs = new Vector();
	private Vector cols = new Vector();
	private boolean attrib = false;
	private InputStreamFactory streamFactory = null;

	public UFakeHDSTable(String name, UFakeHDSTable parent)
	{
		this.name = name;
		this.parent = parent;
		// Registering with the parent here is what builds the tree; a level made with a parent is
		// always among its children.
		if (parent != null)
			parent.realTabs.addElement(this);
	}

	public String getName()
	{
		return name;
	}

	/**
	 * The element name of this level: the last part of the full name.
	 */
	public String getElementName()
	{
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(dot + 1);
	}

	public UFakeHDSTable getParent()
	{
		return parent;
	}

	public boolean getAttrib()
	{
		return attrib;
	}

	public void setAttrib(boolean attrib)
	{
		this.attrib = attrib;
	}

	public void appendColumn(String mappingName, String colName, boolean fldInWhere, int sqlType, String format,
		boolean isArray, boolean isAttribute, int index)
	{
		cols.addElement(new UFakeHDSColumn(mappingName, colName, fldInWhere, sqlType, format, isArray, isAttribute, index));
	}

	/**
	 * The columns of this level, UFakeHDSColumn, in the order they were appended.
	 */
	public Vector getCols()
	{
		return cols;
	}

	/**
	 * The columns of this level and of the attribute levels below it, which are read with it.
	 */
	public Vector getAllCols()
	{
		// Works on a copy, so appending the attribute levels never changes cols. Nested attribute
		// levels come along through the recursion, and readers count column indexes across this
		// combined list.
		Vector all = new Vector(cols);
		for (int i = 0; i < realTabs.size(); i++)
		{
			UFakeHDSTable t = (UFakeHDSTable) realTabs.elementAt(i);
			if (t.getAttrib())
				all.addAll(t.getAllCols());
		}
		return all;
	}

	/**
	 * The levels below this one, UFakeHDSTable.
	 */
	public Vector getRealTabs()
	{
		return realTabs;
	}

	/**
	 * The same Vector as getRealTabs, not a copy; a change made through one shows in both.
	 */
	public Vector getChildren()
	{
		return realTabs;
	}

	public void setStreamFactory(InputStreamFactory factory)
	{
		streamFactory = factory;
	}

	public InputStreamFactory getStreamFactory()
	{
		return streamFactory;
	}
}
