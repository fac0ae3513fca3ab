/*
 * Describes one column of a relation: its name, alias, type code, precision, scale, length,
 * nullability code, currency flag, plus read-only and constant flags and an element type used for
 * arrays. The shortest constructor sets the alias to the name and marks the column read-only, and
 * the wider ones chain to it before overriding alias, read-only, constant or base type. The copy
 * constructor reads every value from a JAttribute and takes the base type only for the array type
 * code. equals and hashCode compare the name and the type properties, while dump and toString
 * write the values out for debugging.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.util.DSLog;

public class Attribute extends AAttribute {

    private DSLog log = DSLog.getDSLog(this.getClass().getName());
    private final String attributeName;
    private final int dataType;
    private final int precision;
    private final int scale;
    private final int length;
    private final int nullable;
    private final boolean currency;
    /**
     * Integer.MIN_VALUE marks a base type that was never set; it stays there for non-array
     * attributes copied from a JAttribute and for constructors that take no base type.
     */
    private int baseType = Integer.MIN_VALUE;
    /**
     * Zero means not yet computed; a cached value stays valid because each hashed field is either
     * final or, like constant, set only in constructors.
     */
    private int hashCache;
    private boolean constant;
    /**
     * Set only through setConstant, independently of the constant flag, and left out of equals and
     * hashCode.
     */
    private Object constantValue;
    private static String logTag = "Attribute";

    public Attribute(String attributeName, int dataType, int precision, int scale, int length, int nullable,
            boolean currency) {
        this.attributeName = attributeName;
        this.dataType = dataType;
        this.precision = precision;
        this.scale = scale;
        this.length = length;
        this.nullable = nullable;
        this.currency = currency;
        // aliasName and readOnlyFlag are inherited; by default the alias equals the name and the
        // column is read-only, and the other constructors override these afterwards.
        aliasName = attributeName;
        readOnlyFlag = true;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length, int nullable,
            boolean currency, boolean readOnlyFlag) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.readOnlyFlag = readOnlyFlag;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length, int nullable,
            boolean currency, boolean readOnlyFlag, boolean isConstant) {
        // Chains through the read-only constructor, so alias and read-only are set before the
        // constant flag.
        this(attributeName, dataType, precision, scale, length, nullable, currency, readOnlyFlag);
        this.constant = isConstant;
    }

    public Attribute(String attributeName, int dataType, int precision, int scale, int length, int nullable,
            boolean currency, boolean readOnlyFlag, int baseType) {
        // Any base type is accepted here, whatever dataType is; getBaseType only checks the type
        // when assertions are on.
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.readOnlyFlag = readOnlyFlag;
        this.baseType = baseType;
    }

    public Attribute(String attributeName, String aliasName, int dataType, int precision, int scale, int length,
            int nullable, boolean currency) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.aliasName = aliasName;
    }

    public Attribute(String attributeName, String aliasName, int dataType, int precision, int scale, int length,
            int nullable, boolean currency, boolean readOnlyFlag) {
        this(attributeName, dataType, precision, scale, length, nullable, currency);
        this.aliasName = aliasName;
        this.readOnlyFlag = readOnlyFlag;
    }

    public Attribute(JAttribute attribute) {

        this.attributeName = attribute.getAttributeName();
        this.dataType = attribute.getDataType();
        this.precision = attribute.getPrecision();
        this.scale = attribute.getScale();
        this.length = attribute.getLength();
        // Nullability is an int code, not a boolean, and is copied as is.
        this.nullable = attribute.isNullable();
        this.currency = attribute.isCurrency();
        this.aliasName = attribute.getAliasName();
        this.readOnlyFlag = attribute.isReadOnly();
        this.constant = attribute.isConstant();
        // 2003 is the array data type
        if (attribute.getDataType() == 2003) {
            // For any other type baseType keeps its unset marker.
            baseType = attribute.getBaseType();
        }
    }

    public String getAttributeName() {
        return attributeName;
    }

    public int getDataType() {
        return dataType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getLength() {
        return length;
    }

    public boolean isCurrency() {
        return currency;
    }

    public int isNullable() {
        return nullable;
    }

    public void dump() {
        log.debug("Begin Attribute");
        // indent and deIndent are called in a pair with the same tag so later log lines return to
        // the outer level.
        log.indent(logTag);
        log.debug("Attribute Name: " + attributeName);
        log.debug("Alias Name: " + aliasName);
        log.debug("dataType: " + Types.getDataTypeName(dataType));
        log.debug("precision: " + precision);
        log.debug("scale: " + scale);
        log.debug("nullable: " + nullable);
        log.debug("scale: " + scale);
        log.debug("isCurrency: " + currency);
        log.debug("isConstant: " + constant);
        log.deIndent(logTag);
        log.debug("End Attribute");
    }

    public int getBaseType() {
        // The assert runs only with assertions enabled; without them a non-array attribute returns
        // whatever was stored, by default Integer.MIN_VALUE.
        assert dataType == 2003 : "this is not a array!";
        return baseType;
    }

    /**
     * Base type is not part of equals or hashCode, so changing it does not disturb the cached
     * hash.
     */
    public void setBaseType(int baseType) {
        this.baseType = baseType;
    }

    public String toString() {
        return "attributeName:[" + getAttributeName() + "] aliasName: [" + getAliasName() + "] / innerDataType:["
                + getDataType() + "]" + " / [" + Types.getDataTypeName(getDataType()) + "]";
    }

    /**
     * The hash is cached on first use; a value that happens to compute to 0 is recomputed each
     * call. The attribute name is hashed here, as equals compares it, and the alias is ignored
     * by both.
     */
    public int hashCode() {
        if (hashCache == 0) {
            // Each step multiplies the running value by 37 and adds the next field, letting int
            // overflow wrap.
            int hashcode = 17;
            // Throws NullPointerException when the attribute name is null.
            hashcode = 37 * hashcode + getAttributeName().hashCode();
            hashcode = 37 * hashcode + getDataType();
            hashcode = 37 * hashcode + getPrecision();
            hashcode = 37 * hashcode + getScale();
            hashcode = 37 * hashcode + isNullable();
            hashcode = 37 * hashcode + (isCurrency() ? 1 : 0);
            hashcode = 37 * hashcode + (isConstant() ? 1 : 0);
            hashCache = hashcode;
        }
        return hashCache;
    }

    public boolean equals(Object comparedObject) {

        if (comparedObject == null)
            return false;
        if (this == comparedObject)
            return true;
        // Any JAttribute is accepted, not only Attribute, and compared through its getters, so an
        // equal object from another class may hash differently.
        if (!(comparedObject instanceof JAttribute))
            return false;
        JAttribute a = (JAttribute)comparedObject;
        // Length is not compared, so two attributes differing only in length are equal.
        return attributeName.equals(a.getAttributeName()) && dataType == a.getDataType()
                && precision == a.getPrecision() && scale == a.getScale() && nullable == a.isNullable()
                && currency == a.isCurrency() && constant == a.isConstant();

    }

    public boolean isConstant() {
        return constant;
    }

    public Object getConstant() {
        return constantValue;
    }

    public void setConstant(Object value) {
        constantValue = value;
    }

}
