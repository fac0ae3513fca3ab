/*
 * Declares a security filter given by a column, operator and value, plus a settable where clause
 * and a string-array predicate form; setters report a boolean.
 */
package com.mirevo.interfaces.query;

public abstract interface SecurityFilterInfo {
    public abstract boolean setColumn(String sColumn);

    public abstract String getColumn();

    public abstract boolean setOperator(String sOp);

    public abstract String getOperator();

    public abstract boolean setValue(String sValue);

    public abstract String getValue();

    public abstract String[] getPredicate();

    public abstract String getWhereClause();

    public abstract boolean setWhereClause(String sWhere);
}
