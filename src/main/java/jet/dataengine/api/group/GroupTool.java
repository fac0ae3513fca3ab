package jet.dataengine.api.group;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroup;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaLeafGroupModel;
import jet.dataengine.groupengine.group.RstExtAdptBuff;
import jet.dataengine.util.DSLog;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.rptservice.engine.infocenter.GoToInfo;
import jet.util.IntVector;

/**
 * GroupTool is a tool , using to do some Group operation.
 * 
 */ 
public class GroupTool
{

	/**
	 * Shared by all calls; in this class it only traces each step of findGroupByGroupValues at
	 * debug level.
	 */
	private static DSLog log = DSLog.getDSLog(GroupTool.class.getName());
	
	/**
	 * The feature is to find a group by the bottom group value conditions and top level group. 
	 * <code>findGroupByGroupValues</code> looks like a one related with SQL statement <BR> 
     * group1 = conditionValue1 and group2 =  conditionValue2 and group3 = conditionValue3 and 
     * .... for example: SELECT * FROM CAR WHERE CAR.PRODUCE_YEAR = 2004 and CAR.COLOR = 'Red' and CAR.MODEL = 'Honda Accord';<BR>
     * findGruopByGroupValues is also used to get group combined with parameter topRootGroup.
     * <BR>
     * For example, with an orders database:<BR>
     * Group1 : group by YEAR(ORDER_DATE)<br>
	 * Group2 : group by MONTH(ORDER_DATE)<br> 
     * Group3 : group by COUNTRY<br><br>
     * 
     * <code>findGroupByGroupValues</code> can be used to get a group from total grouped datasource, with
     * param: <code>branchIdx</code>   int[] {1, 3};
     *        <code>groupValues</code> DbValue[] {2002, "UK"};
     * 
     * It will return a group which has condition such as SQL: <BR>
     *         year(order_date)= 2002 and country = 'UK'
     *         
     * <code>findGroupByGroupValues</code> can also be used to get a sub group combined with other group, with
     * param: <code>branchIdx</code>   int[] {1, 3};
     *        <code>groupValues</code> DbValue[] {2002, "UK"};
     *        group2.groupValue = 3;
     * 
     * It will return a group which has condition such as SQL:<BR>
     *         year(order_date) = 2002 and month( order_date)= 3 and country = 'UK'.
     *
     * @exception  DSException is thrown if the input value is illegal for searching or there
     *             is no any qualified group from input conditions.
     * <code>branchIdx</code> can not be zero length.
     * <code>groupValues</code> can not be zero length.
     */

	public static Group findGroupByGroupValues(int[] branchIdxes,
			DbValue[] groupValues, Group topRootGroup) throws DSException
	{

		// These assertions run only when assertions are enabled, so they do not replace the length
		// check below.
		assert branchIdxes != null : " The firt parameter branchIdx is null!";
		assert groupValues != null : " The second parameter groupValues is null!";
		assert topRootGroup != null : " The third parameter root is null!";

		// Either array being empty raises 4132 with both lengths. groupValues is read at the same
		// index as branchIdxes, so it needs at least branchIdxes.length entries.
		if (branchIdxes != null && branchIdxes.length <= 0
				|| groupValues != null && groupValues.length <= 0)
		{

			throw new DSException(
					4132,
					new Object[] { new Integer(branchIdxes.length),
							new Integer(groupValues.length) });
		}

		// Boxed once so it can be looked up in the branch index collections of the root and its
		// siblings.
		Integer firstBranchIdx = new Integer(branchIdxes[0]);

		// The start is the root itself when its model type is 4 or it carries the first branch
		// index; otherwise it is the first sibling that does. The first value match then happens
		// among the start group's subgroups, not on the group itself.
		Group currentGrp = null;
		
		//first check root itself
		if (topRootGroup.getGroupModel().getType() == 4
        		 || topRootGroup.getBranchIdxes().contains(firstBranchIdx)
        		 || topRootGroup.getBranchIdx() == branchIdxes[0])
		{
			currentGrp = topRootGroup;
		}
		//if not, find in topRootGroup's sibling
		if (currentGrp == null)
		{
			// Siblings are tried in order and the first one carrying the first branch index wins.
			Vector siblings = topRootGroup.getSiblings();
			int max = (null != siblings) ? siblings.size() : 0;
			for (int i = 0; i < max; i++)
			{
				Group tGrp = (Group) siblings.elementAt(i);
				if (tGrp.getBranchIdx() == branchIdxes[0]
								|| (tGrp.getBranchIdxes() != null && tGrp.getBranchIdxes().contains(firstBranchIdx)))
				{
					currentGrp = tGrp;
			        break;
				}
			}
		}
		//not found.
		if (currentGrp == null)
		{
			// Raised when neither the root nor any sibling carries the first branch index; no
			// value has been compared yet.
			throw new DSException(
					4130,
					new Object[] { firstBranchIdx });
		}
		// if found, to find the subgroups
		for (int i = 0; i < branchIdxes.length; i++)
		{
			// Each pass descends one level below the previous match, so branchIdxes must run from
			// the outermost group inward. Example: {1, 3} with {2002, "UK"} finds the year 2002
			// group, then the "UK" group beneath it. i goes into error 4131 to show which pair
			// failed.
			currentGrp = findSubgroupByValue(currentGrp, branchIdxes[i],
					groupValues[i], i);
			
			log.debug("findGroupByGroupValues: index is =" + i
					+ " ; group by=" + currentGrp.getGroupByName()
					+ "; finded group value=" + currentGrp.getGroupValue());
		}

		return currentGrp;
	}

