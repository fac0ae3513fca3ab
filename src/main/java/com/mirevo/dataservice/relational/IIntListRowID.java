/*
 * Row-ID cursor backed by an editable IntList: replace the list, append, delete by value or by
 * index, and merge another list.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public interface IIntListRowID extends IRowID {
    void setRowIDs(IntList rowIDs) throws DSException;

    void addRowID(int rowID) throws DSException;

    void removeRowID(int rowID) throws DSException;

    void removeAt(int position) throws DSException;

    void mergeRowID(IntList rowIDs) throws DSException;
}
