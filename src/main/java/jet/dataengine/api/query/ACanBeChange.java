package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * An object that can be changed until it is frozen with setCannotBeChange; every setter of a
 * frozen object fails in checkCanBeChange.
 */
public abstract class ACanBeChange implements JCanBeChange
{
	/**
	 * Starts changeable. Nothing in this class sets it back to true once the object is frozen.
	 */
	protected boolean canBeChange = true;

	public boolean canBeChange()
	{
		return canBeChange;
	}

	public void setCannotBeChange()
	{
		canBeChange = false;
	}

	/**
	 * Fails with error 1052 once the object is frozen.
	 */
	protected void checkCanBeChange() throws DSException
	{
		if (!canBeChange)
			throw new DSException(1052);
	}
}
