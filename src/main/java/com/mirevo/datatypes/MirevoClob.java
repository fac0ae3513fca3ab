/*
 * Forwards reads of the Mirevo clob interface to a wrapped JDBC Clob, keeping each SQLException as
 * the cause of the DSException it throws. Searching for another Mirevo clob wraps it in
 * MirevoSqlClob so the driver receives a java.sql.Clob. The five write methods throw
 * UnsupportedOperationException without calling the wrapped clob.
 */
package com.mirevo.datatypes;

import java.sql.SQLException;

import jet.dataengine.api.DSException;

/**
 * Adapts a JDBC Clob to the com.mirevo.api.datatypes.Clob interface for reading only; each read
 * failure becomes a DSException with its own code, from 2118 to 2123.
 */
public class MirevoClob implements com.mirevo.api.datatypes.Clob {

    /**
     * Replaceable through setSqlClob; each read goes to whatever clob is set at the time of the
     * call.
     */
    private java.sql.Clob sqlClob;

    public MirevoClob( java.sql.Clob clob ) {
        this.sqlClob = clob;
    }

    public java.sql.Clob getSqlClob() {
        return sqlClob;
    }

    public void setSqlClob( java.sql.Clob clob ) {
        this.sqlClob = clob;
    }

    public long length() throws DSException {
        try {
            return sqlClob.length();
        } catch( SQLException e ) {
            throw new DSException( 2118, e );
        }
    }

    /**
     * l is a 1-based start position and i a count of characters, as java.sql.Clob defines them.
     */
    public String getSubString( long l, int i ) throws DSException {
        try {
            return sqlClob.getSubString( l, i );
        } catch( SQLException e ) {
            throw new DSException( 2119, e );
        }
    }

    /**
     * The reader comes straight from the driver; closing it is left to the caller.
     */
    public java.io.Reader getCharacterStream() throws DSException {
        try {
            return sqlClob.getCharacterStream();
        } catch( SQLException e ) {
            throw new DSException( 2120, e );

        }
    }

    public java.io.InputStream getAsciiStream() throws DSException {
        try {
            return sqlClob.getAsciiStream();
        } catch( SQLException e ) {
            throw new DSException( 2121, e );
        }
    }

    /**
     * Returns the driver's answer: the 1-based position of str at or after l, or -1 when it is not
     * found.
     */
    public long position( java.lang.String str, long l ) throws DSException {
        try {
            return sqlClob.position( str, l );
        } catch( SQLException e ) {
            throw new DSException( 2122, e );
        }
    }

    /**
     * The driver's position method takes a java.sql.Clob, hence the wrapper; any SQLException from
     * the search becomes code 2123.
     */
    public long position( com.mirevo.api.datatypes.Clob clob, long l ) throws DSException {
        try {
            return sqlClob.position( new MirevoSqlClob( clob ), l );
        } catch( SQLException e ) {
            throw new DSException( 2123, e );
        }
    }

    /**
     * Writes throw before reaching the wrapped clob, so the stored value is never changed through
     * this class.
     */
    public int setString( long pos, String str ) throws DSException {
        throw new UnsupportedOperationException( "Method Clob.setString() not yet implemented." );
    }

    public int setString( long pos, String str, int offset, int len ) throws DSException {
        throw new UnsupportedOperationException( "Method Clob.setString() not yet implemented." );
    }

    public java.io.OutputStream setAsciiStream( long pos ) throws DSException {
        throw new UnsupportedOperationException( "Method Clob.setAsciiStream() not yet implemented." );
    }

    public java.io.Writer setCharacterStream( long pos ) throws DSException {
        throw new UnsupportedOperationException( "Method Clob.setCharacterStream() not yet implemented." );
    }

    public void truncate( long l ) throws DSException {
        throw new UnsupportedOperationException( "Method Clob.truncate() not yet implemented." );
    }
}
