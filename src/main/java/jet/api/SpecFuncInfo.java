/*
 * Abstract base for the grouping settings: it holds the label for leftover values, a description
 * and an interval count kept as a string, and declares the type codes that subclasses return from
 * getType.
 */
package jet.api;

public abstract class SpecFuncInfo {

	public static final int STRING_INTERVALS = 1;
	public static final int DATETIME_INTERVALS = 2;
	public static final int VALUE_CHANGE = 3;
	public static final int NUM_INTERVALS = 4;

	/**
	 * Returns -1, matching none of the type codes above, unless a subclass overrides it.
	 */
	public int getType()	{
		return -1;
	}

	String otherName = "Others";

	public String getOtherName()	{
		return this.otherName;
	}

	public void setOtherName(String _otherName)	{
		this.otherName = _otherName;
	}

	String desc;
	public String getDesc()	{
		return this.desc;
	}

	public void setDesc(String _desc)	{
		this.desc = _desc;
	}

	String interNum = "-1";

	public String getInterNum()	{
		return this.interNum;
	}

	public void setInterNum(String _interNum)	{
		this.interNum = _interNum;
	}

}