	/**
	 * Only use in GroupTool itself
	 */

	private static Group findSubgroupByValue(Group group, int branchIdx,
			DbValue groupValue, int i) throws DSException
	{

		Group ret = null;

		// Only available subgroups and their available siblings are searched; a group that is not
		// available is never returned.
		Vector subgroups = group.getAvailSubgroups();
		for (int j = 0; subgroups != null && j < subgroups.size(); j++)
		{

			Group tGrp = (Group) subgroups.elementAt(j);
			// Values match when compareTo returns 0; equals is not consulted.
			if (tGrp.getBranchIdx() == branchIdx
					&& tGrp.getGroupValue().compareTo(groupValue) == 0)
			{

				ret = tGrp;
				break;
			}

			// A subgroup's siblings are searched before the next subgroup, so a matching sibling
			// of an earlier subgroup wins over a later matching subgroup.
			Vector siblingGrps = tGrp.getAvailSiblings();
			int max = siblingGrps != null ? siblingGrps.size() : 0;
			for (int k = 0; k < max; k++)
			{
				Group siblingTGrp = (Group) siblingGrps.elementAt(k);
				if (siblingTGrp.getBranchIdx() == branchIdx
						&& siblingTGrp.getGroupValue().compareTo(groupValue) == 0)
				{
					ret = siblingTGrp;
					break;
				}
			}

			// The inner break only leaves the sibling loop; this one ends the subgroup loop too.
			if (ret != null)
			{
				break;
			}
		}

		if (ret == null)
		{

			// 4131 carries the branch index, the value and the depth i that had no match.
			throw new DSException(
					4131,
					new Object[] { new Integer(branchIdx), groupValue,
							new Integer(i) });
		}

		return ret;
	}

	/**
	 * Get the value list of the given column in a Group collection.
	 * This method scans all of the original records from all of the groups and 
	 * outputs every column's value according to the column name. 
	 * The treatment of null value is determined by keepNulls.
	 * The comparison of the duplication is using the raw comparison
	 * between values.
	 * The result is also ordered final.
	 * 
	 * For example, you have a Result like below, with col1, col2, col3, col4 as 
	 * columns of different models. 
	 * col1 col2  col3 col4
	 * a    1     2    3
	 * a    a     b    c
	 * a1   null  null null
	 * 
	 * Then getOriginalValueList with "col1" mappingName will return 
	 * a, a1, since this method removes the duplicates.
	 * 
	 * @param r The top Group arrays, usually of one element 
	 * @param gm Correspondent overall GroupModel array of above r
	 * @param mappingName The column to extract the value's name
	 * @param keepNulls Whether to keep or remove Null values
	 * @return the JDbBufferData with the value list
	 * @exception DSException when inconsistent or not breaked Groups are met   
	 */
	
