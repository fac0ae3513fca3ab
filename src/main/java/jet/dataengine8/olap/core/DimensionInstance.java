package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.util.DSLog;

/**
 * The members of a dimension of a built cube. Each distinct key value of the rows becomes a
 * member; its index is the position it was first met at and never changes, so the coordinates of
 * the cube's nodes (the index plus one) stay valid. Sorted orders of the members are given as
 * arrays of indexes.
 */
public class DimensionInstance
{
	/**
	 * Rows whose key value is null are all looked up under this one key, so they share a single
	 * member.
	 */
	private static final Object NULL_KEY = new Object();

	private final DSLog logger = DSLog.getDSLog(getClass().getName());
	private final JDimension dimension;
	private final DimensionMemberGenerator generator;
	private final boolean keepOther;
	private final int[] detailColumns;
	private final String[] attributeQualifyNames;
	private final int[] attributeTypes;
	private final ReadRecordValue reader = new ReadRecordValue();

	private List members;
	private HashMap memberIndexes;

	public DimensionInstance(JDimension dimension, ARelation relation) throws DSException
	{
		this.dimension = dimension;
		JRelationMetaData metaData = relation.getMetaData();
		JAttribute key = dimension.getDefaultAttribute();
		int keyColumn = metaData.findColumn(key.getAliasName());
		ADimensionKeyDescription desc = dimension.getDimensionKeyDescription();
		String[] details = dimension.getDetails();
		// A null details array counts as no details.
		int detailCount = details == null ? 0 : details.length;

		// Slot 0 of the names and types is the key; slot i + 1 is detail i.
		attributeQualifyNames = new String[detailCount + 1];
		attributeTypes = new int[detailCount + 1];
		detailColumns = new int[detailCount];
		attributeQualifyNames[0] = key.getAliasName();
		if (desc != null && desc.getKind() == ADimensionKeyDescription.SPECIAL_ORDER)
		{
			SpecialOrderKey orderKey = (SpecialOrderKey) desc;
			generator = new RangeMemberGenerator(keyColumn, key.getDataType(), orderKey);
			// Rows that fit no range form the "other" member only when it has a name.
			keepOther = orderKey.getOtherName() != null;
			// Range members are keyed by range values, so the key is reported as VARCHAR, not as
			// the column's own type.
			attributeTypes[0] = Types.VARCHAR;
		}
		else
		{
			generator = new ColumnMemberGenerator(keyColumn, key.getDataType());
			// A column key has no "other" member to drop, so every row gets a member.
			keepOther = true;
			attributeTypes[0] = key.getDataType();
		}
		for (int i = 0; i < detailCount; i++)
		{
			detailColumns[i] = metaData.findColumn(details[i]);
			attributeQualifyNames[i + 1] = details[i];
			attributeTypes[i + 1] = metaData.getAttribute(detailColumns[i]).getDataType();
		}
		members = new ArrayList();
		memberIndexes = new HashMap();
	}

	/**
	 * A copy with the same members, which its user may extend without changing this one.
	 */
	public DimensionInstance(DimensionInstance other)
	{
		dimension = other.dimension;
		generator = other.generator;
		keepOther = other.keepOther;
		// These arrays are shared with other, not copied; only the member list and the index map
		// are new.
		detailColumns = other.detailColumns;
		attributeQualifyNames = other.attributeQualifyNames;
		attributeTypes = other.attributeTypes;
		// The member objects themselves are shared; only the containers are new.
		members = new ArrayList(other.members);
		memberIndexes = new HashMap(other.memberIndexes);
	}

	public JDimension getDimension()
	{
		return dimension;
	}

