package jet.dataengine8.util;

import java.util.Date;

/**
 * Compare the date or the time of day of two dates.
 */
public class DateCompare
{
	/**
	 * Returns 1 when date1 is on an earlier day, -1 when later, and 0 on the same day. This is the
	 * opposite sign of Comparable. The deprecated getters use the default time zone, and time of
	 * day is ignored.
	 */
	public static int compareDate(Date date1,Date date2 )
	{
		if(date1.getYear()<date2.getYear())
			return 1;
		else if (date1.getYear()>date2.getYear())
			return -1;
		else
		{
			if(date1.getMonth()<date2.getMonth())
				return 1;
			else if (date1.getMonth()>date2.getMonth())
				return -1;
			else
			{
				if (date1.getDate() < date2.getDate())
				{
					return 1;
				}
				else if (date1.getDate() > date2.getDate())
				{
					return -1;
				}
			}
		}

		//reaching this line, it means date1 is equal date2
		return 0;
	}

	//date1 before date2, return 1
	//date1 after date2, return -1
	//equal, return 0.
	public static int compareTime(Date date1,Date date2 )
	{
		// Only hours, minutes and seconds are compared, in the default time zone. The day and the
		// milliseconds are ignored.
		if(date1.getHours()<date2.getHours())
			return 1;
		else if (date1.getHours()>date2.getHours())
			return -1;
		else
		{
			if(date1.getMinutes()<date2.getMinutes())
				return 1;
			else if (date1.getMinutes()>date2.getMinutes())
				return -1;
			else
			{
				if (date1.getSeconds() < date2.getSeconds())
				{
					return 1;
				}
				else if (date1.getSeconds() > date2.getSeconds())
				{
					return -1;
				}
			}
		}

		//reaching this line, it means date1's time is equal date2
		return 0;
	}

}
