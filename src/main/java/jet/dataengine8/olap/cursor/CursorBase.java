package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;

/**
 * The open or closed state shared by the OLAP cursors; every operation of a closed cursor fails.
 */
public abstract class CursorBase
{
	/**
	 * Set by close() in subclasses and never cleared, so a closed cursor stays closed.
	 */
	protected boolean isClose = false;
	protected String cubeName;
	protected String cursorName;

	protected CursorBase()
	{
	}

	protected CursorBase(String cubeName, String cursorName)
	{
		this.cubeName = cubeName;
		this.cursorName = cursorName;
	}

	/**
	 * Fails with error 3079 once the cursor is closed.
	 */
	protected void checkIsClose() throws DSException
	{
		// Every read must call this first.
		if (isClose)
			throw new OLAPException(3079);
	}
}
