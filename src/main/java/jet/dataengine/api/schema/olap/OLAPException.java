package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

/**
 * An error of the OLAP engine: a cube, cursor or query model used in a way it does not allow.
 */
public class OLAPException extends DSException
{
	/**
	 * Each constructor passes its arguments unchanged to DSException. The subclass type alone lets
	 * callers catch OLAP errors apart from other data errors.
	 */
	public OLAPException(int key)
	{
		super(key);
	}

	public OLAPException(int key, Object[] args)
	{
		super(key, args);
	}

	public OLAPException(int key, Object[] args, Throwable cause)
	{
		super(key, args, cause);
	}
}
