package jet.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Makes and reads DOM documents. A file or stream that is not well-formed XML gives a null
 * document (the parse error is logged); a file that can't be read gives an IOException.
 */
public class XMLTools
{
	private static JRLogger logger = JRLogger.getLogger(XMLTools.class.getName());

	/**
	 * A new factory and builder are made for every call, so no builder is shared between calls or
	 * threads.
	 */
	private static DocumentBuilder newBuilder()
	{
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// Raised unchecked so callers need not declare a configuration failure; only the
			// message of the cause is kept.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * @return a new empty document
	 */
	public static Document createDocument()
	{
		return newBuilder().newDocument();
	}

	/**
	 * Reads the XML file of the path.
	 */
	public static Document getDocument(String path) throws IOException
	{
		try {
			return newBuilder().parse(new File(path));
		} catch (SAXException e) {
			// The path is the log message, so the unreadable file can be told apart; the caller
			// gets null and must check for it.
			if (logger.isErrorEnabled())
				logger.error(path, e);
			return null;
		}
	}

	/**
	 * Reads the XML of the stream; the stream is not closed.
	 */
	public static Document getDocument(InputStream stream) throws IOException
	{
		try {
			return newBuilder().parse(stream);
		} catch (SAXException e) {
			if (logger.isErrorEnabled())
				logger.error("", e);
			return null;
		}
	}
}