	public static JDbBufferData getOriginalValueList(Group[] r,
			GroupModel[] gm, String mappingName, boolean keepNulls)
			throws DSException
	{

		assert r != null : "The first parameter roots is null ! ";

		assert gm != null : "The second parameter gms is null";

		assert r.length == gm.length : " The length of first parameter roots and second parameter gms are not same!";

		assert mappingName != null : "The third parameter mappingName is null!";

		// One sort column with the flag true, so Key.compareValues keeps compareTo's order and
		// values come out smallest first.
		Sort sort = new Sort(new boolean[] {true});

		JRecord sr = null;

		for (int i = 0; i < r.length; i++)
		{
			GroupImpl grp = (GroupImpl) r[i];
			// Every group must be broken before its records are read; the first one that is not
			// raises 4129 and nothing is returned.
			if (!grp.isBreak())
			{
				throw new DSException(4129,
						new Integer[] { new Integer(1) });
			}
			int[] recordIdxes = null;
			GroupModel curgm = gm[i];
			// Type 4 models are cast to LeafGroupModel and give all original records of the group.
			// Any other type must be a ParaLeafGroupModel, whose records come from leaf groups
			// with the same group index anywhere under this group.
			if (curgm.getType() == 4)
			{
				sr = ((LeafGroupModel) curgm).getTempRecordForOuter();
				recordIdxes = grp.allOriRecords();
			}
			else
			{
				// Walks every subgroup and sibling, available or not.
				IntVector v = collectRecordIndexes(grp, curgm
						.getGroupIndex(), new IntVector());
				sr = ((ParaLeafGroupModel) curgm).getTempRecordForOuter();
				v.trimToSize();
				recordIdxes = v.getAllElements();
			}

			for (int j = 0; j < recordIdxes.length; j++)
			{
				sr.setPosition(recordIdxes[j]);
				sr.refresh();
				// The temp record is repositioned for every index, so the cell is cloned before it
				// is kept in the sort. Nulls are dropped here when keepNulls is false.
				DbValue value = (DbValue) sr.getCell(mappingName).clone();
				if (keepNulls || !value.isNull())
					sort.add(new Key(new DbValue[] { value }));
			}

		}
		
		// The column description comes only from the temp record of the last group, so r must hold
		// at least one group.
		DbColDesc dcd = (DbColDesc)sr.getCell(mappingName).getColDesc().clone();
		RecordModelInfo newmodel = new RecordModelInfo(new DbColDesc[]{dcd});
		
		DbBufferDataImpl ret = new DbBufferDataImpl(newmodel, 0L, 0L);
		
		JRecord psr2 = ret.createCursor().createRecord();
		
		// sort final
		DbValue lastvalue = null;
		DbValue value = null;
		boolean iseq = false;
		// An empty sort has no root; an empty buffer is then returned, still finished.
		if (sort.getRoot() != null)
		{
			for (SortBlock nextblk = sort.firstBlock(); nextblk != null; nextblk = nextblk.next)
			{
				for (int i = 0; i < nextblk.count; i++)
				{
					Key curkey = nextblk.keys[i];
					value = curkey.values[0];
					// Keys come out sorted, so duplicates are adjacent and one comparison with the
					// last written value removes them. Example: a, a, a1 is written as a, a1.
					if (lastvalue != null)
						iseq = value.compareTo(lastvalue) == 0;
					if (!iseq)
					{
						psr2.getCell(mappingName).set(value);
						ret.addRecord(psr2);
						lastvalue = value;
					}
					// Drops each key's value once handled; the sort cannot be read again after
					// this loop.
					curkey.values = null;
				}
			}
		}
		// Called after the last addRecord, whether or not any record was added.
		ret.finish();
		return ret;
	}
	
