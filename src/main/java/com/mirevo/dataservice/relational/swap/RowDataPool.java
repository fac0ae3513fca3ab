/*
 * Buffers rows in a PooledRecord-backed store and keeps, in recordIndexes, the stored index of
 * each row by position, so that PooledRowDataSets can read rows while they are still arriving.
 * Rows come from one of two producers: a background thread that runs fetchRows over a JRelation,
 * or a caller that feeds appendRecord and ends with appendFinished. Readers such as getRecordAt,
 * nextIndex and size wait on the shared lock monitor until enough rows exist, fetching is complete
 * or an error is recorded. The producer wakes them after every batch of 101 rows and at the end. A
 * reference count of data sets and an owner release flag decide when close() frees the data cache;
 * listeners hear once when a relation fetch has finished.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.util.IntList;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.FakeIntList;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Implements Runnable so that the relation constructor can hand the pool to its own filling
 * thread.
 */
public class RowDataPool implements Runnable {
   
   /**
    * Comes from the DataCacheManagerImpl singleton or is shared from the relation pool; close()
    * closes it and getDataCacheInfo reads it.
    */
   IDataCache dataCache = null;

   /**
    * Chooses which kind of PooledRecord createRecord builds: one bound to relationPool when true,
    * one bound to this pool otherwise.
    */
   private final boolean fromRelationPool; 

   private ARelationPool relationPool = null;
   
   private JRelation relation = null;
   private JRelationMetaData metaData = null;
   private PooledRecord pooledRecord = null;
   /**
    * Holds, for each 0-based row position, the value that pooledRecord.putRecord() returned for
    * that row; its size is the number of rows visible to readers, and close() sets it to null.
    */
   private IntList recordIndexes = new FakeIntList(0);
   
   // number of PooledRowDataSets still using this pool
   private int referenceCount = 0;
   /**
    * Set only by releaseRowDataPool; once it is true, the release() call that brings
    * referenceCount to zero closes the pool.
    */
   private boolean fetchDataCompleted = false;
   /**
    * Set under lock when the producer is done (end of fetchRows or appendFinished); waiting
    * readers treat it as the signal that no more rows will arrive.
    */
   private boolean fetchComplete = false;
   /**
    * True for pools built from metadata until appendFinished; appendRecord throws 6024 when it is
    * false.
    */
   private boolean appending = false;
   /**
    * Result of the last relation.next(); false ends the fetch loop and marks the fetch complete.
    */
   private boolean hasMoreRows = true;
   /**
    * Set together with error by setError; every waiting method checks it first and rethrows error.
    */
   private boolean hasError = false;
   private DSException error = null;

   private int columnCount = 0;
   /**
    * Indexed 1..columnCount with slot 0 unused, so that the 1-based column numbers used by the
    * getters index it directly.
    */
   private int columnTypes[] = null;
   
   /**
    * Readers are woken only once pendingCount exceeds this value, so they get a new batch every
    * 101 rows.
    */
   private final int batchSize = 100;
   /**
    * Counts rows added since the last wake-up; both producers reset it when it passes batchSize.
    */
   private int pendingCount = 0;
   /**
    * Monitor for hasError, fetchComplete and referenceCount; readers wait on it and producers call
    * notifyAll on it.
    */
   private final Object lock = new Object();
   /**
    * Guarded by its own monitor rather than by lock.
    */
   private ArrayList listeners = new ArrayList();
   /**
    * Once true, listeners added later are called at once so that they do not miss the completion.
    */
   private boolean listenersNotified = false;
   private final boolean dataCacheEnabled = false;
   
   private int cacheInfoFlag = 1;
   