	/**
	 * The coordinate of the member of the current row of the relation, adding the member when it
	 * is new; -1 when the row belongs to no member. Coordinates are one-based (the member at index
	 * 0 of the member list has coordinate 1), as the cursors of the cube read them.
	 */
	public int getMemberIndex(ARelation relation) throws DSException
	{
		JRelationAccessor row = (JRelationAccessor) relation;
		Object value = generator.getDimensionValue(row);
		// A row that fits no range is dropped (-1) when the "other" member has no name.
		if (generator.wasOther() && !keepOther)
			return -1;
		Object mapKey = value == null ? NULL_KEY : value;
		Integer index = (Integer) memberIndexes.get(mapKey);
		if (index == null)
		{
			// Detail values come only from the first row of a new member; later rows of that
			// member never change them.
			Object[] values = new Object[detailColumns.length + 1];
			values[0] = value;
			for (int i = 0; i < detailColumns.length; i++)
				values[i + 1] = reader.readObject(row, detailColumns[i], attributeTypes[i + 1]);
			// The index is the list size before the add, so indexes run 0, 1, 2 in the order met
			// and equal the list positions.
			index = new Integer(members.size());
			members.add(new DimensionMember(values));
			memberIndexes.put(mapKey, index);
		}
		return index.intValue() + 1;
	}

	/**
	 * Called once all rows are read: the member list is final and its storage is trimmed to it.
	 */
	public void completeMembers()
	{
		((ArrayList) members).trimToSize();
	}

	public int getMemberCount()
	{
		return members.size();
	}

	/**
	 * The members by index; the list itself, not a copy.
	 */
	public List getMemberValueReference()
	{
		// Callers that change this list change this dimension's members.
		return members;
	}

	public String[] getAttributeQualifyNameCopy()
	{
		return attributeQualifyNames.clone();
	}

	public int[] getAttributeType()
	{
		// The array itself, shared with every copy of this instance; unlike the names, it is not
		// cloned.
		return attributeTypes;
	}

	/**
	 * The member indexes in the given order: NORMAL is the order the members were met in, the
	 * others that of their keys, a null key first when ascending.
	 */
	public int[] getMemberRefs(SortType sort)
	{
		int count = members.size();
		// Boxed, because a sort with a Comparator takes objects; that sort is stable, so members
		// with equal keys keep the order they were met in.
		Integer[] refs = new Integer[count];
		for (int i = 0; i < count; i++)
			refs[i] = new Integer(i);
		// NORMAL and every other sort type keep the order the members were met in.
		if (sort == SortType.ASCENDING || sort == SortType.DESCENDING)
		{
			final boolean descending = sort == SortType.DESCENDING;
			Arrays.sort(refs, new Comparator() {
				public int compare(Object a, Object b)
				{
					Comparable ka = (Comparable) ((DimensionMember) members.get(((Integer) a).intValue())).getValue(0);
					Comparable kb = (Comparable) ((DimensionMember) members.get(((Integer) b).intValue())).getValue(0);
					// Null sorts below every key, and the negation puts it last when descending;
					// non-null keys must be comparable with each other or a ClassCastException is
					// thrown.
					int c = ka == null ? (kb == null ? 0 : -1) : (kb == null ? 1 : ka.compareTo(kb));
					return descending ? -c : c;
				}
			});
		}
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = refs[i].intValue();
		return result;
	}

	public void dump()
	{
		// Returns early so the messages are not built when debug logging is off.
		if (!logger.isDebugEnabled())
			return;
		logger.debug("Dimension: " + dimension.getQualifyName() + ", members: " + members.size());
		for (int i = 0; i < members.size(); i++)
			logger.debug("  " + i + ": " + ((DimensionMember) members.get(i)).getValue(0));
	}

	/**
	 * Members keyed by the values of one column.
	 */
	static class ColumnMemberGenerator extends DimensionMemberGenerator
	{
		ColumnMemberGenerator(int colIndex, int colType)
		{
			super(colIndex, colType);
		}

		public Object getDimensionValue(JRelationAccessor ras) throws DSException
		{
			return readRecordValue.readObject(ras, colIndex, colType);
		}

		/**
		 * Every column value is a member of its own, so no row is ever "other".
		 */
		public boolean wasOther()
		{
			return false;
		}
	}
}
