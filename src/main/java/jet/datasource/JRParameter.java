package jet.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * The name, type and current value of a report parameter, as handed to a user data source.
 */
public class JRParameter
{
	private ParamDesc paramDesc;

	/**
	 * The descriptor is kept, not copied, so getValue shows later changes to it. paramDesc must
	 * not be null, because every getter reads it.
	 */
	public JRParameter(ParamDesc paramDesc)
	{
		this.paramDesc = paramDesc;
	}

	public String getName()
	{
		return paramDesc.name;
	}

	/**
	 * One of the ParamDesc type names, such as "String" or "Integer".
	 */
	public String getType()
	{
		return paramDesc.type;
	}

	public DbValue getValue()
	{
		return paramDesc.getValue();
	}
}
