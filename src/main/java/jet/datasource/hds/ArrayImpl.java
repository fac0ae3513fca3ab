package jet.datasource.hds;

import java.sql.Types;
import java.text.ParseException;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.util.DateTimeFormat;

/**
 * An array value made from strings, such as the parts of a delimited field of a data set: each
 * string is converted to the element type, dates and times with the given format.
 */
public class ArrayImpl extends DbArray
{
	private DateTimeFormat format;

	public ArrayImpl()
	{
		// Starts as a nullable VARCHAR descriptor flagged as an array; the two-argument
		// constructor then sets the element type.
		super(new DbColDesc("", Types.VARCHAR, 0, 0, 1));
		desc.setArray(true);
	}

	public ArrayImpl(int baseType, DateTimeFormat format)
	{
		this();
		setBaseType(baseType);
		this.format = format;
	}

	/**
	 * The java.sql.Types type of the elements.
	 */
	public void setBaseType(int baseType)
	{
		desc.setSqlType(baseType);
	}

	/**
	 * Sets the elements from their strings; an empty vector gives a null array.
	 */
	public void setValue(Vector values) throws ParseException
	{
		// values must hold only strings, or copyInto throws ArrayStoreException. A null format
		// passes no pattern for dates and times.
		String[] strings = new String[values.size()];
		values.copyInto(strings);
		setValues(strings, format == null ? null : format.getPattern());
	}
}
