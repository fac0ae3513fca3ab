/*
 * Declares the engine's character large object operations, each reporting failure as DSException;
 * text is read as substrings, as a character stream or as an ASCII byte stream, searched for as a
 * String or another Clob, written by position in the same three forms, and cut to length by
 * truncate.
 */
package com.mirevo.api.datatypes;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import jet.dataengine.api.DSException;

/**
 * A character large object of the data engine; positions start at 1, as in java.sql.Clob.
 */
public interface Clob
{
    public long length() throws DSException;

    public String getSubString( long pos, int length ) throws DSException;

    public Reader getCharacterStream() throws DSException;

    public InputStream getAsciiStream() throws DSException;

    public long position( String search, long start ) throws DSException;

    public long position( Clob search, long start ) throws DSException;

    public int setString( long pos, String str ) throws DSException;

    public int setString( long pos, String str, int offset, int len ) throws DSException;

    public OutputStream setAsciiStream( long pos ) throws DSException;

    public Writer setCharacterStream( long pos ) throws DSException;

    public void truncate( long len ) throws DSException;
}
