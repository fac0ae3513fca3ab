/*
 * Keeps AliasColumnInfo entries in insertion order and looks up a mapping name by source, table
 * and column, ignoring case.
 */
package jet.universe;

import java.util.Vector;

class AliasColumnInfoList
{

	private Vector columnInfos;

	public AliasColumnInfoList()
	{
		columnInfos = new Vector();
	}

	/**
	 * Duplicates are not checked, so the same triple may be added more than once.
	 */
	public void addItem(String strSname, String strTname,
			String strCname, String strMappingname)
	{
		AliasColumnInfo columnInfo = new AliasColumnInfo(strSname, strTname,
				strCname, strMappingname);
		columnInfos.add(columnInfo);
	}

	public void clear()
	{
		columnInfos.clear();
	}

	public String getColumnMappingName(String strSname, String strTname,
			String strCname)
	{
		String strMappingname = null;
		AliasColumnInfo columnInfo;
		// Linear scan that stops at the first match, so an earlier entry hides any later
		// duplicate; null is returned when nothing matches or the list is empty.
		for (int i = 0; i < columnInfos.size(); i++)
		{
			columnInfo = (AliasColumnInfo) columnInfos.elementAt(i);
			if (columnInfo.isSameColumn(strSname, strTname, strCname))
			{
				strMappingname = columnInfo.getColumnMappingName();
				break;
			}
		}
		return strMappingname;
	}
}
