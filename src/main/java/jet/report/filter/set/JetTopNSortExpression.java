/*
 * TopN sort set expression: the constructor fixes its type and operator codes, and two number
 * properties hold the TopN kind and the count. Each property has a plain getter and setter. The
 * nested expression is handled by the inherited setExpression and getExpression.
 */
package jet.report.filter.set;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;

/**
 * TopN排序表达式
 */
public class JetTopNSortExpression extends JetSetExpression
{
	/**
	 *构造方法
	 */
	public JetTopNSortExpression()
	{
		setType(139266);
		initOperator(301989890);
	}
	
	/**
	 * Holds an int code for the TopN kind; neither this field nor the count below is range-checked
	 * here.
	 */
	protected JetNumber topNInfo = new JetNumber(this, PropertyNameConstant.getNameByID(1999));
	protected JetNumber value = new JetNumber(this, PropertyNameConstant.getNameByID(2004));

	/**
	 * 设置TopN的类型<br>
	 *
	 * @param tnType TopN的类型
	 */
	public void setTopNInfo(int tnType)
	{
		topNInfo.set(tnType);
	}
	/**
	 * 取得TopN的类型<br>
	 *
	 * @return topN的类型
	 */
	public int getTopNInfo()
	{
		return topNInfo.get();
	}
	/**
	 * 获取TopN值<br>
	 *
	 * @return TopN值
	 *
	 */
	public int getValue()
	{
		return value.get();
	}
	/**
	 * 设置TopN的数量<br>
	 *
	 * @param v TopN的数量
	 */
	public void setValue(int v)
	{
		value.set(v);
	}

	public String getInstancePrefix()
	{
		return "FilterSetTopN";
	}
	// 属性名到索引的映射
	private static final HashMap propertyIndex;

	static
	{
		propertyIndex = new HashMap(8);
		// Names are listed in a different order from the parent class, so the same name gets a
		// different index; for example, operator is 5 here but 4 in JetSetExpression.
		int i = 0;
		propertyIndex.put("DisplayName", new Integer(i++));
		propertyIndex.put("topNInfo", new Integer(i++));
		propertyIndex.put("value", new Integer(i++));
		propertyIndex.put("StyleName", new Integer(i++));
		propertyIndex.put("type", new Integer(i++));
		propertyIndex.put("operator", new Integer(i++));
		propertyIndex.put("AnchorDispValue", new Integer(i++));
		propertyIndex.put("TOCAnchor", new Integer(i++));
	}
	public HashMap getIndecialMap()
	{
		return propertyIndex;
	}
}
