/*
 * Unchecked exception that the XML helpers in Table throw when an expected element or attribute is
 * missing.
 */
package com.mirevo.jdbc.model;

public class XMLFormatException extends RuntimeException
{
	public XMLFormatException()
	{
		super();
	}

	public XMLFormatException(String s){
		super(s);
	}
}