   private boolean closed = false;
   
   
   /***
    * Creates a pool that is filled from the given relation by a background thread.
    * @param from
    * @throws DSException
    */
   public RowDataPool(JRelation from) throws DSException {
      this.dataCache = DataCacheManagerImpl.getInstance().getDataCache(); 
      this.fromRelationPool = false; 
      this.relation = from;
      // Reads column count, types and constant flags from this RelationMetaData wrapper rather
      // than from the relation directly.
      this.metaData = new RelationMetaData(relation.getMetaData());
      columnCount = metaData.getColumnCount();
      // One extra slot so that columnTypes[1] is the first column.
      columnTypes = new int[columnCount+1];
      int i = 1;
      // i and att both start at 1 and step together, so column i gets the type of attribute i; i
      // bounds the loop.
      for (int att = 1; i <= columnCount; i++, att++) {
         columnTypes[i] = metaData.getColumnType(att);
      }
      pooledRecord = new PooledRecord(this);
      appending = false;
      // Started last so that the thread sees every field already set; it runs fetchRows through
      // run().
      new Thread(this).start();
   }
   
   /***
    * Creates a pool that is filled through appendRecord().
    * @param metaData
    * @throws DSException
    */
   public RowDataPool(JRelationMetaData metaData) throws DSException {
      this.dataCache = DataCacheManagerImpl.getInstance().getDataCache(); 
      this.fromRelationPool = false; 
      this.metaData = new RelationMetaData(metaData);
      columnCount = this.metaData.getColumnCount();
      columnTypes = new int[columnCount+1];
      int i = 1;
      for (int att = 1; i <= columnCount; i++, att++) {
         columnTypes[i] = this.metaData.getColumnType(att);
      }
      pooledRecord = new PooledRecord(this);
      appending = true;
   }
   
   /***
    * Creates a pool that shares the data cache of the given relation pool.
    * @param from
    * @throws DSException
    */
   RowDataPool(ARelationPool from, JRelationMetaData metaData) throws DSException {
      this.relationPool = from;
      this.dataCache = from.getDataCache(); 
      this.fromRelationPool = true; 
      this.metaData = metaData;
      columnCount = this.metaData.getColumnCount();
      columnTypes = new int[columnCount+1];
      int i = 1;
      for (int att = 1; i <= columnCount; i++, att++) {
         columnTypes[i] = this.metaData.getColumnType(att);
      }
      pooledRecord = new PooledRecord(this);
      appending = true;
   }
   
   /**
    * The add and the listenersNotified check share the listeners monitor with the notification
    * loop in fetchRows, so a listener is either in the list when that loop runs or sees the flag
    * and is called here.
    */
   public void addRowDataPoolListener(RowDataPoolListener l) {
      synchronized(listeners) {
         listeners.add(l);
         if (listenersNotified) {
            l.fetchDataCompleted();
         }
      }
   }

   public void removeRowDataPoolListener(RowDataPoolListener l) {
      synchronized(listeners) {
         listeners.remove(l);
      }
   }
   
   /**
    * A DSException from fetchRows is stored by setError, which wakes waiting readers so they
    * rethrow it instead of waiting for rows that will not come.
    */
   public void run() {
      try {
         fetchRows();
      } catch (DSException ex) {
         setError(ex); 
      }
   }

   /**
    * The exception is stored before hasError is set under lock, so a reader that sees the flag
    * finds the error in place.
    */
   void setError(DSException err) {
      this.error = err;
      synchronized(lock) {
         hasError = true;
         lock.notifyAll();
      }
   }
   
   /**
    * Callers invoke it only after seeing hasError under lock.
    */
   private void checkError() throws DSException {
      throw error;
   }
   
   
   /**
    * Answers false as soon as any row is present, checked without the lock; otherwise waits for a
    * batch, completion or an error, and after completion an empty index list means true.
    */
   public boolean isEmpty() throws DSException {
      for (;;) {
         if (recordIndexes.size() > 0) {
            return false;
         }
         synchronized (lock) {
            if (hasError) {
               checkError();
            }
            if (fetchComplete) {
               return recordIndexes.size() == 0;
            }
            try {
               // Checked before each wait so that a closed pool throws 11412 instead of blocking;
               // an interrupt leads to the same check and another pass.
               checkNotClosed();
               lock.wait();
            } catch (InterruptedException ex) {
               checkNotClosed();
            }
         }
      }
   }

