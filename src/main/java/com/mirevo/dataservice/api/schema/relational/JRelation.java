/*
 * Combines navigation with typed column reads, and adds lookup of columns by name, nested
 * relations by name or index, and relation metadata.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

public interface JRelation extends JRelationNavigation, JRelationAccessor {
   int findColumn(String columnName) throws DSException;

   String getName() throws DSException;

   /**
    * There are two overloads, so a nested relation can be reached by a string name or an int
    * position.
    */
   JRelation getRelation(String name) throws DSException;

   JRelation getRelation(int index) throws DSException;

   JRelationMetaData getMetaData() throws DSException;
}
