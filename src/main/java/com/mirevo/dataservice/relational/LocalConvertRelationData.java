/*
 * Stands in for a relation whose real data arrives later. Every call except getMetaData blocks in
 * check until setRealData has run, then forwards to the delegate. Tuples come back wrapped in
 * LocalConvertTuple, and row cursors come back wrapped in MaxrRowID with afterLast as the row cap.
 * The lock object guards both delegate and ready, so a thread leaving check sees the delegate that
 * was set.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * 转换时差的关系数据包装类, 创建的元组会按时区的偏移量调整日期和时间值.
 * 真实数据通过setRealData延迟设置, 除getMetaData外的方法会先等待真实数据设置完成后再调用.
 */
public class LocalConvertRelationData implements IRelationData{

    private IRelationData delegate;
    private TimeZone timeZone;
    /**
     * Cast to int and passed to MaxrRowID as its limit, where -1 means no cap; for example, 50
     * lets a cursor show at most 50 rows.
     */
    private long afterLast;
    private final int rowId;
    private JRelationMetaData metaData;

    private Object lock = new Object();
    private boolean ready = false;

    public LocalConvertRelationData(TimeZone timeZone, JRelationMetaData metaData, long afterLast, int rowId) {
        this.metaData = metaData;
        this.timeZone = timeZone;
        this.afterLast = afterLast;
        this.rowId = rowId;
    }

    public String getName() throws DSException {
        check();
        return delegate.getName();
    }

    public ARelation createRelation() throws DSException {
        check();
        return delegate.createRelation();
    }

    public JRelationMetaData getMetaData() throws DSException {
        // Answers from the constructor argument, so callers can read the column layout without
        // waiting for the real data.
        return metaData;
    }

    public ITuple createTuple() throws DSException {
        check();
        return new LocalConvertTuple(delegate.createTuple(), timeZone, rowId);
    }

    public void removeTuple(ITuple tuple) throws DSException {
        check();
        // Only tuples made by createTuple here may be passed: the cast unwraps the inner tuple, so
        // the delegate removes the one it created.
        delegate.removeTuple(((LocalConvertTuple)tuple).tuple);
    }

    public IRowID createRowID() throws DSException {
        check();
        return new MaxrRowID(delegate.createRowID(), (int) afterLast);
    }

    public void close() throws DSException {
        check();
        delegate.close();
    }

    public boolean isClosed() throws DSException {
        check();
        return delegate.isClosed();
    }

    public int getType() throws DSException {
        check();
        return delegate.getType();
    }

    public boolean isEmpty() throws DSException {
        check();
        return delegate.isEmpty();
    }

    public long getIOTime() {
        check();
        return delegate.getIOTime();
    }

    public void setRealData(IRelationData data) {
        synchronized (lock) {
            this.delegate = data;
            ready = true;
            // notifyAll is used because any number of threads may be parked in check at once.
            lock.notifyAll();
        }
    }

    private void check() {
        synchronized (lock) {
            // 等待真实数据通过setRealData设置完成.
            while (!ready) {
                // An interrupt is caught and the loop goes on waiting; looping on ready also
                // covers spurious wakeups.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * 获取数据缓存信息
     *
     * @return {@link DataCacheInfo}
     */
    @Override
    public DataCacheInfo getDataCacheInfo() {
        check();
        return delegate.getDataCacheInfo();
    }

}
