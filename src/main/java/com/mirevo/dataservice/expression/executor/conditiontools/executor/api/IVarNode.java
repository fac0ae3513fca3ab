/*
 * Defines a single-value container. Values go in through overloaded putValue methods for
 * primitives, BigDecimal, BigInteger, String and the Date, Time and Timestamp types, or through
 * putNull, and come out through typed getters such as getLong and getTimestamp. isNull and
 * contentNull are separate queries, and clear resets the node.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * @Help 存储数据的容器就是IVarNode的实例,整理存取逻辑和其他也可以从节点里取出数据，但是取出的数据都做适当的转型，不会抛出任何异常
 */
public interface IVarNode extends IVar
{
    public void setDataType(int dataType);
   
    /**
     * 返回数据对象的数据类型，这个类在实现时可以使用类型转换的方法，但是这个方法
     * 必需尽可能的返回这个数据类型
     * @return 数据类型
     */
    public int getDataType();

    /**
     * 把本对象的数据全部丢弃，还原到元始状态
     */
    public void clear();

    public String getString();
   
    public long getLong();

    public boolean getBoolean();

    public double getDouble();

    public BigDecimal getBigDecimal();

    public Date getDate();

    public Time getTime();

    public Timestamp getTimestamp();

    /**
     * The overload is picked at compile time from the argument's static type; a char argument
     * widens to the int version, and an Integer argument unboxes to it.
     */
    public void putValue( boolean value );

    public void putValue( byte value );
   
    public void putValue( short value );
   
    public void putValue( int value );
   
    public void putValue( long value );

    public void putValue( float value );
   
    public void putValue( double value );
   
    public void putValue( BigDecimal value );

    public void putValue( BigInteger value );

    public void putValue( String value );
   
    public void putValue( Date value );

    public void putValue( Time value );

    public void putValue( Timestamp value );
    
    public void putNull();

    public boolean isNull();

	boolean contentNull();
}
