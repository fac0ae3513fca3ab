package jet.universe.psql;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * The stored form of a table of a query: its three-part name, the catalog name it is mapped from,
 * its correlation name and its columns (JetPsqlColumn children). The column types are taken from
 * the catalog when the query is resolved.
 */
public class JetPsqlTable extends JetSet
{
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString name = new JetString(this, "Name");
	public JetString uname = new JetString(this, "UName");
	public JetString corrName = new JetString(this, "CorrelationName");

	public JetPsqlTable()
	{
		super();
	}

	public JetPsqlTable(PsqlTable t)
	{
		super();
		qlf.set(t.getQualifier());
		owner.set(t.getOwner());
		name.set(t.getName());
		uname.set(t.getMappingName());
		corrName.set(t.getCorrelationName());
		// The columns are stored by name and catalog name only; their types are not kept.
		Vector cols = t.getColumns();
		for (int i = 0; cols != null && i < cols.size(); i++)
			add(new JetPsqlColumn((PsqlColumn) cols.elementAt(i)));
	}

	public PsqlTable makePsqlTable(int ver)
	{
		PsqlTable t = new PsqlTable(qlf.get(), owner.get(), name.get(), "TABLE");
		t.setMappingName(uname.get());
		// An empty correlation name is left unset on the table.
		if (corrName.get() != null && corrName.get().length() > 0)
			t.setCorrelationName(corrName.get());
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			// Only JetPsqlColumn children become columns, in the order they were added.
			if (!(children.elementAt(i) instanceof JetPsqlColumn))
				continue;
			JetPsqlColumn jc = (JetPsqlColumn) children.elementAt(i);
			// Types.NULL and zero sizes until the query resolves the table and takes the types
			// from the catalog.
			PsqlColumn c = new PsqlColumn(jc.getName(), Types.NULL, null, 0, 0, 0, 10,
				ResultSetMetaData.columnNullableUnknown, null, false);
			c.setMappingName(jc.uname.get());
			t.addPsqlColumn(c);
		}
		return t;
	}

	public String getInstancePrefix()
	{
		return "PsqlTable";
	}
}
