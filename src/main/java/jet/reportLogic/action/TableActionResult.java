/*
 * Collects what a table action produced: added and deleted column indexes, each kept once in
 * insertion order; fields and titles keyed by column index; and group info keyed by a name plus a
 * special function. Callers fill it through the add and put methods and read the collections back
 * directly.
 */
package jet.reportLogic.action;

import jet.util.IntKeyHashtable;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.util.IntVector;

public class TableActionResult extends ActionResult
{
	private IntVector addedClmIndexes = new IntVector(0);
	private IntKeyHashtable fields = new IntKeyHashtable(10); //key = column index, value = field
	private IntKeyHashtable titles = new IntKeyHashtable(10); //key = column index, value = title
	
	private IntVector deletedClmIndexes = new IntVector(0);
	
	/**key = GroupKey(name, SpecialFunction), value = GroupInfo*/ 
	private Hashtable resetGroupMap = new Hashtable(0);
	
	
	public IntVector getAddedClmIndex()
	{
		return addedClmIndexes;
	}
	
	/**
	 * Duplicates are ignored, so repeated reports of the same column leave one entry.
	 */
	public void addAddedClmIndex(int i)
	{
		if(!addedClmIndexes.contains(i))
			addedClmIndexes.addElement(i);
	}
	
	
	public IntVector getDeletedClmIndex()
	{
		return deletedClmIndexes;
	}
	
	public void addDeletedClmIndex(int i)
	{
		if(!deletedClmIndexes.contains(i))
			deletedClmIndexes.addElement(i);
	}
	
	
	/**
	 * Returns the table itself, not a copy, so callers' changes affect this result.
	 */
	public IntKeyHashtable getFields()
	{
		return fields;
	}
	
	public void putField(int index, Object field)
	{
		fields.put(index, field);
	}
	
	public Object getField(int index)
	{
		return fields.get(index);
	}
	
	
	public IntKeyHashtable getTitles()
	{
		return titles;
	}
	
	public void putTitle(int index, Object title)
	{
		titles.put(index, title);
	}
	
	public Object getTitle(int index)
	{
		return titles.get(index);
	}
	
	public Hashtable getResetGroupMap()
	{
		return resetGroupMap;
	}

	/**
	 * Each call creates a new GroupKey, and GroupKey defines no equals or hashCode, so the same
	 * name and function added twice gives two entries.
	 */
	public void putResetGroupMap(String key, SpecialFunction function, GroupInfo groupInfo)
	{
		resetGroupMap.put(new GroupKey(key, function), groupInfo);
	}
	
	/**
	 * A newly built key would not find a stored entry, so this scans all keys, matching the name
	 * case-insensitively and the function by equals or both null; for example, a key stored as
	 * (Total, f) is found by (total, f), and the first match in enumeration order is returned.
	 */
	public GroupInfo getResetGroupInfo(String key, SpecialFunction function)
	{
		if(resetGroupMap != null)
		{
			Enumeration allKey = resetGroupMap.keys();
			while (allKey.hasMoreElements()) 
			{
				GroupKey groupKey = (GroupKey)allKey.nextElement();
				if(groupKey.getKey().equalsIgnoreCase(key))
				{
					SpecialFunction obj = groupKey.getFunction();
					if((obj != null && function != null && obj.equals(function)) || (obj == null&& function ==null))
						return (GroupInfo)resetGroupMap.get(groupKey);
				}
			}
			return null;
		}
		else
		{
			return null;
		}
	}	
	
	
	class GroupKey
	{
		String key = "";
		SpecialFunction function = null;
		
		GroupKey(String key, SpecialFunction function)
		{
			this.key = key;
			this.function = function;
		}
		
		String getKey()
		{
			return key;
		}
		
		SpecialFunction getFunction()
		{
			return function;
		}
	}

}
