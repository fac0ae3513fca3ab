/*
 * Mutable set of options for relation data. Each field has a plain getter and setter, and nothing
 * checks or combines the values, so any limits are applied by the code that reads them.
 */
package com.mirevo.dataservice.relational;

import java.util.Vector;

import jet.bean.EngSInfo;
import jet.dataengine.util.DSLog;

public class RelationDataOption {

    private DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * maxRows and maxDuration start at -1, while recordsPerPage and maxPageNumber start at 0 until
     * set.
     */
    private long maxRows = -1;
    private long maxDuration = -1;
    private long recordsPerPage;
    private long maxPageNumber;
    /**
     * Null until setErrorlisteners is called.
     */
    private Vector errorListeners;//错误监听器
    /**
     * singleThread and useFetchSupportInfo also start as false.
     */
    private boolean singleThread;//是否单线程
    private boolean fastPass;//指定是否要快速传递，默认为false
    private boolean lazyRun;//It only executed when the data is Used，默认为false
    private boolean useFetchSupportInfo;
    /**
     * Null until setEngineInfo is called.
     */
    private EngSInfo engineInfo;

    public EngSInfo getEngineInfo() {
        return engineInfo;
    }

    public void setEngineInfo(EngSInfo engineInfo) {
        this.engineInfo = engineInfo;
    }

    public Vector getErrorlisteners() {
        return errorListeners;
    }


    public void setErrorlisteners(Vector errorlisteners) {
        // The caller's Vector itself is kept, not a copy, so later changes to it show through
        // getErrorlisteners.
        this.errorListeners = errorlisteners;
    }


    public boolean isFastPass() {
        return fastPass;
    }


    public void setFastPass(boolean fastPass) {
        this.fastPass = fastPass;
    }


    public boolean isLazyRun() {
        return lazyRun;
    }


    public void setLazyRun(boolean lazyRun) {
        this.lazyRun = lazyRun;
    }


    public boolean isSingleThread() {
        return singleThread;
    }


    public void setSingleThread(boolean singleThread) {
        this.singleThread = singleThread;
    }


    public boolean isUseFetchSupportInfo() {
        return useFetchSupportInfo;
    }


    public void setUseFetchSupportInfo(boolean useFetchSupportInfo) {
        this.useFetchSupportInfo = useFetchSupportInfo;
    }


    public long getMaxDuration() {
        return maxDuration;
    }


    public void setMaxDuration(long maxDuration) {
        // Stored as given; negative values, including the -1 default, are not rejected.
        this.maxDuration = maxDuration;
    }


    public long getMaxPageNumber() {
        return maxPageNumber;
    }


    public void setMaxPageNumber(long maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }


    public long getMaxRows() {
        return maxRows;
    }


    public void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
    }


    public long getRecordsPerPage() {
        return recordsPerPage;
    }


    public void setRecordsPerPage(long recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }


    public void dump(){
    }

}
