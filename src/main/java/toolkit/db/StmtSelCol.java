package toolkit.db;

import java.util.Vector;

/**
 * A column of the result of a user-written SQL statement, as the statement's metadata describes
 * it.
 */
public class StmtSelCol extends PsqlSelColumn
{
	public StmtSelCol()
	{
	}

	public StmtSelCol(String qualifier, String owner, String tableName, String name, int type,
		String typeName, int precision, int length, int scale, int radix, int nullable,
		String remarks, boolean array)
	{
		// No table object is passed; qualifier, owner and table are kept as names only.
		super(null, name, type, typeName, precision, length, scale, radix, nullable, remarks, array);
		this.qualifier = qualifier;
		this.owner = owner;
		this.sTableName = tableName;
	}

	public PsqlSelColumn getCopy(Vector tables)
	{
		StmtSelCol c = new StmtSelCol();
		copyTo(c, tables);
		return c;
	}
}
