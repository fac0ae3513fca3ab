/*
 * Holds one nullable Float for an expression variable and converts it to other numeric types on
 * request. Every setter widens its argument to float. Every getter unboxes the field, so reading
 * before any setValue or after setNull throws NullPointerException.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.dataservice.expression.context.INumericVariable;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class VFloat extends ANumericVariable implements INumericVariable
{
	private Float value = null;
	
	VFloat(final String name) throws DSException
	{
		super(name, 6, -1, -1);
	}
	
	VFloat(final String name, final float value) throws DSException
	{
		super(name, 6, -1, -1);
		setValue(value);
	}
	
	public void setNull()
	{
		value = null;
	}
	
	public float getValue()
	{
		return value.floatValue();
	}
	
    public float floatValue()
    {
    	return value.floatValue();
    }
    
    public double doubleValue()
    {
    	return value.doubleValue();
    }
    
    public BigDecimal bigDecimalValue()
    {
    	// Builds from Float.toString rather than the double, so 0.1f becomes exactly 0.1 instead
    	// of a long binary expansion; NaN or infinity make the BigDecimal constructor throw
    	// NumberFormatException.
    	return new BigDecimal(value.toString());
    }

    public byte castByteValue()
    {
        // Float narrowing goes through int first: 300.7f truncates to 300, which then wraps to
        // byte 44.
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
		value = new Float(newValue);
	}

	public void setValue(short newValue)
	{
		value = new Float(newValue);
	}

	public void setValue(int newValue)
	{
		value = new Float(newValue);
	}

	/**
	 * Long-to-float conversion keeps 24 significant bits, so 16777217 is stored as 16777216.
	 */
	public void setValue(long newValue)
	{
		value = new Float(newValue);
	}

	public void setValue(float newValue)
	{
		value = new Float(newValue);
	}
}
