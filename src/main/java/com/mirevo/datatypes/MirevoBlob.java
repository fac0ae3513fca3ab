/*
 * Forwards each read of the Mirevo blob interface to a wrapped JDBC Blob, turning a SQLException
 * into a DSException coded 2113 to 2117 by method, with the original as cause. The blob-to-blob
 * search adapts in the other direction: it wraps the Mirevo argument in MirevoSqlBlob so the
 * driver receives a java.sql.Blob. MirevoSqlBlob in turn wraps JDBC blobs in this class for its
 * own search.
 */
package com.mirevo.datatypes;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Adapts a JDBC Blob to the com.mirevo.api.datatypes.Blob interface for reading only; every
 * write method throws UnsupportedOperationException.
 */
public class MirevoBlob implements com.mirevo.api.datatypes.Blob {

    /**
     * Can be swapped with setSqlBlob; getSqlBlob exposes it to callers that need the driver object
     * itself.
     */
    private java.sql.Blob sqlBlob;

    public MirevoBlob( java.sql.Blob blob ) {
        this.sqlBlob = blob;
    }


    public java.sql.Blob getSqlBlob() {
        return sqlBlob;
    }

    public void setSqlBlob( java.sql.Blob blob ) {
        this.sqlBlob = blob;
    }

    public long length() throws DSException {
        try {
            return sqlBlob.length();
        } catch( SQLException e ) {
            throw new DSException( 2113, e );
        }
    }


    /**
     * l is a 1-based position and i a byte count, as java.sql.Blob defines them.
     */
    public byte[] getBytes( long l, int i ) throws DSException {
        try {
            return sqlBlob.getBytes( l, i );
        } catch( SQLException e ) {
            throw new DSException( 2114, e );
        }
    }


    public java.io.InputStream getBinaryStream() throws DSException {
        try {
            return sqlBlob.getBinaryStream();
        } catch( SQLException e ) {
            throw new DSException( 2115, e );
        }
    }


    public long position( byte[] bytes, long l ) throws DSException {
        try {
            return sqlBlob.position( bytes, l );
        } catch( SQLException e ) {
            throw new DSException( 2116, e );
        }
    }


    /**
     * Failures from the driver's search, including reads of the wrapped argument reported as
     * SQLException, all surface here as code 2117.
     */
    public long position( com.mirevo.api.datatypes.Blob blob, long l ) throws DSException {
        try {
            return sqlBlob.position( new MirevoSqlBlob( blob ), l );
        } catch( SQLException e ) {
            throw new DSException( 2117, e );
        }
    }


    /**
     * The write methods throw without touching the wrapped blob, so the stored value is never
     * changed through this class.
     */
    public int setBytes( long pos, byte[] bytes ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBytes() not yet implemented." );
    }


    public int setBytes( long pos, byte[] bytes, int offset, int len ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBytes() not yet implemented." );
    }


    public java.io.OutputStream setBinaryStream( long pos ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.setBinaryStream() not yet implemented." );
    }

    public void truncate( long l ) throws DSException {
        throw new UnsupportedOperationException( "Method Blob.truncate() not yet implemented." );
    }
}
