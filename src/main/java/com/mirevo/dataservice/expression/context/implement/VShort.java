/*
 * Holds one nullable Short for an expression variable and offers it as byte, int, long, float,
 * double, BigInteger and BigDecimal. The setters take only byte or short, and both are stored
 * exactly. Any getter called while the field is null throws NullPointerException.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class VShort extends ANumericVariable implements INumericVariable
{
	Short value = null;
	
	VShort(final String name) throws DSException
	{
		super(name, 5, NumericDataTypeInfo.PRECISION_SHORT, 0);
	}
	
	VShort(final String name, final short value) throws DSException
	{
		super(name, 5, NumericDataTypeInfo.PRECISION_SHORT, 0);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}
	
	public short getValue()
	{
		return value.shortValue();
	}

	public short shortValue()
	{
		return value.shortValue();
	}

	public int intValue()
	{
		return value.intValue();
	}

	public long longValue()
	{
		return value.longValue();
	}

	public BigInteger bigIntegerValue()
	{
		// Goes through longValue, so this BigInteger, and the scale-0 BigDecimal below, are exact
		// for every short.
		return BigInteger.valueOf(longValue());
	}

	public float floatValue()
	{
		// Every short fits exactly in a float, so this and doubleValue lose nothing.
		return value.floatValue();
	}

	public double doubleValue()
	{
		return value.doubleValue();
	}

	public BigDecimal bigDecimalValue()
	{
		return BigDecimal.valueOf(longValue());
	}

    public byte castByteValue()
    {
        // Keeps the low 8 bits, so 200 becomes -56 and 300 becomes 44.
        return value.byteValue();
    }

    public short castShortValue()
    {
        return value.shortValue();
    }

    public int castIntValue()
    {
        return value.intValue();
    }

    public long castLongValue()
    {
        return value.longValue();
    }

    public BigInteger castBigInteger()
    {
    	return bigIntegerValue();
    }

    public float castFloatValue()
    {
        return value.floatValue();
    }

    public double castDoubleValue()
    {
        return doubleValue();
    }

    public BigDecimal castBigDecimal()
    {
    	return bigDecimalValue();
    }
	
	public void setValue(byte newValue)
	{
		// The cast widens byte to short without changing the value, so -5 stays -5.
		value = new Short((short) newValue);
	}

	public void setValue(short newValue)
	{
		value = new Short(newValue);
	}
}