   /**
    * Encodes one tuple into the pool and appends its stored index at the next position; always
    * returns true when it does not throw.
    */
   public boolean appendRecord(ITuple record) throws DSException {
      if (!appending) {
         throw new DSException(6024);
      }

      // An empty index list means this is the first record, whose values become the constants of
      // constant columns.
      if (recordIndexes.size() == 0) {
         loadConstants(record);
      }
      
      // A foreign tuple is copied column by column through pooledRecord according to the declared
      // type; a PooledRecord instead stores itself through its own putRecord.
      if (!(record instanceof PooledRecord)) {
         for (int i = 1; i <= columnCount; i++) {
            switch (columnTypes[i]) {
            case Types.VARCHAR : {
               String str = record.getString(i);
               // wasNull reports on the getter just called, so it must follow it directly; for
               // primitive types the returned value would otherwise hide the null.
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.VARCHAR);
               } else {
                  pooledRecord.putString(str);
               }
            }
               break;
            case Types.BINARY : {
               byte[] array = record.getBytes(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.BINARY);
               } else {
                  pooledRecord.putBytes(array);
               }
            }
               break;
            case Types.BLOB : {
               com.mirevo.api.datatypes.Blob blob = record.getBlob(i);
               if (record.wasNull()) {
                  // BLOB and CLOB nulls go through putBlob or putClob with null instead of
                  // putNull.
                  pooledRecord.putBlob(null);
               } else {
                  pooledRecord.putBlob(blob);
               }
            }
               break;
            case Types.CLOB : {
               com.mirevo.api.datatypes.Clob clob = record.getClob(i);
               if (record.wasNull()) {
                  pooledRecord.putClob(null);
               } else {
                  pooledRecord.putClob(clob); 
               }
            }
               break;
            case Types.DATE : {
               Date date = record.getDate(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.DATE);
               } else {
                  pooledRecord.putDate(date);
               }
            }
               break;
            case Types.TIME : {
               Time time = record.getTime(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.TIME);
               } else {
                  pooledRecord.putTime(time);
               }
            }
               break;
            case Types.TIMESTAMP : {
               Timestamp timestamp = record.getTimeStamp(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.TIMESTAMP);
               } else {
                  pooledRecord.putTimeStamp(timestamp);
               }
            }
               break;
            case Types.DECIMAL : {
               BigDecimal bd = record.getBigDecimal(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.DECIMAL);
               } else {
                  pooledRecord.putBigDecimal(bd);
               }
            }
               break;
            case Types.BIT : {
               boolean b = record.getBoolean(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.BIT);
               } else { 
                  pooledRecord.putBoolean(b);
               }
            }
               break;
            case Types.TINYINT : {
               byte b = record.getByte(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.TINYINT);
               } else {
                  pooledRecord.putByte(b);
               }
            }
               break;
            case Types.SMALLINT : {
               short s = record.getShort(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.SMALLINT); 
               } else {
                  pooledRecord.putShort(s);
               }
            }
               break;

            case Types.INTEGER : {
               int integer = record.getInt(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.INTEGER);
               } else {
                  pooledRecord.putInt(integer);
               }
            }
               break;
            case Types.BIGINT : {
               long l = record.getLong(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.BIGINT);
               } else {
                  pooledRecord.putLong(l);
               }
            }
               break;
            case Types.FLOAT : {
               float f = record.getFloat(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.FLOAT);
               } else {
                  pooledRecord.putFloat(f);
               }
            }
               break;
            case Types.DOUBLE : {
               double d = record.getDouble(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.DOUBLE); 
               } else {
                  pooledRecord.putDouble(d);
               }
            }
               break;
            case Types.ARRAY : {
               com.mirevo.api.datatypes.Array arraySa = record.getArray(i);
               if (record.wasNull()) {
                  pooledRecord.putNull(Types.ARRAY); 
               } else {
                  pooledRecord.putArray(arraySa);
               }
            }
               break;
            // Any type outside the cases above stops the append with DSException 6038, carrying
            // the column number and the type code.
            default :
               throw new DSException(
                     6038,
                     new Object[] { Integer.toString(i),
                                      Integer.toString(columnTypes[i])});
            }
         }
         // putRecord returns the index of the row just written; adding it makes the row reachable
         // at position size()-1.
         this.recordIndexes.add(pooledRecord.putRecord());
         this.pendingCount++;
      } else {
         this.recordIndexes.add(((PooledRecord)record).putRecord());
         this.pendingCount++;
      }
      // Wakes readers only after more than 100 records; for example the 101st append resets the
      // counter and notifies, and records after that stay unannounced until the next batch or
      // appendFinished.
      if (pendingCount > batchSize) {
         pendingCount = 0;
         synchronized(lock) {
            lock.notifyAll();
         }
      }
      return true;
   }
   
   // takes the values of constant columns from the first appended record
   private void loadConstants(ITuple tuple) throws DSException {
      for (int i = 1; i <= columnCount; i++) {
         if (metaData.getAttribute(i).isConstant()) {
            switch (columnTypes[i]) {
            case Types.VARCHAR : {
               String str = tuple.getString(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(str);
               }
            }
               break;
            case Types.BINARY : {
               byte[] array = tuple.getBytes(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(array);
               }
            }
               break;
            case Types.BLOB : {
               com.mirevo.api.datatypes.Blob blob = tuple.getBlob(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(blob);
               }
            }
               break;
            case Types.CLOB : {
               com.mirevo.api.datatypes.Clob clob = tuple.getClob(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(clob); 
               }
            }
               break;
            case Types.DATE : {
               Date date = tuple.getDate(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(date);
               }
            }
               break;
            case Types.TIME : {
               Time time = tuple.getTime(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(time);
               }
            }
               break;
            case Types.TIMESTAMP : {
               Timestamp timestamp = tuple.getTimeStamp(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(timestamp);
               }
            }
               break;
            case Types.DECIMAL : {
               BigDecimal bd = tuple.getBigDecimal(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(bd);
               }
            }
               break;
            case Types.BIT : {
               boolean b = tuple.getBoolean(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  // Primitive values are boxed because setConstant takes an object.
                  metaData.getAttribute(i).setConstant(new Boolean(b));
               }
            }
               break;
            case Types.TINYINT : {
               byte b = tuple.getByte(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(new Byte(b));
               }
            }
               break;
            case Types.SMALLINT : {
               short s = tuple.getShort(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(new Short(s));
               }
            }
               break;

            case Types.INTEGER : {
               int integer = tuple.getInt(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(
                        new Integer(integer));
               }
            }
               break;
            case Types.BIGINT : {
               long l = tuple.getLong(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(new Long(l));
               }
            }
               break;
            case Types.FLOAT : {
               float f = tuple.getFloat(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(
                        new Float(f));
               }
            }
               break;
            case Types.DOUBLE : {
               double d = tuple.getDouble(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(
                        new Double(d));
               }
            }
               break;
            case Types.ARRAY : {
               com.mirevo.api.datatypes.Array arraySa = tuple.getArray(i);
               if (tuple.wasNull()) {
                  metaData.getAttribute(i).setConstant(null);
               } else {
                  metaData.getAttribute(i).setConstant(arraySa); 
               }
            }
               break;
            default :
               // Types without a case reach only this assertion, so with assertions disabled the
               // column is left unchanged.
               assert(false):"unknown dataType [" + columnTypes[i] + "]";
            }
         }
      }
   }

   
   /**
    * Does nothing when the pool is not appending, which covers relation-fed pools and a second
    * call.
    */
   public void appendFinished() {
      
      if (!appending) {
         return;
      }
      appending = false;
      // The pooledRecord is dropped first so that no further records can be encoded after
      // completion is announced.
      pooledRecord = null;
      
      synchronized(lock) {
         // Releases every reader waiting for more rows; the rows still pending since the last
         // batch become visible here.
         fetchComplete = true;
         lock.notifyAll();
      }
   }
   
   /**
    * Throws 6029 once the pool is closed; a pool built on a relation pool gets records bound to
    * that pool and its metadata.
    */
   public Record createRecord() throws DSException {
      if (closed) {
         throw new DSException(6029);
      }
      if (fromRelationPool) {
         return new PooledRecord(relationPool, metaData);
      }
      return new PooledRecord(this);
   }
   
   public JRelationMetaData getMetaData() {
      return this.metaData;
   }

   /**
    * The count is raised under lock before the data set exists; each data set is expected to
    * balance it with one release().
    */
   public PooledRowDataSet createPooledRowDataSet() throws DSException {
      synchronized(lock) {
         referenceCount++;
      }
      return new PooledRowDataSet(this);
   }

   // called when a PooledRowDataSet no longer uses this pool
   void release() {
      synchronized (lock) {
         referenceCount--;
         if (referenceCount < 0) {
            throw new RuntimeException("pooledRowDataSetReferenceCount < 0");
         } 
         if (fetchDataCompleted && referenceCount == 0) {
            close();
         }
      }
   }

   /**
    * Closes at once when no data set holds the pool; otherwise the release() that brings the count
    * to zero closes it.
    */
   public void releaseRowDataPool() {
      this.fetchDataCompleted = true;
      if (referenceCount == 0) {
         close();
      }
   }
   
   /**
    * Blocks until fetching is complete and then returns a clone of the full index list.
    */
   public IntList cloneRecordIndexArray() throws DSException {
      for (;;) {
         synchronized (lock) {
            if (hasError) {
               checkError();
            }
            if (fetchComplete) {
               return (IntList)recordIndexes.clone();
            }
            try {
               lock.wait();
            } catch (InterruptedException ex) {
               // An interrupt is printed and the wait resumes on the next pass.
               ex.printStackTrace();
            }
         }
      }
   }

   /***
    * Waits until all rows are fetched.
    * @return the number of records
    * @throws DSException
    */
   public int size() throws DSException {
      for (;;) {
         synchronized (lock) {
            if (hasError) {
               checkError();
            }
            if (fetchComplete) {
               return recordIndexes.size();
            }
            checkNotClosed();
            try {
               lock.wait();
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * A second call returns at once; after the first, dataCache, metaData and recordIndexes are
    * null.
    */
   private void close() {
   
      if (closed) {
         return;
      }
      
      closed = true;
      try {
         dataCache.close();
      } catch (IOException ex) {
         // A failure to close the cache is printed; the references are still dropped.
         ex.printStackTrace();
      }
      dataCache = null;
      metaData = null;
      recordIndexes = null;
   }

   /***
    * Waits until the record at the given position is available.
    * @param recordIndex
    * @return the record index stored at that position
    * @throws DSException 
    */
   int getRecordAt(int recordIndex) throws DSException {
      if (recordIndex < 0) {
         throw new RuntimeException("Illegal recordIndex = " + recordIndex);
      }
      for (;;) {
         // The size is read without the lock first, so a row that is already present is returned
         // without synchronizing.
         if (recordIndex >= recordIndexes.size()) {
            synchronized (lock) {
               if (hasError) {
                  checkError();
               }
               if (fetchComplete) {
                  // After completion no more rows will come, so a position at or past the end
                  // throws.
                  if (recordIndex >= recordIndexes.size()) {
                     throw new RuntimeException("recordIndex >= Size, size = " + recordIndexes.size() + "  Illegal recordIndex = " + recordIndex);
                  }
                  // The position is in range, so the next pass returns it through the unlocked
                  // branch.
                  continue;
               }
               checkNotClosed();
               try {
                  lock.wait();
               } catch (InterruptedException ex) {
                  ex.printStackTrace();
               }
            }
         } else {
            return recordIndexes.get(recordIndex);
         }
      }
   }

   /***
    * @param recordIndex
    * @return the next position, or -1 when there is none
    * @throws DSException
    */
   int nextIndex(int recordIndex) throws DSException {
      int nextRecordIndex =  recordIndex + 1;
      for (;;) {
         if (nextRecordIndex < recordIndexes.size()) {
            return nextRecordIndex; 
         }
         synchronized (lock) {
            if (hasError) {
               checkError();
            }
            if (fetchComplete) {
               return nextRecordIndex < recordIndexes.size() ? nextRecordIndex : -1;  
            }
            try {
               lock.wait();
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /***
    * Waits until all rows are fetched and returns their count.
    * @throws DSException
    */
   int awaitSize() throws DSException {
      for (;;) {
         synchronized (lock) {
            if (hasError) {
               checkError();
            }
            if (fetchComplete) {
               checkNotClosed();
               return recordIndexes.size();
            }
            try {
               lock.wait();
            } catch (InterruptedException ex) {
               ex.printStackTrace();
            }
         }
      }
   }

   /**
    * Reads the flag without taking lock.
    */
   boolean isFetchComplete() {
      return fetchComplete;
   }

   // waits once for the next batch unless fetching is complete
   void awaitComplete() throws DSException {
      synchronized (lock) {
         if (hasError) {
            checkError();
         }
         if (fetchComplete) {
            return;
         }
         try {
            lock.wait();
         } catch (InterruptedException ex) {
            ex.printStackTrace();
         }
      }
   }

   /**
    * Counts only the rows loaded so far and does not wait.
    */
   int getRecordCount() {
      return recordIndexes.size();
   }
   
   // reads all rows of the relation, waking waiting readers after each batch
   private void fetchRows() throws DSException {
      // Scratch variables are declared once and reused for every column of every row.
      String            s  = null;
      int               b  = 0;
      int               sh = 0;
      int               i  = 0;
      long              l  = 0;
      float             f  = 0;
      double            d  = 0.0;
      BigDecimal        bd = null;
      Date              dt = null;
      Time              ti = null;
      Timestamp         ts = null;
      byte[]            ba = null;
      Blob              bl = null;
      Clob              cl = null;
      int               att = 0;     
      
      while (hasMoreRows) {
         for (;;) {
            hasMoreRows = relation.next();
            if (!hasMoreRows) {
               break;
            } 
            att = 1;
            // col counts from 0 for the loop bound, while att is the 1-based column number used
            // for the getters and for columnTypes.
            for (int col = 0; col < columnCount; col++, att++) {
               switch(columnTypes[att]) {
               case Types.VARCHAR :
                  s = relation.getString(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.VARCHAR);
                  } else {
                     pooledRecord.putString(s);
                  }
                  break;
               case Types.BINARY :
                  ba = relation.getBytes(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.BINARY);
                  } else {
                     pooledRecord.putBytes(ba);
                  }
                  break;
               case Types.BLOB :
                  bl = relation.getBlob(att);
                  if (relation.wasNull()) {
                     pooledRecord.putBlob(null);
                  } else {
                     pooledRecord.putBlob(bl);
                  }
                  break;
               case Types.CLOB : 
                  cl = relation.getClob(att);
                  if (relation.wasNull()) {
                     pooledRecord.putClob(null);
                  } else {
                     pooledRecord.putClob(cl); 
                  }
                  break;
               case Types.DATE : 
                  dt = relation.getDate(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.DATE);
                  } else {
                     pooledRecord.putDate(dt);
                  }
                  break;
               case Types.TIME : 
                  ti = relation.getTime(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.TIME);
                  } else {
                     pooledRecord.putTime(ti);
                  }
                  break;
               case Types.TIMESTAMP : 
                  ts = relation.getTimestamp(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.TIMESTAMP);
                  } else {
                     pooledRecord.putTimeStamp(ts);
                  }
                  break;
               case Types.DECIMAL :
                  bd = relation.getBigDecimal(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.DECIMAL);
                  } else {
                     pooledRecord.putBigDecimal(bd);
                  }
                  break;
               case Types.BIT : 
                  boolean boo = relation.getBoolean(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.BIT); 
                  } else {
                     pooledRecord.putBoolean(boo);
                  }
                  break;
               case Types.TINYINT : 
                  b = relation.getByte(att);
                  if (relation.wasNull()) { 
                     pooledRecord.putNull(Types.TINYINT);
                  } else {
                     // getByte's result was widened into the int b, so it is narrowed back here.
                     pooledRecord.putByte((byte)b);
                  }
                  break;
               case Types.SMALLINT : 
                  sh = relation.getShort(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.SMALLINT); 
                  } else {
                     pooledRecord.putShort((short)sh);
                  }
                  break;
               case Types.INTEGER : 
                  i = relation.getInt(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.INTEGER);
                  } else {
                     pooledRecord.putInt(i);
                  }
                  break;
               case Types.BIGINT : 
                  l = relation.getLong(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.BIGINT);
                  } else {
                     pooledRecord.putLong(l);
                  }
                  break;
               case Types.FLOAT : 
                  f = relation.getFloat(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.FLOAT);
                  } else {
                     pooledRecord.putFloat(f);
                  }
                  break;
               case Types.DOUBLE : 
                  d = relation.getDouble(att);
                  if (relation.wasNull()) {
                     pooledRecord.putNull(Types.DOUBLE); 
                  } else {
                     pooledRecord.putDouble(d);
                  }
                  break;
               // Types without a case here, ARRAY among them, stop the fetch with DSException
               // 6039; run() passes it to setError.
               default :
                  throw new DSException(
                        6039,
                        new Object[] { Integer.toString(att),
                                         Integer.toString(columnTypes[att])});
               }
            }
            this.recordIndexes.add(pooledRecord.putRecord());
            this.pendingCount++;
            // After more than 100 rows the inner loop breaks, so the batch is published before
            // reading continues.
            if (pendingCount > batchSize) {
               pendingCount = 0;
               break;
            }
         }

         // Completion is set in the same locked block that notifies, so woken readers see the
         // final state.
         synchronized(lock) {
            if (!hasMoreRows) {
               fetchComplete = true;
            } 
            lock.notifyAll();
         }
      }
      // After the relation is exhausted, the pool no longer holds the relation or the encoder.
      relation = null;
      pooledRecord = null;
      // Listeners in the list are called once, and the flag is set under the same monitor so that
      // later registrations are called directly.
      synchronized(listeners) {
         int size = listeners.size();
         for (int k = 0; k < size; k++) {
            ((RowDataPoolListener)listeners.get(k)).fetchDataCompleted();
         }
         listenersNotified = true;
      }
   }

   public static void main(String[] args) {
   }

   /***
    * @param recordIndex
    * @return the position of the given record index, or -1
    */
   public int getPositionByRowID(int recordIndex) {
      return recordIndexes.indexOf(recordIndex);
   }
   
   // throws when the pool has already been closed
   private synchronized void checkNotClosed() throws DSException {
      if (closed) {
         throw new DSException(11412);
      }
   }
      
   /**
    * Delegates to the data cache, which close() sets to null.
    */
   public DataCacheInfo getDataCacheInfo() {
      return dataCache.getDataCacheInfo();
   }

}
