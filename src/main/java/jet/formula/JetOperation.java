/*
 * Static helpers for range checks on DbValue operands, where BETWEEN is the only operation
 * defined. Operation places a field against a two-element bound vector of lower and upper bound,
 * and compareBetweenBounds checks that the bounds themselves are in order. Both choose the
 * comparison through getValueType. Operation casts its bounds to the field's class and
 * compareBetweenBounds casts the upper bound to the lower bound's class, so the bounds must match
 * that class.
 */
package jet.formula;

import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbValue;

public class JetOperation {
	
	public static final int TYPE_UNKNOWN=-1;
	public static final int TYPE_BETWEEN=1;
	
	/**
	 * Returns -1 below the lower bound, 1 above the upper bound, and 0 when inside or when the
	 * type is not compared. Example: bounds 10 and 20 with a big-int field 25, where 10>25 fails
	 * and 20<25 holds, so the result is 1. A null bound skips its side, so (null, 20) limits only
	 * from above.
	 */
	static int Operation(int opType,Vector opBound,DbValue field)
	{
		int result=0;
		if(opType==TYPE_BETWEEN)
		{
			// Any size other than 2, and any opType other than BETWEEN, gives 0, the same answer
			// as in range.
			if(opBound.size()!=2)
			{
				return result;
			}
			
			DbValue lower_bound=(DbValue)opBound.elementAt(0);
			DbValue upper_bound=(DbValue)opBound.elementAt(1);
			
			switch(getValueType(field))
			{
				// Bit and char values are never ordered, so they always count as in range.
				case 4: // bit
					break;
				case 1: // big int
					if(lower_bound!=null&&((DbBigInt)lower_bound).value> ((DbBigInt)field).value)
					{
						result=-1;
					}
					else
						if(upper_bound!=null&&((DbBigInt)upper_bound).value< ((DbBigInt)field).value)
						{
							result=1;
						}
					break;
				case 2: // double
					if(lower_bound!=null&&((DbDouble)lower_bound).value> ((DbDouble)field).value)
					{
						result=-1;
					}
					else
						if(upper_bound!=null&&((DbDouble)upper_bound).value< ((DbDouble)field).value)
						{
							result=1;
						}
					break;
				case 3: // decimal
					if(lower_bound!=null&&((DbDecimal)lower_bound).value.compareTo(((DbDecimal)field).value)>0)
					{
						result=-1;
					}
					else
						if(upper_bound!=null&&((DbDecimal)upper_bound).value.compareTo(((DbDecimal)field).value)<0)
						{
							result=1;
						}
					break;
				case 6: // date
				case 7: // time
				case 8: // date time
					// Date, time and date-time values are compared as java.util.Date, and equal
					// instants count as inside. After these checks control runs on into the char
					// case, whose break ends the switch.
					if(lower_bound!=null&&(((DbDateTime)field).toUtilDate().before(((DbDateTime)lower_bound).toUtilDate())))
					{
						result=-1;
					}
					else
						if(upper_bound!=null&&(((DbDateTime)field).toUtilDate().after(((DbDateTime)upper_bound).toUtilDate())))
						{
							result=1;
						}
				case 5: // char
					break;
				
				default:
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns 1 when the lower bound is greater than the upper, -1 when every bound is null, and 0
	 * otherwise.
	 */
	static int compareBetweenBounds(int opType,Vector opBounds)
	{
		int isError=0;
		boolean isNull=true;
		// Looks for any non-null element; an empty vector also leaves isNull true and so yields
		// -1.
		for(int count=opBounds.size(),i=0;i<count;i++)
		{
			if(opBounds.elementAt(i)!=null)
			{
				isNull=false;
				break;
			}
		}
		
		if(!isNull)
		{
			if(opType==TYPE_BETWEEN)
			{
				if(opBounds.size()!=2)
				{
					return isError;
				}
				
				DbValue lower_bound=(DbValue)opBounds.elementAt(0);
				DbValue upper_bound=(DbValue)opBounds.elementAt(1);
				
				// One missing or null-valued bound gives 0 rather than an error; the case where
				// both elements are null was already turned into -1 above.
				if ((lower_bound == null)|| 
					(upper_bound == null)|| 
					(lower_bound.isNull())|| 
					(upper_bound.isNull()))
				{
					return isError;
				}

				switch(getValueType(lower_bound))
				{
					case 4: // bit
						break;
					case 1: // big int
						// Example: lower 30 with upper 20 gives 1, while equal bounds give 0, so a
						// single-point range is accepted.
						isError=((DbBigInt)lower_bound).value> ((DbBigInt)upper_bound).value?1:0;
						break;
					case 2: // double
						isError=((DbDouble)lower_bound).value> ((DbDouble)upper_bound).value?1:0;
						break;
					case 3: // decimal
						isError=((DbDecimal)upper_bound).value.compareTo(((DbDecimal)lower_bound).value)<0?1:0;
						break;
					case 6: // date
					case 7: // time
					case 8: // date time
						isError=((DbDateTime)lower_bound).toUtilDate().after(((DbDateTime)upper_bound).toUtilDate())?1:0;
					case 5: // char
						break;
					
					default:
						break;
				}
			}
			
		}
		else
		{
			isError=-1;
		}
		return isError;
	}
	
	/**
	 * type code of a value: 1 big int, 2 double, 3 decimal, 4 bit, 5 char,
	 * 6 date, 7 time, 8 date time, 0 for anything else
	 */
	private static int getValueType(DbValue value)
	{
		// The instanceof tests run in this order and the first match decides; a value of no listed
		// class, or null, gives 0.
		int type=0;
		if(value  instanceof DbDecimal)
		{
			type=3;
		}
		else if(value instanceof DbBigInt)
		{
			type=1;
		}
		else if(value instanceof DbDouble)
		{
			type=2;
		}
		else if(value instanceof DbChar)
		{
			type=5;
		}
		else if(value instanceof DbBit)
		{
			type=4;
		}
		else if(value instanceof DbDate )
		{
			type=6;
		}
		else if( value instanceof DbTime)
		{
			type=7;
		}
		else if( value instanceof DbDateTime)
		{
			type=8;
		}
		return type;
	}

}
