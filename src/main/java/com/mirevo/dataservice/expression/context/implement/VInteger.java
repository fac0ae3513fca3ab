/*
 * Holds one nullable Integer for an expression variable and offers it as wider, narrower and
 * decimal numeric types. The setters accept byte, short or int and store each exactly. Every
 * getter unboxes the field, so reading it while it is null throws NullPointerException.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class VInteger extends ANumericVariable implements INumericVariable
{
	Integer value = null;
	
	VInteger(final String name) throws DSException
	{
		super(name, 4, NumericDataTypeInfo.PRECISION_INTEGER, 0);
	}
	
	VInteger(final String name, final int value) throws DSException
	{
		super(name, 4, NumericDataTypeInfo.PRECISION_INTEGER, 0);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}
	
	public int getValue()
	{
		return value.intValue();
	}

	public int intValue()
	{
		return getValue();
	}

	public long longValue()
	{
		return getValue();
	}

	public BigInteger bigIntegerValue()
	{
		return BigInteger.valueOf(getValue());
	}

	/**
	 * Int-to-float conversion keeps only 24 significant bits, so 16777217 comes back as
	 * 16777216.0.
	 */
	public float floatValue()
	{
		return getValue();
	}

	public double doubleValue()
	{
		return getValue();
	}

	public BigDecimal bigDecimalValue()
	{
		// BigDecimal.valueOf of the int gives scale 0, so 42 becomes 42 with no fraction digits.
		return BigDecimal.valueOf(getValue());
	}

    /**
     * Keeps the low 8 bits, so 300 becomes 44 and 128 becomes -128.
     */
    public byte castByteValue()
    {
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
        return value.doubleValue();
    }

    public BigDecimal castBigDecimal()
    {
    	return bigDecimalValue();
    }
    
	public void setValue(byte newValue)
	{
		value = new Integer(newValue);
	}

	public void setValue(short newValue)
	{
		value = new Integer(newValue);
	}

	public void setValue(int newValue)
	{
		value = new Integer(newValue);
	}
	
}
