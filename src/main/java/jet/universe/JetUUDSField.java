/*
 * A column of a user data source kept as a catalog field, with its column description and index;
 * its table name is the resource name of the parent user data source, or null under any other
 * parent.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;

/**
 * A column of a user data source.
 */
public class JetUUDSField extends JetUResourceField implements JetUDBField
{
	public JetNumber colIndex;

	public JetUUDSField()
	{
		super();
	}

	public JetUUDSField(String name, String desc, DbColDesc col, int index)
	{
		super(name, desc);
		setColumn(col);
		colIndex.set(index);
	}

	void init()
	{
		super.init();
		initColumn();
		// colIndex is created only here, so the index constructor and getColIndex need init to
		// have run first.
		colIndex = new JetNumber(this, "ColumnIndex");
	}

	public JetUUserDataSource getUDS()
	{
		Object p = getParent();
		return p instanceof JetUUserDataSource ? (JetUUserDataSource) p : null;
	}

	public int getColIndex()
	{
		return colIndex.get();
	}

	public String getTableName()
	{
		JetUUserDataSource uds = getUDS();
		return uds == null ? null : uds.getResourceName();
	}

	public String getInstancePrefix()
	{
		return "UDSField";
	}
}
