/*
 * Describes one value of a hierarchical level, flagged as an element's text or an attribute. Its
 * names come from the parent JetUHDSTable: the full name joins the table's dotted full name to the
 * field name.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;

/**
 * A value of a level of a hierarchical data source: an element's text or an attribute.
 */
public class JetUHDSField extends JetUResourceField implements JetUDBField
{
	public JetBoolean attribute;

	public JetUHDSField()
	{
		super();
	}

	public JetUHDSField(String name, String desc, DbColDesc col, boolean isAttribute)
	{
		super(name, desc);
		setColumn(col);
		// Set after the column so the flag is stored alongside the column description.
		attribute.set(isAttribute);
	}

	void init()
	{
		super.init();
		initColumn();
		attribute = new JetBoolean(this, "Attribute", false);
	}

	public JetUHDSTable getHDSTable()
	{
		Object p = getParent();
		return p instanceof JetUHDSTable ? (JetUHDSTable) p : null;
	}

	/**
	 * For example, a table whose full name is "orders.order" and a field named "id" give
	 * "orders.order.id"; with no table parent only the field name is returned.
	 */
	public String getFullName()
	{
		JetUHDSTable t = getHDSTable();
		return t == null ? getFldName() : t.getFullName() + "." + getFldName();
	}

	public String getTableName()
	{
		JetUHDSTable t = getHDSTable();
		return t == null ? null : t.getFullName();
	}

	/**
	 * Returns the stored format string as it is.
	 */
	public String getFormat()
	{
		return formatStr.get();
	}

	public boolean isAttribute()
	{
		return attribute.get();
	}

	public String getInstancePrefix()
	{
		return "HDSField";
	}
}
