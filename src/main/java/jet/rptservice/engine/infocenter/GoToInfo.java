/*
 * Describes where a component's goto target record lies. With the no-argument constructor
 * needLocate is false and no locating values are kept, while the three-argument constructor sets
 * needLocate and stores parallel arrays to match. Index i of groupIndexs gives the position, in
 * the component's query, of the field whose value is locateValues[i]; singleValue is stored as
 * given and read through locateSingleValue.
 */
package jet.rptservice.engine.infocenter;

import jet.connect.DbValue;

/**
 *该Class用来描述某个组件的goto目标值所在的记录，每一个组件在database def文件中都会有不止一个goto目标值
 *GoToInfo中可以通过needLocate来判断是否用gotoValue来定位
 *如果needLocate==false, 那么直接取第0条记录即可
 *	a-> group by 多个字段*** 定位 
 *	b-> group by 一个字段且选择全部组*** 定位 
 *	c-> group by 一个字段且选择一个组*** 定位
 *如果需要定位，那么通过locateValues与groupIndexs来混合定位，
 *location process详细而言，举例如下，该举例针对一个组件：
 *	1、假设以Group By One Field的方式配置一个图标，并且在Specify Groups中选择了具体的一个分组
 *	假设该分组的分区字段是产品种类，那么后台会记录goto目标值的第0个字段的值为产品种类所选分组的值，
 *	此时，groupIndexs同样会记录该goto目标值的第0个字段在组件所属数据源（即Query）中所处的位置；
 *	locateValuest对应值为产品种类所选分组的值
 *	2、假设以Group By Multiple Fields的方式配置一个图表，分别以<产品种类，供应商>作为组件所属数据源（即Query）
 *	中的第0个、第1个字段，以倒数第二、三个字段进行分组（假设分组字段中有空值），那么后台会记录该goto目标值的第0，1个字段的值分别为产品种类，供应商；
 *	同样，groupIndexs对应的两个字段在组件所属数据源（即Query）中所处的位置为，供应商处于0
 *	个字段，产品种类处于1个字段,locateValuest对应值为产品种类，供应商
 *	
 *备注：
 *	所选对象为全部分组时，locateValuest对应值为NULL
 *	eg:<产品种类>字段中有空值，<生产地>含有两个字段，假设<生产地1>字段也含有空值;若单字段分区跟多字段分区选择“所有组”
 *	其对应的gotoValue值分别如下:
 *	<产品种类>(may be null): 0:NULL
 *	<生产地>: 0:生产地1, 1:生产地2
 */



public class GoToInfo
{
	public GoToInfo()
	{
		this.needLocate = false;
	}
	/**
	 * 
	 * @param groupIndexs
	 * @param dbValues
	 * @param singleValue 
	 */
	public GoToInfo(int[] groupIndexs ,DbValue[] dbValues ,boolean singleValue )
	{
		// Each check throws AssertionError directly, so these run whether or not JVM assertions
		// are enabled. Both arrays need at least one element and equal lengths, and they are kept
		// by reference.
		if(groupIndexs == null || dbValues == null)
			throw new AssertionError("groupIndexs or dbValues can not be null");
		if(groupIndexs.length <= 0 || dbValues.length <= 0)
			throw new AssertionError("the length of these two array must >=1");
		
		if(groupIndexs.length != dbValues.length)
			throw new AssertionError("groupIndexs.length must equals to dbValues.length");		
		
		this.needLocate = true;
		this.groupIndexs = groupIndexs;
		this.locateValues = dbValues;
		this.singleValue = singleValue;
	}
	
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("GoToInfo{ <needLocate:" + this.needLocate + "> , ");
		if(this.groupIndexs != null){
			buf.append("<groupIndexs:[");
			int i = 0;
			// Writes all but the last index with trailing commas, then the last one with the
			// closing bracket, so [3,5] prints <groupIndexs:[3,5]> , and the else branch covers an
			// empty array.
			for(; i < this.groupIndexs.length - 1; i++){
				buf.append("" + this.groupIndexs[i] + ",");
			}
			if(i < groupIndexs.length){
				buf.append("" + groupIndexs[i] + "]> , ");
			}else{
				buf.append("]> , ");
			}
		}else{
			buf.append("<groupIndexs:null> , ");
		}
		
		if(this.locateValues != null){
			buf.append("<locateValues:[");
			int i = 0;
			int length = (this.locateValues == null) ? 0 : this.locateValues.length;
			for(; i < length - 1; i++){
				buf.append("" + this.locateValues[i] + ",");
			}
			if(i < length){
				buf.append("" + this.locateValues[i] + "]> , ");
			}else{
				buf.append("]> , ");
			}
			// singleValue is printed only when locateValues is set.
			buf.append("<singleValue:" + this.singleValue + ">");
		}else{
			buf.append("<locateValues:null> , ");
		}
		return buf.toString();
	}
	
	public boolean isNeedLocate()
	{
		return needLocate;
	}
	
	public int[] getGroupIndexs()
	{
		return groupIndexs;
	}
	
	public DbValue[] getLocateValues()
	{
		return locateValues;
	}
	
	public boolean locateSingleValue()
	{
		return singleValue;
	}
	
	//------------------------------------------------------attr--------------------------------------------------------------
	private boolean needLocate;
	private int[] groupIndexs;
	private DbValue[] locateValues;
	private boolean singleValue;
}
