/*
 * Serves clob reads from a String held in memory, turning the 1-based positions of java.sql.Clob
 * into String's 0-based indices. Substrings and searches come from String.substring and
 * String.indexOf, and the character stream reads the whole string. The ASCII stream and every
 * write throw UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import jet.dataengine.api.DSException;

public class MirevoClobBaseString implements com.mirevo.api.datatypes.Clob {
    private String value;

    public MirevoClobBaseString( String value ) {
        super();
        // Null is refused up front, so every later method can use value without a check.
        if( value == null ) {
            throw new NullPointerException( "parameter value is null" );
        }
        this.value = value;
    }

    public long length() throws DSException {
        return value.length();
    }

    public String getSubString( long pos, int length ) throws DSException {
        // getSubString(2, 3) on "abcdef" takes substring(1, 4) and returns "bcd"; a range past the
        // end throws StringIndexOutOfBoundsException instead of being shortened.
        return value.substring( ( int ) ( pos - 1 ), ( int ) ( pos + length - 1 ) );
    }

    public Reader getCharacterStream() throws DSException {
        return new StringReader( value );
    }

    public InputStream getAsciiStream() throws DSException {
        throw new UnsupportedOperationException( "Method Clob.getAsciiStream() not yet implemented." );
    }

    // positions are 1-based, as in getSubString
    public long position( String str, long l ) throws DSException {
        // position("cd", 1) on "abcdef" is indexOf 2 plus 1, giving 3; a miss gives -1 + 1, which
        // is 0.
        return value.indexOf( str, ( int ) ( l - 1 ) ) + 1;
    }

    public long position( com.mirevo.api.datatypes.Clob clob, long l ) throws DSException {
        // The other clob is read whole through getSubString(1, length) and then searched as a
        // plain string, with its length cast to int.
        return value.indexOf( clob.getSubString( 1, ( int ) clob.length() ), ( int ) ( l - 1 ) ) + 1;
    }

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
