/*
 * Adapts an engine clob to the JDBC Clob interface. Each call is forwarded to the wrapped object,
 * and any DSException is rethrown as an SQLException that keeps the message and uses a fixed SQL
 * state string. Positions and lengths pass through unchanged, so the wrapped clob's own numbering
 * applies. Two methods don't forward a call of their own: the ranged character stream is built
 * from getSubString, and free does nothing.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * A java.sql.Clob over a clob of the data engine; after the pattern of MirevoSqlBlob.
 */
public class MirevoSqlClob implements Clob {
    /**
     * Set once by the constructor and never replaced. Every method except free calls through it,
     * so a null clob makes them throw NullPointerException.
     */
    private com.mirevo.api.datatypes.Clob clob;

    public MirevoSqlClob( com.mirevo.api.datatypes.Clob clob ) {
        this.clob = clob;
    }

    public long length() throws SQLException {
        try {
            return clob.length();
        } catch( DSException e ) {
            // Only the message is carried over; the DSException is not set as the cause, and the
            // second argument becomes the SQLState.
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public String getSubString( long pos, int length ) throws SQLException {
        try {
            return clob.getSubString( pos, length );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public Reader getCharacterStream() throws SQLException {
        try {
            return clob.getCharacterStream();
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public Reader getCharacterStream( long pos, long length ) throws SQLException {
        // Reads the whole range into memory through getSubString, which also turns a DSException
        // into an SQLException. The long length is cast to int, so lengths above Integer.MAX_VALUE
        // wrap around.
        return new StringReader( getSubString( pos, ( int ) length ) );
    }

    public InputStream getAsciiStream() throws SQLException {
        try {
            return clob.getAsciiStream();
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public long position( String search, long start ) throws SQLException {
        try {
            return clob.position( search, start );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public long position( Clob search, long start ) throws SQLException {
        try {
            // The JDBC clob to search for is wrapped in a MirevoClob before it is passed on.
            return clob.position( new MirevoClob( search ), start );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public int setString( long pos, String str ) throws SQLException {
        try {
            return clob.setString( pos, str );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    /**
     * Passes offset and len on as given; they select the part of str to write at pos.
     */
    public int setString( long pos, String str, int offset, int len ) throws SQLException {
        try {
            return clob.setString( pos, str, offset, len );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public OutputStream setAsciiStream( long pos ) throws SQLException {
        try {
            return clob.setAsciiStream( pos );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public Writer setCharacterStream( long pos ) throws SQLException {
        try {
            return clob.setCharacterStream( pos );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    public void truncate( long len ) throws SQLException {
        try {
            clob.truncate( len );
        } catch( DSException e ) {
            throw new SQLException( e.getMessage(), "MirevoJavaClob" );
        }
    }

    /**
     * Nothing is held here that needs freeing.
     */
    public void free() throws SQLException {
    }
}