	/**
	 * Get the value list of the given column in a Group collection.
	 * This method scans all of the columns from all of the groups and 
	 * outputs every column's value according to the column name. 
	 * The treatment of null value is determined by keepNulls.
	 * The comparison of the duplication is using the raw comparison
	 * between values.
	 * Besides,The result will be ordered final.
	 * For example, you have a Result like below, with col1, col2, col3, col4 as 
	 * columns of different models. 
	 * col1 col2  col3 col4
	 * a    1     2    3
	 * a    a     b    c
	 * a1   null  null null
	 * Then getValueList with "col1" mappingName will return 
	 * a, a1, since this method removes the dulicates.
	 * 
	 * @param r The top Group arrays, usually of one element 
	 * @param gm Correspondent overall GroupModel array of above r
	 * @param mappingName The column to extract the value's name
	 * 
	 * @param keepNulls Whether to keep or remove Null values
	 * 
	 * @return the JDbBufferData with the value list
	 * @exception DSException when inconsistent or not breaked Groups are met   
	 */
	public static JDbBufferData getValueList(Group[] r, GroupModel[] gm,
			String mappingName, boolean keepNulls) throws DSException
	{

		assert r != null : "The first parameter roots is null ! ";

		
		assert gm != null : "The second parameter gms is null";

		assert r.length == gm.length : " The length of first parameter roots and second parameter gms are not same!";

		assert mappingName != null : "The third parameter mappingName is null!";


		Sort sort = new Sort(new boolean[] {true});

		JRecord sr = null;
		
		for (int i = 0; i < r.length; i++)
		{
			GroupImpl grp = (GroupImpl) r[i];
			if (!grp.isBreak())
			{
				throw new DSException(4129, new Integer[] {new Integer(1)});
			}
			
			int[] recordIdxes = null;
			GroupModel curgm = gm[i];
			// Same as getOriginalValueList, except type 4 takes allRecords and other types only
			// collect from available groups.
			if (curgm.getType() == 4)
			{
				sr = ((LeafGroupModel) curgm).getTempRecordForOuter();
				recordIdxes = grp.allRecords();
			}
			else
			{
				// Unavailable leaf groups add nothing, but their available subgroups and siblings
				// are still walked.
				IntVector v = collectAvailRecordIndexes((Group) grp, curgm
						.getGroupIndex(), new IntVector());
				sr = ((ParaLeafGroupModel) curgm).getTempRecordForOuter();
				v.trimToSize();
				recordIdxes = v.getAllElements();
			}

			for (int j = 0; j < recordIdxes.length; j++)
			{
				sr.setPosition(recordIdxes[j]);
				sr.refresh();
				DbValue value = (DbValue) sr.getCell(mappingName).clone();
				if (keepNulls || !value.isNull())
					sort.add(new Key(new DbValue[] { value }));
			}

		}
		
		DbColDesc dcd = (DbColDesc)sr.getCell(mappingName).getColDesc().clone();
		RecordModelInfo newmodel = new RecordModelInfo(new DbColDesc[]{dcd});
		
		DbBufferDataImpl ret = new DbBufferDataImpl(newmodel, 0L, 0L);
		
		JRecord psr2 = ret.createCursor().createRecord();
		
		// sort final
		DbValue lastvalue = null;
		DbValue value = null;
		boolean iseq = false;
		if (sort.getRoot() != null)
		{
			for (SortBlock nextblk = sort.firstBlock(); nextblk != null; nextblk = nextblk.next)
			{
				for (int i = 0; i < nextblk.count; i++)
				{
					Key curkey = nextblk.keys[i];
					value = curkey.values[0];
					if (lastvalue != null)
						iseq = value.compareTo(lastvalue) == 0;
					if (!iseq)
					{
						psr2.getCell(mappingName).set(value);
						ret.addRecord(psr2);
						lastvalue = value;
					}
					curkey.values = null;
				}
			}
		}
		ret.finish();
		return ret;
	}
	
	/**
	 * Appends, depth first, the record indexes of every leaf group (type 1) whose model has group
	 * index gidx, visiting a group's subgroups before its siblings. The same IntVector is passed
	 * down and returned.
	 */
	private static IntVector collectRecordIndexes(Group grp, int gidx,
			IntVector iv)
	{
		if (grp.getGroupType() == 1)
		{
			if (grp.getGroupModel().getGroupIndex() == gidx)
				iv.addElements(((LeafGroup) grp).getRecordIndexs(), false);
		}
		Vector v = new Vector();
		Vector vgrps = grp.getSubgroups();
		if (vgrps != null)
		{
			v.addAll(vgrps);
		}
		vgrps = grp.getSiblings();
		if (vgrps != null)
		{
			v.addAll(vgrps);
		}
		for (int i = 0; i < v.size(); i++)
		{
			iv = collectRecordIndexes((Group) v.elementAt(i), gidx, iv);
		}
		return iv;
	}

