/*
 * Adds three cube flags to the inherited group query options. defaultOption holds the Default_
 * values and is frozen when the class loads, so its setters fail with error 1052; copy() gives a
 * changeable instance with every inherited and cube value.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * The options of a cube query: whether grouping and ordering go down to the data source, and
 * whether the cube follows changes of the values.
 */
public class CubeQueryOption extends AGroupQueryOption
{
	private static String logLabel = "CubeQueryOption";//$NON-NLS-1$

	public final static boolean Default_Pushdown_Group = false;
	public final static boolean Default_Pushdown_Order = true;
	public final static boolean Default_ValueChange = true;

	/**
	 * The default values, frozen; copy() gives an instance that can be changed.
	 */
	public final static CubeQueryOption defaultOption = new CubeQueryOption();

	private boolean pushdownGroup = Default_Pushdown_Group;
	private boolean pushdownOrder = Default_Pushdown_Order;
	private boolean valueChange = Default_ValueChange;

	static {
		// Set directly on the field as the class loads, so from then on every setter of
		// defaultOption goes through checkCanBeChange and throws.
		defaultOption.canBeChange = false;
	}

	public boolean isPushdownGroup()
	{
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) throws DSException
	{
		super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	public boolean isPushdownOrder()
	{
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushdownOrder) throws DSException
	{
		super.checkCanBeChange();
		this.pushdownOrder = pushdownOrder;
	}

	public boolean isValueChange()
	{
		return valueChange;
	}

	public void setValueChange(boolean valueChange) throws DSException
	{
		super.checkCanBeChange();
		this.valueChange = valueChange;
	}

	public CubeQueryOption copy()
	{
		// A new instance keeps canBeChange true, because copy does not carry it over; super.copy
		// clones the group listener vector but shares the error listener vector with this option.
		CubeQueryOption option = new CubeQueryOption();
		super.copy(option);
		option.pushdownGroup = pushdownGroup;
		option.pushdownOrder = pushdownOrder;
		option.valueChange = valueChange;
		return option;
	}

	public void dump()
	{
		// Logs only for ad hoc runs with debug on; indent and deIndent use the same label to frame
		// the inherited values.
		if (!DSLog.isAdhoc() || !log.isDebugEnabled())
			return;
		log.debug("Cube query options: ");
		log.indent(logLabel);
		super.dump();
		log.debug("pushdownGroup: " + pushdownGroup);
		log.debug("pushdownOrder: " + pushdownOrder);
		log.debug("valueChange: " + valueChange);
		log.deIndent(logLabel);
	}
}
