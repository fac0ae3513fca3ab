/*
 * Declares an empty public class with no fields or methods.
 */
package com.mirevo.dataservice.relational.datasource.relational;

public class SubSql {
}
