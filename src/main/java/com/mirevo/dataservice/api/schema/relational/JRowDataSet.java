/*
 * Combines row navigation with typed row reads, and adds findColumn to turn a column name into an
 * int index.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRowDataSet extends JRowDataNavigation, JRowDataAccessor {
   int findColumn(String columnName) throws DSException;
}
