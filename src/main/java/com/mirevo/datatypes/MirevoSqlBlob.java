/*
 * Lets JDBC-facing code read and write through a Mirevo blob: each java.sql.Blob method calls the
 * Mirevo method of the same name and returns its result. Writes are forwarded too, so whether they
 * work depends on the wrapped object; MirevoBlob and MirevoBlobBaseBytes throw
 * UnsupportedOperationException for them, which passes through unconverted. MirevoBlob relies on
 * this class to hand a Mirevo blob to a driver, and this class uses MirevoBlob for the reverse in
 * position.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Exposes a com.mirevo.api.datatypes.Blob as a java.sql.Blob; each DSException becomes an
 * SQLException carrying its message and the fixed SQLState "MirevoJavaBlob".
 */
public class MirevoSqlBlob implements Blob {

    /**
     * Fixed at construction; there is no setter.
     */
    private com.mirevo.api.datatypes.Blob blob;

    public MirevoSqlBlob( com.mirevo.api.datatypes.Blob blob ) {
        this.blob = blob;
    }

    public long length() throws SQLException {
        try {
            return blob.length();
        } catch( DSException e ) {
            // The DSException is not kept as cause, so only its message text reaches the JDBC
            // caller.
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    /**
     * l is a 1-based position and i a byte count, passed through unchanged.
     */
    public byte[] getBytes( long l, int i ) throws SQLException {
        try {
            return blob.getBytes( l, i );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    public InputStream getBinaryStream() throws SQLException {
        try {
            return blob.getBinaryStream();
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    public long position( byte[] bytes, long l ) throws SQLException {
        try {
            return blob.position( bytes, l );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    /**
     * The JDBC argument is wrapped in MirevoBlob so the inner blob sees its own interface type.
     */
    public long position( Blob blob, long l ) throws SQLException {
        try {
            return this.blob.position( new MirevoBlob( blob ), l );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    /**
     * Forwarded unchanged; any unchecked exception from the inner blob passes through without
     * becoming a SQLException.
     */
    public int setBytes( long pos, byte[] bytes ) throws SQLException {
        try {
            return blob.setBytes( pos, bytes );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    public int setBytes( long pos, byte[] bytes, int offset, int len ) throws SQLException {
        try {
            return blob.setBytes( pos, bytes, offset, len );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    public OutputStream setBinaryStream( long pos ) throws SQLException {
        try {
            return blob.setBinaryStream( pos );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    public void truncate( long l ) throws SQLException {
        try {
            blob.truncate( l );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaBlob" );
        }
    }

    /**
     * The part of the blob from pos, length bytes long, as a stream.
     */
    public InputStream getBinaryStream( long pos, long length ) throws SQLException {
        // Reads the range through getBytes into memory first, so failures come out as the same
        // SQLException; getBinaryStream(3, 4) streams the bytes at 1-based positions 3 to 6.
        return new java.io.ByteArrayInputStream( getBytes( pos, ( int ) length ) );
    }

    /**
     * Nothing is held here that needs freeing.
     */
    public void free() throws SQLException {
    }
}
