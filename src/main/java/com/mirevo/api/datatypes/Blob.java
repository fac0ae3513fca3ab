/*
 * Declares the engine's binary large object operations, each reporting failure as DSException;
 * reads, searches and writes address bytes by position, the two position overloads search for raw
 * bytes or for another Blob, and truncate cuts the stored length.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

/**
 * A binary large object of the data engine; positions start at 1, as in java.sql.Blob.
 */
public interface Blob
{
    public long length() throws DSException;

    public byte[] getBytes( long pos, int length ) throws DSException;

    public InputStream getBinaryStream() throws DSException;

    public long position( byte[] pattern, long start ) throws DSException;

    public long position( Blob pattern, long start ) throws DSException;

    public int setBytes( long pos, byte[] bytes ) throws DSException;

    public int setBytes( long pos, byte[] bytes, int offset, int len ) throws DSException;

    public OutputStream setBinaryStream( long pos ) throws DSException;

    public void truncate( long len ) throws DSException;
}
