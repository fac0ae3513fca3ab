package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides the group of a record: the value the groups are ordered by, the name shown for the
 * group, and whether the record belongs to no group at all.
 */
public interface GroupBreaker
{
	/**
	 * True when the record belongs to no group and is dropped.
	 */
	public boolean isDiscard(Record record);

	/**
	 * Also sets what getLastOrderValue returns, so it must run before that is read.
	 */
	public DbValue execOrderValue(Record record);

	public DbValue execGroupName(Record record);

	/**
	 * The order value found by the last call of execOrderValue.
	 */
	public DbValue getLastOrderValue();

	/**
	 * The name of the group of the records that fit no condition, or null.
	 */
	public String otherName();
}
