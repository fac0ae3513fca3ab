/*
 * Serves blob reads from a byte array held in memory: length is the array length, getBytes copies
 * a range using 1-based positions, and getBinaryStream streams the whole array. Searching and
 * every write throw UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jet.dataengine.api.DSException;

public class MirevoBlobBaseBytes implements com.mirevo.api.datatypes.Blob {

    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * EMPTY_BYTES is only the field initializer; the constructor either replaces it or throws, so
     * bytes is never null once built.
     */
    private byte[] bytes = EMPTY_BYTES;

    public MirevoBlobBaseBytes( byte[] bytes ) {
        super();

        if( bytes == null ) {
            throw new NullPointerException( "parameter bytes is null" );
        }

        // The caller's array is kept, not copied, so later changes to it show up in every read.
        this.bytes = bytes;
    }

    public long length() throws DSException {
        return bytes.length;
    }

    public byte[] getBytes( long pos, int length ) throws DSException {
        byte[] ret = new byte[length];
        // pos is 1-based: getBytes(1, 3) copies indices 0 to 2. A range past the end or a pos
        // below 1 makes System.arraycopy throw IndexOutOfBoundsException, and a negative length
        // fails earlier at the allocation.
        System.arraycopy( bytes, ( int ) ( pos - 1 ), ret, 0, length );
        return ret;
    }

    public InputStream getBinaryStream() throws DSException {
        // Each call gets a fresh stream that starts at the first byte.
        return new ByteArrayInputStream( bytes );
    }

    public long position( byte[] bytes, long l ) {
        throw new UnsupportedOperationException();
    }

    public long position( com.mirevo.api.datatypes.Blob blob, long l ) throws DSException {
        throw new UnsupportedOperationException();
    }

    public int setBytes( long pos, byte[] bytes ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBytes() not yet implemented." );
    }

    public int setBytes( long pos, byte[] bytes, int offset, int len ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBytes() not yet implemented." );
    }

    public OutputStream setBinaryStream( long pos ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBinaryStream() not yet implemented." );
    }

    public void truncate( long l ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.truncate() not yet implemented." );
    }
}
