/*
 * Holds one nullable Long for an expression variable and converts it on demand. The setters widen
 * byte, short, int or long exactly. The getters unbox the field and throw NullPointerException
 * when it is null.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class VLong extends ANumericVariable implements INumericVariable
{
	private Long value = null;
	
	VLong(final String name) throws DSException
	{
		super(name, -5, NumericDataTypeInfo.PRECISION_LONG, 0);
	}
	
	VLong(final String name, final long value) throws DSException
	{
		super(name, -5, NumericDataTypeInfo.PRECISION_LONG, 0);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}
	
	public long getValue()
	{
		return value.longValue();
	}

	public long longValue()
	{
		return value.longValue();
	}

	public BigInteger bigIntegerValue()
	{
		// Built from the long itself, so this BigInteger and the BigDecimal below are exact at
		// scale 0 for every stored value.
		return BigInteger.valueOf(longValue());
	}

	public float floatValue()
	{
		return value.floatValue();
	}

	/**
	 * A double holds 53 significant bits, so larger values may round: 9007199254740993 reads as
	 * 9007199254740992.0.
	 */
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
        // Keeps only the low 8 bits, so 257 becomes 1.
        return value.byteValue();
    }

    public short castShortValue()
    {
        return value.shortValue();
    }

    /**
     * Keeps the low 32 bits, so 4294967297 (2^32 + 1) becomes 1.
     */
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
		value = new Long(newValue);
	}

	public void setValue(short newValue)
	{
		value = new Long(newValue);
	}

	public void setValue(int newValue)
	{
		value = new Long(newValue);
	}

	public void setValue(long newValue)
	{
		value = new Long(newValue);
	}
}
