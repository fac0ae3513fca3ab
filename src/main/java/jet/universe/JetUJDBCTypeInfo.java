/*
 * Stores one row of DatabaseMetaData.getTypeInfo (type name, SQL type code, precision, case
 * sensitivity) as a catalog entity, with the type name doubling as its resource name.
 */
package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A data type of a database reached through JDBC, as DatabaseMetaData.getTypeInfo gives it.
 */
public class JetUJDBCTypeInfo extends JetUResourceEntity
{
	public JetString TypeName = new JetString(this, "TypeName");
	public JetNumber DataType = new JetNumber(this, "DataType");
	public JetNumber Precision = new JetNumber(this, "Precision");
	/**
	 * Defaults to true; the connection uses this flag to decide whether values of the type compare
	 * with case.
	 */
	public JetBoolean CaseSensitive = new JetBoolean(this, "CaseSensitive", true);

	public JetUJDBCTypeInfo()
	{
		super();
	}

	public JetUJDBCTypeInfo(String typeName, int dataType, int precision, boolean caseSensitive)
	{
		super(typeName, "");
		TypeName.set(typeName);
		DataType.set(dataType);
		Precision.set(precision);
		CaseSensitive.set(caseSensitive);
	}

	public String getInstancePrefix()
	{
		return "JDBCTypeInfo";
	}
}
