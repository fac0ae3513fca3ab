package jet.universe.businesslogic.impl;

/**
 * Filter node whose element type is fixed at 16 when it is built.
 */
public class BCFilter extends FilterImpl
{
	/**
	 * Creates a new BCFilter object.
	 */
	public BCFilter()
	{
		super();
		// filter element type
		this.setElementType(16);
	}

	public String getInstancePrefix()
	{
		return "BCFilter";
	}

}
