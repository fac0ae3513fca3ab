package jet.dataengine8.olap.core;

import java.util.Vector;

/**
 * A group query over a cube: for each group level its sum functions, and for each level below the
 * first the dimension it groups by.
 */
public class GroupInfo
{
	/**
	 * Both vectors only grow, in the order the levels are added.
	 */
	private final Vector sumFuncQueues = new Vector();
	private final Vector dimInfos = new Vector();

	public void addSumFuncQueue(Vector sumFuncQueue)
	{
		sumFuncQueues.addElement(sumFuncQueue);
	}

	public void add(DimInfo dimInfo)
	{
		dimInfos.addElement(dimInfo);
	}

	public int getDimInfoCount()
	{
		return dimInfos.size();
	}

	public DimInfo getDimInfo(int level)
	{
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for a level that was never added.
		return (DimInfo) dimInfos.elementAt(level);
	}

	/**
	 * The dimension a group level groups by: its name, the column it is mapped to, and the order
	 * of its groups (GroupConstant).
	 */
	public static class DimInfo
	{
		final String dimensionName;
		final String columnName;
		final int order;

		public DimInfo(String dimensionName, String columnName, int order)
		{
			this.dimensionName = dimensionName;
			this.columnName = columnName;
			this.order = order;
		}

		public String getColumnName()
		{
			return columnName;
		}

		public int getOrder()
		{
			return order;
		}
	}
}
