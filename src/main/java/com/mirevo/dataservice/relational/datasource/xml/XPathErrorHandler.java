package com.mirevo.dataservice.relational.datasource.xml;

import jet.dataengine.util.DSLog;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Logs the warnings and recoverable errors of parsing an XML instance, so parsing goes on; a
 * fatal error stops it.
 */
public class XPathErrorHandler implements ErrorHandler {
	private DSLog logger = DSLog.getDSLog(getClass().getName());

	public void warning(SAXParseException e) throws SAXException {
		logger.debug(where(e), e);
	}

	/**
	 * Recoverable errors are only logged, at debug level, so parsing goes on.
	 */
	public void error(SAXParseException e) throws SAXException {
		logger.debug(where(e), e);
	}

	public void fatalError(SAXParseException e) throws SAXException {
		// Rethrown, which ends the parse.
		throw e;
	}

	private static String where(SAXParseException e) {
		// Gives "systemId:line:column". The system id may be null and then prints as "null".
		return e.getSystemId() + ":" + e.getLineNumber() + ":" + e.getColumnNumber();
	}
}
