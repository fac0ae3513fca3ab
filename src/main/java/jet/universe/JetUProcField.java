/*
 * A stored procedure's result column, built from a column description and its index; the owning
 * procedure's name serves as its table name.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;

/**
 * A column of the result of a stored procedure.
 */
public class JetUProcField extends JetUResourceField implements JetUDBField
{
	/**
	 * Has no initializer because init() sets it inside the superclass constructor, and an
	 * initializer would run later and replace it.
	 */
	public JetNumber colIndex;

	public JetUProcField()
	{
		super();
	}

	public JetUProcField(String name, String desc, DbColDesc col, int index)
	{
		super(name, desc);
		setColumn(col);
		colIndex.set(index);
	}

	void init()
	{
		super.init();
		initColumn();
		colIndex = new JetNumber(this, "ColumnIndex");
	}

	public int getColIndex()
	{
		return colIndex.get();
	}

	public String getTableName()
	{
		Object p = getParent();
		return p instanceof JetUProcedure ? ((JetUProcedure) p).getProcedureName() : null;
	}

	public String getInstancePrefix()
	{
		return "ProcField";
	}
}
