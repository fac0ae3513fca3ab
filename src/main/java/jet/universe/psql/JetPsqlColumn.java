/*
 * Property set holding a column's name and mapping name as the string properties "Name" and
 * "UName", each with a fixed index.
 */
package jet.universe.psql;

import java.util.HashMap;

import jet.controls.JetSet;
import jet.controls.JetString;

import toolkit.db.PsqlColumn;

public class JetPsqlColumn extends JetSet
{
	public JetString name  = new JetString(this, "Name");
	public JetString uname = new JetString(this, "UName");

	public JetPsqlColumn() {	}

	/**
	 * The column's mapping name goes into uname.
	 */
	public JetPsqlColumn(PsqlColumn column)	{
		this.name.set(column.getName());
		this.uname.set(column.getMappingName());
	}

	/**
	 * getName and setName work on the name property only; uname is reached only through its public
	 * field.
	 */
	public void setName(String name){
		this.name.set(name);
	}

	public String getName(){
		return this.name.get();
	}

	private static final HashMap indexMap = new HashMap(2);
	static
	{
		indexMap.put("Name",  new Integer(0));
		indexMap.put("UName", new Integer(1));
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
