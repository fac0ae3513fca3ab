package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlSelColumn;

/**
 * The stored form of a selected table column of a query: the column, the index of its table in
 * the query's tables, and its conditions (JetPsqlCondition children, one per condition row).
 */
public class JetPsqlSelColumn extends JetSet
{
	public JetString name = new JetString(this, "Name");
	public JetString mappingName = new JetString(this, "MappingName");
	public JetString tableName = new JetString(this, "TableName");
	public JetString qlf = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	/**
	 * -1 until a table index is set from the column or its place among the query's tables.
	 */
	public JetNumber tableIndex = new JetNumber(this, "TableIndex", -1);

	public JetPsqlSelColumn()
	{
		super();
	}

	public JetPsqlSelColumn(PsqlSelColumn col)
	{
		super();
		name.set(col.getName());
		mappingName.set(col.getMappingName());
		tableName.set(col.sTableName);
		qlf.set(col.qualifier);
		owner.set(col.owner);
		tableIndex.set(col.tableIndex);
		Vector conds = col.getConditionsVector();
		for (int i = 0; conds != null && i < conds.size(); i++)
		{
			String c = (String) conds.elementAt(i);
			// Empty condition rows are not stored; each kept condition carries its row so
			// makePsqlSelColumn can put it back in place.
			if (c != null && c.length() > 0)
				add(new JetPsqlCondition(c, i));
		}
	}

	/**
	 * The column, linked to its table by index once the query resolves its tables.
	 */
	public PsqlSelColumn makePsqlSelColumn(int ver)
	{
		PsqlSelColumn col = new PsqlSelColumn();
		col.setName(name.get());
		col.setMappingName(mappingName.get());
		col.sTableName = tableName.get();
		col.qualifier = qlf.get();
		col.owner = owner.get();
		col.tableIndex = tableIndex.get();
		Vector conds = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			if (!(children.elementAt(i) instanceof JetPsqlCondition))
				continue;
			JetPsqlCondition c = (JetPsqlCondition) children.elementAt(i);
			int row = c.row.get();
			// Missing rows are filled with "" up to the condition's row. Example: conditions
			// stored for rows 0 and 2 give [c0, "", c2]; empty rows after the last condition are
			// not restored.
			while (conds.size() <= row)
				conds.addElement("");
			conds.setElementAt(c.cond.get(), row);
		}
		col.vConditions = conds;
		return col;
	}

	public String getInstancePrefix()
	{
		return "PsqlSelColumn";
	}
}
