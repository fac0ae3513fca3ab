/*
 * Settings for grouping string values: one interval by default, a direction of FIRST or LAST, a
 * case-sensitivity flag, and how group names are converted.
 */
package jet.api;

public class SpecFuncStringInfo extends SpecFuncInfo {

	public SpecFuncStringInfo()	{
		this.interNum = "1";
	}

	public int getType()	{
		return STRING_INTERVALS;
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

	public static final int FIRST = 1;
	public static final int LAST = 2;

	/**
	 * Defaults to FIRST; setDirection accepts any int, not just FIRST or LAST.
	 */
	private int direction = SpecFuncStringInfo.FIRST ;

	public int getDirection()	{
		return this.direction;
	}

	public void setDirection(int _direction)	{
		this.direction = _direction;
	}

	private boolean caseSensitive;

	/**
	 * caseSensitive has no initializer, so it is false until setCaseSensitive is called.
	 */
	public boolean getCaseSensitive()	{
		return this.caseSensitive;
	}

	public void setCaseSensitive(boolean _caseSensitive)	{
		this.caseSensitive = _caseSensitive;
	}

	/**
	 * 1: do not do any transform
	 * 2: toUpperCase
	 * 3: toLowerCase;
	 */

	private int convertGroupName = SpecFuncStringInfo.GROUPNAME_TOUPPERCASE;

	/**
	 * convertGroupName starts at GROUPNAME_TOUPPERCASE (2), not GROUPNAME_DEFAULT;
	 * setConvertGroupName accepts any int without checking it against these three.
	 */
	public static final int GROUPNAME_DEFAULT = 1;
	public static final int GROUPNAME_TOUPPERCASE = 2;
	public static final int GROUPNAME_TOLOWERCASE = 3;

	public int getConvertGroupName()	{
		return this.convertGroupName;
	}

	public void setConvertGroupName(int _convertGroupName)	{
		this.convertGroupName = _convertGroupName;
	}
}