	/**
	 * Same walk as collectRecordIndexes limited by availability: an unavailable group adds no
	 * records, but its available subgroups and siblings are still visited.
	 */
	private static IntVector collectAvailRecordIndexes(Group grp, int gidx,
			IntVector iv)
	{
		if (grp.isAvail())
		{
			if (grp.getGroupType() == 1)
			{
				if (grp.getGroupModel().getGroupIndex() == gidx)
					iv.addElements(((LeafGroup) grp).getRecordIndexs(), false);
			}
		}
		Vector v = new Vector();
		Vector vgrps = grp.getAvailSubgroups();
		if (vgrps != null)
		{
			v.addAll(vgrps);
		}
		// getAvailSiblings is added without a null check, unlike getAvailSubgroups above.
		v.addAll(grp.getAvailSiblings());
		for (int i = 0; i < v.size(); i++)
		{
			iv = collectAvailRecordIndexes((Group) v.elementAt(i), gidx, iv);
		}
		return iv;
	}

	/**
	 * Get Top N distinct values list.
	 * If there are sub groups or sibling groups in the group condition,
	 * This method returns top N distinct values of first detail group if found more than
	 * N group groups; otherwise, return next GroupModel group until find N values.
	 * For examples:
	 * Group condition: 
	 * OrderID
	 * 1
	 * 2
	 * 3
	 * 4
	 * 5
	 * Call getTopNValues(3, "OrderID", group)  
	 * return value : 1 2 3
	 * @param n        
	 * @param valueColName  value column name
	 * @param topRootGroup
	 */
	
	public static DbValue[] getTopNValues(int n, String valueColName,
			Group topRootGroup) throws DSException
	{
		// Zero is rejected with 4110.
		if (n == 0)
			throw new DSException(
					4110,
					new Object[] {new Integer(n)});

		DbValue[] objArr = new DbValue[] {};
		ArrayList list = new ArrayList();
		GroupModel gm = topRootGroup.getGroupModel();
		// Only leaf models whose records have valueColName are read; other groups are still walked
		// through.
		IntVector groupIndexes = leafIndexesWithColumn(gm, valueColName);
		// The remainder is ignored, so fewer than n values come back when the tree runs out of
		// distinct values.
		collectTopValues(topRootGroup, list, n, valueColName, groupIndexes);
        return (DbValue[]) list.toArray(objArr);
	}

	
	/**
	 * Depth first: a leaf's own records come before its available subgroups, then its available
	 * siblings. Returns what is left of n and stops as soon as it reaches 0.
	 */
	private static int collectTopValues(Group grp, ArrayList list, int n, String valueColName, IntVector indexes)
	{
		if (grp.getGroupType() == 1)
		{
			if(indexes.contains(grp.getGroupModel().getGroupIndex()))
				n = collectTopFromLeaf((LeafGroup)grp, n, valueColName, list);
		}
		if (n == 0)
			return n;
		
		Vector v = grp.getAvailSubgroups();
		Vector v2 = new Vector();
		if (v!= null) v2.addAll(v);
		v2.addAll(grp.getAvailSiblings());
		for (int i = 0; i < v2.size(); i++)
		{
			n = collectTopValues((Group)v2.elementAt(i), list, n, valueColName, indexes);
			if (n == 0)
				return n;
		}
		
		return n;
		
	}

