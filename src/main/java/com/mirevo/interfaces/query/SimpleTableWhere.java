/*
 * Exposes a column, operator and value triple through getters only.
 */
package com.mirevo.interfaces.query;

public abstract interface SimpleTableWhere {
    public abstract String getColumn();

    public abstract String getOperator();

    public abstract String getValue();
}
