/*
 * Configures a table filter: where conditions, selected columns, one sort column and all columns,
 * each setter returning a boolean.
 */
package com.mirevo.interfaces.query;

public abstract interface TableFilter {
    public abstract boolean setSimpleTableWhere(SimpleTableWhere[] _simpleTables);

    public abstract boolean setSelectedColumn(String[] _selectedColumn);

    public abstract boolean setSortByColumn(String _sortByColumn);

    public abstract boolean setAllColumns(String[] allCol);
}
