package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * Dimension key whose members are specified ranges of the column's values, one member per range
 * description.
 */
public class SpecialOrderKey extends ADimensionKeyDescription
{
	private static String logTag = "SpecialOrderKey";
	private final RangDescription[] rangDescriptions;
	private final String otherName;

	/**
	 * @param otherName the name of the member of the values that fit no range
	 */
	public SpecialOrderKey(String mappingName, RangDescription[] rangDescriptions, String otherName)
		throws DSException
	{
		super(SPECIAL_ORDER, mappingName);
		// The array is kept as given, not copied. dump reads every element, so it needs a non-null
		// array.
		this.rangDescriptions = rangDescriptions;
		// Not checked, and dump does not write it.
		this.otherName = otherName;
	}

	public String getOtherName()
	{
		return otherName;
	}

	public RangDescription[] getRangDescriptions()
	{
		return rangDescriptions;
	}

	public void dump()
	{
		if (!log.isDebugEnabled())
			return;
		log.debug("Dimension key description(Special order)");
		log.indent(logTag);
		log.debug("mappingName = " + mappingName);
		for (int i = 0; i < rangDescriptions.length; i++)
			rangDescriptions[i].dump();
		log.deIndent(logTag);
		log.debug("End Dimension key description(Special order)");
	}
}
