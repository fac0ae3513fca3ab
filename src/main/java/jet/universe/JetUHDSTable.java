package jet.universe;

import jet.controls.JetBoolean;

/**
 * A level of a hierarchical data source (an element holding other elements or values). Its
 * tables and fields are its children; its full name joins the names from the root with dots.
 */
public class JetUHDSTable extends JetUQueriable
{
	public JetBoolean attrib = new JetBoolean(this, "Attribute", false);

	public JetUHDSTable()
	{
		super();
	}

	public JetUHDSTable(String name, String desc)
	{
		super(name, desc);
	}

	public String getFullName()
	{
		Object p = getParent();
		if (p instanceof JetUHDSTable)
			return ((JetUHDSTable) p).getFullName() + "." + getResourceName();
		return getResourceName();
	}

	public boolean isAttrib()
	{
		return attrib.get();
	}

	public java.util.Vector getFields()
	{
		return getChildrenOfType(JetUHDSField.class);
	}

	public String getInstancePrefix()
	{
		return "HDSTable";
	}
}
