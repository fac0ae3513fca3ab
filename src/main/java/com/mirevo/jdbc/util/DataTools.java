/*
 * Converts between plain Java values and jet.connect DbValue holders. setObject writes a Java
 * object into a holder, choosing the cast from the holder's SQL type. The two getParamValue
 * overloads build a boxed value of a requested class, one from a string and one from a holder. The
 * convertToObject overloads perform no conversion and throw.
 */
package com.mirevo.jdbc.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/*
 * the tool of inner and outer datatype transition
 * 
 **/
public class DataTools implements DataType{

	//innerdatatype to outerdatatype
	public static final Object convertToObject(DbValue dv){
		// Always throws a RuntimeException; no value is returned.
		throw new RuntimeException("Not Support!");
	}

	//innerdatatype to outerdatatype
	public static final Object convertToObject(DbValue dv,int jdbctype){
		throw new RuntimeException("Not Support!");
	}

	//outerdatatype to innerdatatype
	public static final void setObject(DbValue dv,Object object){
		// A null object marks the holder as SQL NULL, whatever its type.
		if(object==null){
			dv.setNull();
		}else{
			// Each case casts the holder to the subclass for its SQL type and the object to the
			// matching wrapper. A mismatched object, for example an Integer for a BIGINT holder,
			// throws ClassCastException.
			switch(dv.getSqlType())
			{
			
			case java.sql.Types.BIGINT://-5
				((DbBigInt) dv).set(((Long) object).longValue());
				break;
			case java.sql.Types.BIT://-7
				((DbBit) dv).set(((Boolean) object).booleanValue());
				break;
			// Any object is accepted for the character types and is stored through toString.
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
				((DbChar) dv).set(object.toString());
				break;
			case java.sql.Types.DATE:
				((DbDate) dv).setDate((Date) object);
				break;
			case java.sql.Types.NUMERIC://2
			case java.sql.Types.DECIMAL://3
				((DbDecimal) dv).set((BigDecimal) object);
				break;
			case java.sql.Types.DOUBLE://8
				((DbDouble) dv).set(((Double) object).doubleValue());
				break;
			// FLOAT is written through the REAL holder, so it expects a Float object, not a
			// Double.
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL://7
				((DbReal) dv).set(((Float) object).floatValue());
				break;
			
			case java.sql.Types.INTEGER://4
				((DbInteger) dv).set(((Integer) object).intValue());
				break;
			case java.sql.Types.LONGVARBINARY:
				((DbBinary) dv).set((byte[]) object);
				break;
			case java.sql.Types.SMALLINT://5
				((DbSmallInt) dv).set(((Short) object).shortValue());
				break;
			case java.sql.Types.TIME://92
				((DbTime) dv).setTime((Time) object);
				break;
			case java.sql.Types.TIMESTAMP:
				((DbTimestamp) dv).set((Timestamp) object);
				break;
			case java.sql.Types.TINYINT:
				((DbTinyInt) dv).set(((Byte) object).byteValue());
				break;
			// Any other SQL type, for example BLOB or BOOLEAN, is skipped and the holder keeps its
			// current value.
			default:
				;
			}
		}
	}

	//paramtype to value
	public static final Object getParamValue(Class cls, String param) throws InstantiationException, IllegalAccessException {
		Object value = null;
		// Classes are compared by identity, so only primitive classes match these branches.
		// Integer.class, for example, goes to the reflective branch, where its String constructor
		// gives the same result.
		if (cls == int.class) 
		{
			// Non-numeric text throws NumberFormatException, which propagates unchecked.
			value = new Integer(param);
		} 
		else if (cls == short.class) 
		{
			value = new Short(param);
		} 
		else if (cls == float.class) 
		{
			value = new Float(param);
		} 
		else if (cls == long.class) 
		{
			value = new Long(param);
		} 
		else if (cls == byte.class) 
		{
			value = new Byte(param);
		} 
		else if (cls == boolean.class) 
		{
			// Gives true only for "true" in any letter case; any other text gives false.
			value = new Boolean(param);
		} 
		else if (cls == double.class) 
		{
			value = new Double(param);
		} 
		else if (cls == String.class) 
		{
			value = param;
		} 
		else 
		{
			try{
				// Classes with a public String constructor, such as BigDecimal, are built from the
				// parameter text.
				value = cls.getConstructor(new Class[]{String.class}).newInstance(new String[]{param});
			}catch(Exception ex){
				// Any failure of the String constructor, including a parse error thrown inside it,
				// falls back to the no-arg constructor and discards the parameter. If that
				// constructor is missing or inaccessible, InstantiationException or
				// IllegalAccessException is thrown.
				value = cls.newInstance();
			}
		
		}
		return value;
	}
		
	
	//paramtype to value
	public static final Object getParamValue(Class cls, DbValue dv) throws InstantiationException, IllegalAccessException {
		Object value = null;
		if (cls == int.class) 
		{
			// Numeric targets require the holder to be a DbNumber, otherwise ClassCastException is
			// thrown.
			value = new Integer(((DbNumber)dv).intValue());
		} 
		else if (cls == short.class) 
		{
			value = new Short(((DbNumber)dv).shortValue());
		} 
		else if (cls == float.class) 
		{
			value = new Float(((DbNumber)dv).floatValue());
		} 
		else if (cls == long.class) 
		{
			value = new Long(((DbNumber)dv).longValue());
		} 
		else if (cls == byte.class) 
		{
			value = new Byte(((DbNumber)dv).byteValue());
		} 
		else if (cls == boolean.class) 
		{
			// A boolean target requires a DbBit holder.
			value = new Boolean(((DbBit)dv).get());
		} 
		else if (cls == double.class) 
		{
			value = new Double(((DbNumber)dv).doubleValue());
		} 
		else if (cls == String.class) 
		{
			value = ((DbChar)dv).get();
        } 
        else if (cls == java.util.Date.class) 
		{
			// Both date targets require a DbDateTime holder.
			value = ((DbDateTime)dv).toUtilDate();
        } 
        else if (cls == Date.class) 
		{
			value = ((DbDateTime)dv).toSqlDate();
		} 
		else 
		{
			try{
				// Other classes are built from the holder's toString text, with the same no-arg
				// fallback as the string overload.
				value = cls.getConstructor(new Class[]{String.class}).newInstance(new String[]{dv.toString()});
			}catch(Exception ex){
				value = cls.newInstance();
			}
		
		}
		return value;
	}
}
