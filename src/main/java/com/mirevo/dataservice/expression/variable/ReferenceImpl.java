/*
 * Represents a reference to a named attribute, whose attribute name is the inherited name itself.
 * It carries column-style metadata (nullability, precision, scale, length, case sensitivity,
 * currency) that callers fill in through setters after construction. It renders either as the bare
 * name or, given a business-logic root, as the display name looked up there. Equality compares the
 * name (ignoring case), the data type and every metadata field, so two references to the same
 * attribute with different metadata are not equal.
 */
package com.mirevo.dataservice.expression.variable;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.impl.AVariableExpression;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IReference;
import jet.universe.businesslogic.JBusinessLogic;

public final class ReferenceImpl extends AVariableExpression implements IReference {

	/**
	 * Set only by the two-argument constructor; otherwise it stays false.
	 */
	private boolean qualifyName = false;

	private boolean caseSensitive;

	private boolean currency;

	/**
	 * Kept as an int rather than a boolean, and stored and compared exactly as passed to
	 * setNullable.
	 */
	private int nullable;

	private int precision;

	private int scale;

	private int length;

	public ReferenceImpl(String name) throws ConditionException {
		super(name);
	}

	public ReferenceImpl(String reference, boolean qualify) throws ConditionException {
		super(reference);
		qualifyName = qualify;
	}

	public boolean isQualifyName() {
		return(qualifyName);
	}

	public boolean isCaseSensitive() {
		return(caseSensitive);
	}

	public boolean isCurrency() {
		return(currency);
	}

	public int isNullable() {
		return(nullable);
	}

	public String getTypeName() {
		return(Types.getDataTypeName(dataType));
	}

	public int getPrecision() {
		return(precision);
	}

	public int getScale() {
		return(scale);
	}

	public int getLength() {
		return(length);
	}

	public void check() throws ConditionException {

	}

	public int expressionType() {
		return 32769;
	}

	public String toExpString() throws ConditionException {
		try {
			// A data type of 0 prints as unknown. A nonzero code that Types.getDataTypeName
			// rejects with IllegalArgumentException falls back to an unknown label in the catch
			// below.
			return(dataType == 0 ? ("reference (UNKNOWN DATATYPE) - " + name) : ("reference (" + Types.getDataTypeName(dataType) + ") - " + name));
		}
		catch(IllegalArgumentException e) {
			return("reference (UNKNOWN_DATATYPE) - " + name);
		}
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#getAttributeName()
	 */
	public String getAttributeName() {
		return name;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setCaseSensitive(boolean)
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setCurrency(boolean)
	 */
	public void setCurrency(boolean currency) {
		this.currency = currency;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setNullable(int)
	 */
	public void setNullable(int nullable) throws ConditionException {
		this.nullable = nullable;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setPrecision(int)
	 */
	public void setPrecision(int precision) throws ConditionException {
		this.precision = precision;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setScale(int)
	 */
	public void setScale(int scale) throws ConditionException {
		this.scale = scale;
	}

	/**
	 * @see jet.dataengine.api.expression.variable.IReference#setLength(int)
	 */
	public void setLength(int length) throws ConditionException {
		this.length = length;
	}

	public String toString() {
		return("R@" + name);
	}

	public boolean equals(Object o) {
		if(o instanceof IReference) {
			try {
				IReference ref = (IReference)o;
				// Since getAttributeName returns name, the attribute-name test repeats the name
				// test on this side, but it also checks the attribute name that the other
				// IReference reports on its own.
				if(name.equalsIgnoreCase(ref.getName()) && getAttributeName().equalsIgnoreCase(ref.getAttributeName()) && dataType == ref.getDataType()
						&& length == ref.getLength() && scale == ref.getScale() && precision == ref.getPrecision() && nullable == ref.isNullable()
						&& caseSensitive == ref.isCaseSensitive() && currency == ref.isCurrency() && qualifyName == ref.isQualifyName()
						&& isParenthesized == ref.isParenthesized()) return(true);
			}
			catch(ConditionException e) {
				assert false : "can't get refence name";
			}
		}
		return(false);
	}

	public int hashCode() {
		if(hashCode == 0) {
			int result = 17;
			// The qualify flag and the parenthesized flag are compared in equals but left out of
			// the hash. That still keeps equal objects hashing alike. The result is cached in the
			// inherited field once it is nonzero.
			result = (result * 37) + name.toUpperCase().hashCode();
			result = (result * 37) + getAttributeName().toUpperCase().hashCode();
			result = (result * 37) + dataType;
			result = (result * 37) + length;
			result = (result * 37) + scale;
			result = (result * 37) + precision;
			result = (result * 37) + nullable;
			result = (result * 37) + (caseSensitive ? 0 : 1);
			result = (result * 37) + (currency ? 0 : 1);
			hashCode = result;
		}
		return(hashCode);
	}

	public String getStringValue(boolean defineMode) {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}

	@Override
	public String getStringValue(JBusinessLogic root, boolean defineMode) throws ConditionException {
		// Looks the name up in the business-logic root and uses that entry's display name, adding
		// quotes if it contains a space. For example, a display name of Unit Price becomes @"Unit
		// Price".
		String ref = root.get(name).getDisplayName();
		// display names containing spaces are quoted
		if(ref.indexOf(' ') != -1) ref = "\"" + ref + "\"";
		return("@" + ref);
	}

}
