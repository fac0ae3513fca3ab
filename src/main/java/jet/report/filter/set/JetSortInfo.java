/*
 * Describes one sort key: a reference expression kept as the first child, plus a sort-type number
 * and an ignore-case flag held as properties. setReference replaces that first child and
 * getReference reads it back, so the reference must stay at child position 0 for the two to agree.
 * toString joins the three values for display.
 */
package jet.report.filter.set;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptContainer;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 排序描述器，内含排序引用、排序类型以及是否忽略大小写
 */
public class JetSortInfo extends JetRptContainer
{
	/**
	 * 构造方法
	 */
	public JetSortInfo()
	{
	}

	private JetNumber sortTypeValue = new JetNumber(this, PropertyNameConstant.getNameByID(1990));
	private JetBoolean ignoreCase = new JetBoolean(this, PropertyNameConstant.getNameByID(1924));

	/**
	 * 获取用于排序的引用对象
	 * @return 排序信息对应的引用对象 
	 */
	public JetReferenceExpression getReference()
	{
		// No children means no reference has been set yet, so null is returned instead of failing
		// on get(0).
		if(getChildren().size() == 0)
		{
			return null;
		}
		return (JetReferenceExpression) getChildren().get(0);
	}
    /**
     * 获取排序类型
     * @return 排序类型
     */
	public int getSortType()
	{
		return sortTypeValue.get();
	}
    /**
     * 是否忽略大小写
     * @return true 忽略大小写 false 区分大小写
     */
	public boolean isIgnoreCase()
	{
		return ignoreCase.get();
	}
    /**
     * 设置是否忽略大小写
     * @param b true 忽略大小写 false 区分大小写
     */
	public void setIgnoreCase(boolean b)
	{
		ignoreCase.set(b);
	}
    /**
     * 设置排序引用
     * @param ref 对应的引用对象
     */
	public void setReference(JetReferenceExpression ref)
	{
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		// Removes the existing child 0 before adding, so repeated calls replace the reference
		// instead of piling up more children.
		if(getChildren().size() >= 1)
		{
			bcl.remove((JetReferenceExpression) getChildren().get(0));
		}
		bcl.add(this, ref);
	}
    /**
     * 设置排序类型
     * @param t 排序类型
     */
	public void setSortType(int t)
	{
		sortTypeValue.set(t);
	}
	
	public String getInstancePrefix()
	{
		return "FilterSortInfomation";
	}
	
	public String toString()
	{
		// For example, no reference, sort type 1 and ignore case on give "<null | 1 | true >",
		// since string concatenation prints a null reference as null.
		return "<"+getReference() + " | " + getSortType() + " | " + isIgnoreCase()+" >";
	}

	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(6);
		// After the four common names, sortType gets index 4 and ignoreCase gets 5.
		int i = 0;
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("sortType", new Integer(i++));
		propertyIndex.put("ignoreCase", new Integer(i++));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
}
