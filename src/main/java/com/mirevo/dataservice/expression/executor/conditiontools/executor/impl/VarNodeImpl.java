package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

import jet.dataengine.api.expression.ConditionException;

/**
 * Expression VarNode
 *
 *
 */
public class VarNodeImpl extends AVar implements IVarNode {
	protected int dataType = -1;
	/**
	 * A new node is null until a putValue call; putNull sets only the flag and keeps the old value
	 * and type.
	 */
	protected boolean isNull = true;
	protected Object values = new Object();

	/**
	 * clear resets the value and type but does not touch isNull.
	 */
	public void clear() {
		values = null;
		dataType = -1;
	}

	public int FilterType() {
		return 4194704;
	}

	/**
	 * return values as BigDecimal;
	 */
	public BigDecimal getBigDecimal() {
		if (dataType == Types.DECIMAL) {
			return (BigDecimal) values;
		} else if (dataType == Types.DOUBLE) {
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
			// 0.1000000000000000055511151231257827.
			return new BigDecimal(getDouble());
		} else if (dataType == Types.BIGINT) {
			return BigDecimal.valueOf(getLong());
		} else {
			throw new RuntimeException(); // UNSUPPORT DATATYPE!
		}
	}

	/**
	 * return values as BigInteger;
	 */
	public BigInteger getBigInteger() {
		return (BigInteger) values;
	}

	/**
	 * return values as boolean;
	 */
	public boolean getBoolean() {
		boolean temp = ((Boolean) values).booleanValue();
		return temp;
	}

	/**
	 * return dataType as int;
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * return values as Date;
	 */
	public com.mirevo.api.datatypes.Date getDate() {
		return (com.mirevo.api.datatypes.Date) values;
	}

	/**
	 * return values as double;
	 */
	public double getDouble() {
		if (dataType == Types.DOUBLE) {
			double temp = ((Double) values).doubleValue();
			return temp;
		} else if (dataType == Types.DECIMAL) {
			double temp = ((BigDecimal) values).doubleValue();
			return temp;
		} else if (dataType == Types.BIGINT) {
			double temp = ((Long) values).doubleValue();
			return temp;
		} else {
			// UNSUPPORT DATATYPE!
			throw new RuntimeException();
		}
	}

	/**
	 * return values as long;
	 */
	public long getLong() {
		if (dataType == Types.BIGINT) {
			long temp = ((Long) values).longValue();
			return temp;
		} else if (dataType == Types.DOUBLE) {
			// Double and decimal values are truncated toward zero, so 2.9 and -2.9 give 2 and -2.
			long temp = ((Double) values).longValue();
			return temp;
		} else if (dataType == Types.DECIMAL) {
			long temp = ((BigDecimal) values).longValue();
			return temp;
		} else {
			// UNSUPPORT DATATYPE!
			throw new RuntimeException();
		}

	}

	/**
	 * return object string;
	 */
	public String getString() {
		return (String) values;
	}

	public String getChar() {
		return (String) values;
	}

	/**
	 * return values as Time;
	 */
	public com.mirevo.api.datatypes.Time getTime() {
		return (com.mirevo.api.datatypes.Time) values;
	}

	/**
	 * return values as Timestamp;
	 */
	public com.mirevo.api.datatypes.Timestamp getTimestamp() {
		return (com.mirevo.api.datatypes.Timestamp) values;
	}

	/**
	 * return true if this varNode's value is null; else return false;
	 */
	public boolean isNull() {
		return isNull;
	}

	/**
	 * set value as null;
	 */
	public void putNull() {
		isNull = true;
		return;
	}

	/**
	 * set value as BigDecimal;
	 */
	public void putValue(BigDecimal value) {
		isNull = false;
		dataType = Types.DECIMAL;
		values = value;
	}

	/**
	 * set value as boolean;
	 */
	public void putValue(boolean value) {
		isNull = false;
		dataType = Types.BIT;
		values = value;
	}

	/**
	 * set value as byte;
	 */
	public void putValue(byte value) {
		// byte, short and int are widened to long and stored as BIGINT, so they compare with
		// longs.
		putValue((long) value);
	}

	/**
	 * set value as Date;
	 */
	public void putValue(com.mirevo.api.datatypes.Date value) {
		isNull = false;
		dataType = Types.DATE;
		values = value;
	}

	/**
	 * set value as double;
	 */
	public void putValue(double value) {
		isNull = false;
		dataType = Types.DOUBLE;
		values = new Double(value);
	}

	/**
	 * set value as float;
	 */
	public void putValue(float value) {
		// A float is stored as the double of its binary value, so 0.1f becomes
		// 0.10000000149011612.
		putValue((double) value);
	}

	/**
	 * set value as int;
	 */
	public void putValue(int value) {
		putValue((long) value);
	}

	/**
	 * set value as long;
	 */
	public void putValue(long value) {
		isNull = false;
		values = new Long(value);
		dataType = Types.BIGINT;
	}

	/**
	 * set value as short;
	 */
	public void putValue(short value) {
		putValue((long) value);
	}

	/**
	 * set value as String;
	 */
	public void putValue(String value) {
		isNull = false;
		dataType = Types.VARCHAR;
		values = value;
	}

	/**
	 * set value as char;
	 */
	public void putValue(char value) {
		isNull = false;
		dataType = Types.VARCHAR;
		values = String.valueOf(value);
	}

	/**
	 * set value as Time;
	 */
	public void putValue(com.mirevo.api.datatypes.Time value) {
		isNull = false;
		dataType = Types.TIME;
		values = value;
	}

	/**
	 * set value as Timestamp;
	 */
	public void putValue(com.mirevo.api.datatypes.Timestamp value) {
		isNull = false;
		dataType = Types.TIMESTAMP;
		values = value;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
		return;
	}

	@Override
	public String toExpString() throws ConditionException {
		// A null node prints "[nullValue]" whatever its stored type.
		if (this.isNull) {
			return "[nullValue]";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		switch (dataType) {
		case java.sql.Types.BIT:
			buffer.append(this.getBoolean());
			buffer.append(", ");
			break;
		case java.sql.Types.DOUBLE:
			buffer.append(this.getDouble());
			buffer.append(", ");
			break;
		case java.sql.Types.BIGINT:
			buffer.append(this.getLong());
			buffer.append(", ");
			break;
		// DECIMAL, DATE, TIME and TIMESTAMP add a space after the separator, so dropping two
		// characters leaves a trailing comma: "[1.5,]", while "[1.5]" comes out for DOUBLE.
		case java.sql.Types.DECIMAL:
			buffer.append(this.getBigDecimal().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case java.sql.Types.VARCHAR:
			buffer.append(this.getString());
			buffer.append(", ");
			break;
		case java.sql.Types.DATE:
			buffer.append(this.getDate().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case java.sql.Types.TIME:
			buffer.append(this.getTime().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		case java.sql.Types.TIMESTAMP:
			buffer.append(this.getTimestamp().toString());
			buffer.append(", ");
			buffer.append(" ");
			break;
		// A node with no known type, such as one after clear(), prints an empty string.
		default:
			return "";
		}
		// drop the trailing two separator characters
		StringBuffer temp = buffer.delete(buffer.length() - 2, buffer.length());
		temp.append("]");
		return temp.toString();
	}
}
