package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * What a master/detail search or seek works from: the index of the group level (field) it looks
 * in and the record whose values it matches.
 */
public class MsetInfo
{
	/**
	 * Package-private, so classes of this package may set them without the setters. fieldIndex
	 * holds the group index.
	 */
	int fieldIndex;
	JRecord record;

	public int getGrpIndex()
	{
		return fieldIndex;
	}

	public void setGrpIndex(int index)
	{
		fieldIndex = index;
	}

	public JRecord getRecord()
	{
		return record;
	}

	public void setRecord(JRecord record)
	{
		this.record = record;
	}
}
