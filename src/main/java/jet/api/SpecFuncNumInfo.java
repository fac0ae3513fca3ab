/*
 * Settings for grouping numbers into intervals: the interval count defaults to "5", and the
 * intervals are counted from a start point that defaults to 0.
 */
package jet.api;

public class SpecFuncNumInfo extends SpecFuncInfo {

	/**
	 * startPoint is an int, while the interval count stays a string inherited from the base class.
	 */
	private int startPoint = 0;
	public SpecFuncNumInfo()	{
		this.interNum = "5";
	} 

	public int getType()	{
		return NUM_INTERVALS;
	}

	public String getOtherName()	{
		return this.otherName;
	}

	public void setOtherName(String _otherName)	{
		this.otherName = _otherName;
	}

	public String getInterNum()	{
		return this.interNum;
	}

	public void setInterNum(String _interNum)	{
		this.interNum = _interNum;
	}

	public String getDesc()	{
		return this.desc;
	}

	public void setDesc(String _desc)	{
		this.desc = _desc;
	}

	public int getStartPoint()	{
		return this.startPoint;
	}

	public void setStartPoint(int _startPoint)	{
		this.startPoint = _startPoint;
	}

}
