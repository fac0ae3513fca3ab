/*
 * Declares an empty public class that has no fields or methods.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

public class RowDataAdapter {
}
