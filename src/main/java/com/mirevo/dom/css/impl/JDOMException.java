package com.mirevo.dom.css.impl;

import org.w3c.dom.DOMException;

/**
 * A DOMException with the code of the report's own message about it.
 */
public class JDOMException extends DOMException
{
	/**
	 * The report's message code, kept next to the DOM code.
	 */
	private int messageCode;

	public JDOMException(short code, int messageCode)
	{
		// With no message text, getMessage gives null.
		this(code, messageCode, null);
	}

	public JDOMException(short code, int messageCode, String message)
	{
		super(code, message);
		this.messageCode = messageCode;
	}

	public int getMessageCode()
	{
		return messageCode;
	}
}
