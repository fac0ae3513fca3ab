/*
 * Sort set expression whose constructor fixes its operator and type codes. addSortInfo attaches
 * sort descriptors as children through the shared component logic, and getSortInfoList collects
 * them back in child order.
 */
package jet.report.filter.set;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序表达式
 */
public class JetSortExpression extends JetSetExpression
{
	/**
	 * 构造方法
	 */
	public JetSortExpression()
	{
		initOperator(301989889);
		setType(139265);
	}

	/**
	 * 增加排序信息
	 * 
	 * @param sid
	 *            排序信息
	 */
	public void addSortInfo(JetSortInfo sid)
	{
		// No duplicate check is made, so adding the same descriptor twice is left to the component
		// logic.
		ObjectLogicFactory.getBasicComponentLogic().add(this, sid);
	}
	
	/**
	 * 获取排序信息列表
	 * @return 排序信息列表 
	 */
	public Vector getSortInfoList()
	{
		// Builds a fresh Vector on each call holding only the JetSortInfo children, so changing
		// the result does not change the children.
		Vector result = new Vector();
		Vector children = getChildren();
		for(int i=0;i<children.size();i++)
		{
			JetRptObject obj = (JetRptObject)children.elementAt(i);
			if(obj instanceof JetSortInfo)
			{
				result.add(obj);
			}
		}
		return result;
	}
	
	public String getInstancePrefix()
	{
		return "FilterSetSort";
	}
}
