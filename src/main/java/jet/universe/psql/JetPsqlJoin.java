package jet.universe.psql;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * The stored form of a join of a query: its name, operator, and the two columns it joins, each by
 * its table's and its own catalog name. The query links the join to its own tables when it
 * resolves it.
 */
public class JetPsqlJoin extends JetObject
{
	public JetString name = new JetString(this, "Name");
	public JetString operator = new JetString(this, "Operator", "=");
	public JetString fromTable = new JetString(this, "FromTable");
	public JetString fromColumn = new JetString(this, "FromColumn");
	public JetString toTable = new JetString(this, "ToTable");
	public JetString toColumn = new JetString(this, "ToColumn");

	public JetPsqlJoin()
	{
		super();
	}

	/**
	 * Each end is stored by its table's and column's catalog names, not by the objects.
	 */
	public JetPsqlJoin(PsqlJoin join)
	{
		super();
		name.set(join.name);
		// getOperatorString(false) gives the form stored here; makePsqlJoin passes it back to the
		// PsqlJoin constructor.
		operator.set(join.getOperatorString(false));
		fromTable.set(join.getColumnFrom().getPsqlTable().getMappingName());
		fromColumn.set(join.getColumnFrom().getMappingName());
		toTable.set(join.getColumnTo().getPsqlTable().getMappingName());
		toColumn.set(join.getColumnTo().getMappingName());
	}

	/**
	 * Each end gets a table of its own holding only that column, both named by catalog name; the
	 * query links them to its own tables when it resolves the join.
	 */
	public PsqlJoin makePsqlJoin(int ver)
	{
		PsqlTable t1 = table(fromTable.get());
		PsqlTable t2 = table(toTable.get());
		PsqlJoin join = new PsqlJoin(null, t1, t2, column(t1, fromColumn.get()), column(t2, toColumn.get()), operator.get());
		join.name = name.get();
		return join;
	}

	private static PsqlTable table(String mappingName)
	{
		PsqlTable t = new PsqlTable(null, null, mappingName, "TABLE");
		t.setMappingName(mappingName);
		return t;
	}

	private static PsqlColumn column(PsqlTable t, String mappingName)
	{
		// Types.NULL and zero sizes: the column carries only its name here, no type.
		PsqlColumn c = new PsqlColumn(mappingName, Types.NULL, null, 0, 0, 0, 10,
			ResultSetMetaData.columnNullableUnknown, null, false);
		c.setMappingName(mappingName);
		t.addPsqlColumn(c);
		return c;
	}

	public String getInstancePrefix()
	{
		return "PsqlJoin";
	}
}
