/*
 * Declares cursor operations only, with no state: boolean moves, a long position and extent, fetch
 * size and direction settings, warnings and close. Every method can throw DSException, so
 * implementations report their failures through that one type.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * Moves a cursor over the rows, in the style of JDBC ResultSet; positions count from 1.
 */
public interface JRelationNavigation {
   boolean next() throws DSException;

   void close() throws DSException;

   void beforeFirst() throws DSException;

   void afterLast() throws DSException;

   boolean first() throws DSException;

   boolean isAfterLast() throws DSException;

   boolean isBeforeFirst() throws DSException;

   boolean isFirst() throws DSException;

   boolean isLast() throws DSException;

   boolean last() throws DSException;

   boolean previous() throws DSException;

   boolean relative(int rows) throws DSException;

   void setFetchDirection(int direction) throws DSException;

   void setFetchSize(int rows) throws DSException;

   void clearWarnings() throws DSException;

   void getWarnings() throws DSException;

   int getFetchDirection() throws DSException;

   int getFetchSize() throws DSException;

   long getExtent() throws DSException;

   /**
    * Positions and the extent are long, while relative moves and fetch sizes take int.
    */
   void setPosition(long position) throws DSException;

   long getPosition() throws DSException;
}
