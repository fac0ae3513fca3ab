/*
 * Abstract query that holds the filters, join relationships and data fields to use, each as an
 * array set and read through plain accessors. Every array starts null and is stored and returned
 * as the same object, not a copy, so later edits by a caller show through to this query.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFilter;
import com.mirevo.dataservice.api.schema.relational.JRelationShip;

public abstract class DataQuery implements Query {

    /**
     * Filter for this query
     */
    private JFilter[] dsoFilters;

    /**
     * Relationships
     */
    private JRelationShip[] joins;

    /**
     * Columns for this query
     */
    private JDataField[] dataFields;

    public JDataField[] getDataFields() {
        return dataFields;
    }

    public void setDataFields(JDataField[] dataFields) {
        this.dataFields = dataFields;
    }

    public JFilter[] getDsoFilters() {
        return dsoFilters;
    }

    public void setDsoFilters(JFilter[] dsoFilters) {
        this.dsoFilters = dsoFilters;
    }

    public JRelationShip[] getJoins() {
        return joins;
    }

    public void setJoins(JRelationShip[] joins) {
        this.joins = joins;
    }

}