	/**
	 * n counts distinct values kept: records are read until n new values are listed or the
	 * records end, and what is left of n is returned.
	 */
	private static int collectTopFromLeaf(LeafGroup lg, int n, String mappingName, ArrayList list)
	{
		IntVector iv = lg.getRecordIndexs();
		
		// Model type 5 is cast to ParaLeafGroupModel; every other type to LeafGroupModel.
		JRecord sr = lg.getGroupModel().getType() != 5 ? ((LeafGroupModel)lg.getGroupModel()).getTempRecordForInner() : ((ParaLeafGroupModel)lg.getGroupModel()).getTempRecordForInner();
		for (int i = 0, size = iv.size(); i < size && n > 0; i++)
		{
			sr.setPosition(iv.elementAt(i));
			sr.refresh(false);
			DbValue value = (DbValue) sr.getCell(mappingName).clone();
			if (!containsValue(list, value)) {
				list.add(value);
				n--;
			}
		}
		return n;
	}
	
	/**
	 * Duplicates are judged with DbValue.equals, unlike compareTo in the value list methods; the
	 * linear scan makes collecting k values cost about k squared comparisons.
	 */
	private static boolean containsValue(ArrayList list, DbValue value)
	{
		DbValue tmpValue = null;
		
		if(list.size() == 0) return false;
		for(int i=0; i<list.size(); i++)
		{
			tmpValue = (DbValue)list.get(i);
			if(tmpValue.equals(value))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns the group index of every leaf model whose record model has a cell named mappingName.
	 */
	private static IntVector leafIndexesWithColumn(GroupModel gm, String mappingName)
	{
		ArrayList leafmodels = gm.getAllLeafModel();
		IntVector iv = new IntVector();
		for (int i = 0; i < leafmodels.size(); i++)
		{
			GroupModel curgm = (GroupModel)leafmodels.get(i);
			if (curgm.getRecordModelInfo().indexOfCell(mappingName) > -1)
				iv.addElement(curgm.getGroupIndex());
		}
		return iv;
	}
	
	/**
	 * Get Bottom N distinct values list.
	 * If there are sub groups or sibling groups in the group condition,
	 * This method returns bottom N distinct values of last detail group if found more than
	 * N group groups; otherwise, return previous GroupModel group until find N values. 
	 * For examples:
	 * Group condition: 
	 * OrderID
	 * 1
	 * 2
	 * 3
	 * 4
	 * 5
	 * Call getBottomNValues(3, "OrderID", group)  
	 * return value : 5 4 3
	 * @param n        
	 * @param valueColName  value column name
	 * @param topRootGroup 
	 */
	
	public static DbValue[] getBottomNValues(int n, String valueColName,
			Group topRootGroup) throws DSException
	{
		// Zero is rejected with 4111.
		if (n == 0)
			throw new DSException(
					4111,
					new Object[] {new Integer(n)});

		DbValue[] objArr = new DbValue[] {};
		ArrayList list = new ArrayList();
		GroupModel gm = topRootGroup.getGroupModel();
		IntVector groupIndexes = leafIndexesWithColumn(gm, valueColName);
		collectBottomValues(topRootGroup, list, n, valueColName, groupIndexes);
        return (DbValue[]) list.toArray(objArr);  
	}

	
	/**
	 * Mirror of collectTopValues walking from the end: children are visited last to first, so
	 * available siblings, added after subgroups, come before subgroups.
	 */
	private static int collectBottomValues(Group grp, ArrayList list, int n, String valueColName, IntVector indexes)
	{
		if (grp.getGroupType() == 1)
		{
			// A leaf with no available siblings is read before its children.
			if(indexes.contains(grp.getGroupModel().getGroupIndex()) && grp.getAvailSiblings().size() == 0)
				n = collectBottomFromLeaf((LeafGroup)grp, n, valueColName, list);
		}
		if (n == 0)
			return n;
		
		Vector v2 = new Vector();
		
		Vector v = grp.getAvailSubgroups();
		if (v!= null) v2.addAll(v);
		v2.addAll(grp.getAvailSiblings());
		for (int i = v2.size() - 1; i >= 0; i--)
		{
			n = collectBottomValues((Group)v2.elementAt(i), list, n, valueColName, indexes);
			if (n == 0)
				break;
		}
		if (grp.getGroupType() == 1)
		{
			// A leaf with available siblings is read only after them, so the last group of a
			// sibling chain is consumed first.
			if(indexes.contains(grp.getGroupModel().getGroupIndex()) && n != 0 && grp.getAvailSiblings().size() != 0)
				n = collectBottomFromLeaf((LeafGroup)grp, n, valueColName, list);
		}
		
		return n;
	}
	
	/**
	 * Reads records from last to first until n new values are listed, and returns what is left
	 * of n.
	 */
	private static int collectBottomFromLeaf(LeafGroup lg, int n, String mappingName, ArrayList list)
	{
		IntVector iv = lg.getRecordIndexs();
		JRecord sr = lg.getGroupModel().getType() != 5 ? ((LeafGroupModel)lg.getGroupModel()).getTempRecordForInner() : ((ParaLeafGroupModel)lg.getGroupModel()).getTempRecordForInner();
		for (int i = iv.size() - 1; i >= 0 && n > 0; i--)
		{			
			sr.setPosition(iv.elementAt(i));
			sr.refresh(false);
			DbValue value = (DbValue) sr.getCell(mappingName).clone();
			if (!containsValue(list, value)) {
				list.add(value);
				n--;
			}
		}
		return n; 		
	}
	
	/**
	 * Runs the go-to processing on the group and copies the records of its
	 * available leaf groups into a result set.
	 * @param grp
	 * @param ginfo
	 */
	
	public static ResultSetExt getDataFromGroup(Group grp, GoToInfo ginfo)
			throws DSException
	{
		// -- do goto
		(new GoProcessor()).doProcess(ginfo, grp, null, false);
		// Indexes are taken after doProcess, so they reflect grp as the go-to processing left it.
		IntVector indexes = collectSubgroupRecordIndexes(grp, new IntVector());
		RecordModelInfo rmi = grp.getGroupModel().getRecordModelInfo();
		// The first column of the record model is left out of the result; rmi must have at least
		// one column.
		DbColDesc[] dcd = new DbColDesc[rmi.getColDescs().length - 1];
		System.arraycopy(rmi.getColDescs(), 1, dcd, 0, dcd.length );
		
		ArrayList nonDupColDescs = new ArrayList();
		String colName = "";

		// Only columns with a null or blank name are dropped; despite the list's name, repeated
		// names are kept.
		for(int i=0;i<dcd.length;i++)
		{
			colName = dcd[i].colName;
			if(colName == null || colName.trim().length() ==0)
			{
				continue;
			}
			nonDupColDescs.add(dcd[i]);
		}

		dcd = (DbColDesc[]) nonDupColDescs.toArray(new DbColDesc[nonDupColDescs.size()]);



		DbRecordModel recordModel = new DbRecordModel(dcd, rmi.getGroupable());
		DbBuffer buff = new DbBuffer(recordModel);
		buff.setNeedWaitFetch(false);
		DbRecord rec = (DbRecord)recordModel.createRecord();
		JRecord jrec = grp.getDbBuffer().createRecord();
		// Maps each buffer record from the full column list of rmi onto the reduced list.
		RecordConvertor rconvert = new RecordConvertor(rmi.getColDescs(), recordModel.getColDescs());

		// rec is reused for every record.
		for (int i = 0; i < indexes.size(); i++)
		{
			jrec.setPosition(indexes.elementAt(i));
			jrec.refresh(true);
			rconvert.Refresh(jrec, rec);
			buff.addRecord(rec);
		}
		// Finished after the last record is added, before it is wrapped as a result set.
		buff.finish();

		return new RstExtAdptBuff(buff);
	}
	
	/**
	 * Unlike the other collectors this follows available subgroups only, never siblings, and takes
	 * every available leaf regardless of group index.
	 */
	private static IntVector collectSubgroupRecordIndexes(Group grp, IntVector iv)
	{
		if (grp.isAvail())
		{
			if (grp.getGroupType() == 1)
			{
				iv.addElements(((LeafGroup) grp).getRecordIndexs(), false);
			}
		}
		Vector v = new Vector();
		Vector vgrps = grp.getAvailSubgroups();
		if (vgrps != null)
		{
			v.addAll(vgrps);
		}
		for (int i = 0; i < v.size(); i++)
		{
			iv = collectSubgroupRecordIndexes((Group) v.elementAt(i), iv);
		}
		return iv;
	}


}
