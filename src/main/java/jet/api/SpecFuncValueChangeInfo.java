/*
 * Settings for grouping on changes in value, with a flag for the increasing direction that
 * defaults to true.
 */
package jet.api;

public class SpecFuncValueChangeInfo extends SpecFuncInfo{

	public int getType()	{
		return VALUE_CHANGE;
	}
		
	public String getOtherName()	{
		return this.otherName;
	}

	public void setOtherName(String _otherName)	{
		this.otherName = _otherName;
	}

	/**
	 * With no constructor here, interNum keeps the base default of "-1", unlike the other
	 * subclasses.
	 */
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

	private boolean isIncrease = true;

	public boolean getIsIncrease()	{
		return this.isIncrease;
	}

	public void setIsIncrease(boolean _isIncrease)	{
		this.isIncrease = _isIncrease;
	}
}
