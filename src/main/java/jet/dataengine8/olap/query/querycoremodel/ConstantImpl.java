/*
 * Holds a single constant value of any type for use in queries; the value may be null or replaced
 * later.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Constant;

public class ConstantImpl implements Constant
{
	private Object value;
	
	public ConstantImpl()
	{
		super();
	}
	
	public ConstantImpl( Object value )
	{
		super();
		this.value = value;
	}

	public Object getValue( ) throws DSException
	{
		return value;
	}

	public void setValue( Object value ) throws DSException
	{
		this.value = value;
	}

	/**
	 * Prints the text null for an absent value instead of throwing.
	 */
	@Override
	public String toString( )
	{
		return value == null ? "null" : value.toString();
	}
	
	

	
}
