/*
 * Placeholder implementation of IVar in which every method does nothing: each getter returns null,
 * false or 0 whatever its argument, each putValue and putNull discards its input, and clear does
 * nothing. The class is concrete, so it can be instantiated directly or extended by a subclass
 * that overrides only the methods it needs.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.expression.ConditionException;

public class AVar implements IVar {

    public void clear() {
    }

    /**
     * Reports the content as never null, and isNull below likewise always returns false, so a
     * filter reading this object treats it as holding a value.
     */
    public boolean contentNull() {
        return false;
    }

    public BigDecimal getBigDecimal(int length) {
        return null;
    }

    public boolean getBoolean(int index) {
        return false;
    }

    public int getDataType() {
        return 0;
    }

    public Date getDate(int format) {
        return null;
    }

    public double getDouble(int index) {
        return 0;
    }

    public void setDataType(int dataType) {
    }

    public String getString(int index) {
        return null;
    }

    public Time getTime(int format) {
        return null;
    }

    public Timestamp getTimestamp(int format) {
        return null;
    }

    public boolean isNull() {
        return false;
    }

    public void putNull() {
    }

    public void putValue(BigDecimal value) {
    }

    public void putValue(BigInteger value) {
    }

    public void putValue(boolean value) {
    }

    public void putValue(byte value) {
    }

    public void putValue(Date value) {
    }

    public void putValue(double value) {
    }

    public void putValue(float value) {
    }

    public void putValue(int value) {
    }

    public void putValue(long value) {
    }

    public void putValue(short value) {
    }

    public void putValue(String value) {
    }

    public void putValue(Time value) {
    }

    public void putValue(Timestamp value) {
    }

    /**
     * Reports 0 elements, so a loop bounded by size() over this object runs no iterations.
     */
    public int size() {
        return 0;
    }

    public int FilterType() {
        return 0;
    }

    public String toExpString() throws ConditionException {
        return null;
    }

}
