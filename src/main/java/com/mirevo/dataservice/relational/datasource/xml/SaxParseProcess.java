package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This class is a support class of XMLDataFetchHandler. It encapsulate the
 * SAXParser and XMLDataFetchHandler.
 */
public class SaxParseProcess {
	private XMLDataFetchHandler dataHandler = null;

	public SaxParseProcess(TransformRelationModel[] models,
			TimeZone defaultTimeZone, Locale locale) throws DSException {
		dataHandler = new XMLDataFetchHandler(models, defaultTimeZone, locale);
	}

	/**
	 * This function parses the xml file and returns a collection of
	 * RowDataSetPools, each of these RowDataSetPools contains all data fetched
	 * from a collection structure.
	 */
	public static RelationPool[] getAllResult(String url, Vector models) {
		XMLReader reader = null;
		XPathContentHandler handler = null;

		try {
			reader = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// External general and parameter entities are turned off, so no outside resources are
			// fetched while parsing.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			reader.setErrorHandler(new XPathErrorHandler());
			handler = new XPathContentHandler(models);
			reader.setContentHandler(handler);
			reader.parse(url);

		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (DSException e) {
			throw new RuntimeException(e);
		}

		// Errors above are rethrown, so handler is set and parsing completed when this line is
		// reached.
		return handler.getAllResults();
	}

	public static RelationPool[] getResults(String url, Vector models) {

		SAXParser saxParser = null;
		MutipleContentHandler mcHandler = null;

		try {
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			saxFactory.setNamespaceAware(true);
			saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			saxParser = saxFactory.newSAXParser();

			mcHandler = new MutipleContentHandler(models);
			saxParser.parse(url, mcHandler);
		} catch (SAXParseException e) {
			throw new RuntimeException(e);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		} catch (SAXException e) {
			throw new RuntimeException(e);
		} catch (DSException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// The errors above are rethrown, so mcHandler is set and parsing completed when this
		// line is reached.
		return mcHandler.getAllResults();
	}

	/**
	 * parse the file
	 * 
	 * @param url
	 *            the url of the file
	 * @return a map contains all multi-collections
	 * @throws DSException
	 */
	public Map getAllRelationData(String url) throws DSException {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			// Only file, ftp, http and https URLs are passed as URIs; everything else is treated
			// as a local file path.
			if (url.startsWith("file:") || url.startsWith("ftp:")
					|| url.startsWith("http:") || url.startsWith("https:")) {
				saxParser.parse(url, dataHandler);
			} else {
				saxParser.parse(new File(url), dataHandler);
			}
		} catch (SAXException e) {
			throw new DSException(11602,
					new String[] { e.getMessage() }, e);
		} catch (IOException e) {
			throw new DSException(11603,
					new String[] { e.getMessage() }, e);
		} catch (ParserConfigurationException e) {
			throw new DSException(11604,
					new String[] { e.getMessage() }, e);
		}

		return dataHandler.getRelationDataSet();
	}

	/**
	 * parse the file
	 * 
	 * @param factory
	 *            the factory that can create a stream for input XML
	 * @return a map contains all multi-collections
	 * @throws DSException
	 */
	public Map getAllRelationData(InputStreamFactory factory) throws DSException {
		SAXParserFactory spfactory = null;
		SAXParser saxParser = null;
		InputStream inputStream = null;
		try {
			spfactory = SAXParserFactory.newInstance();
			spfactory.setNamespaceAware(true);
			spfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			saxParser = spfactory.newSAXParser();

			inputStream = factory.createInputStream();
			// The stream is closed only when parsing succeeds; on an exception it is left open.
			saxParser.parse(new InputSource(inputStream), dataHandler);
			inputStream.close();
			spfactory = null;
			saxParser = null;
		} catch (SAXException e) {
			throw new DSException(2147,
					new String[] { e.getMessage() }, e);
		} catch (IOException e) {
			throw new DSException(2148,
					new String[] { e.getMessage() }, e);
		} catch (ParserConfigurationException e) {
			throw new DSException(2149,
					new String[] { e.getMessage() }, e);
		}

		return dataHandler.getRelationDataSet();
	}

	/**
	 * Delegates to the data handler, which is expected to check the flag while parsing.
	 */
	public void setCancel(boolean cancel) {
		dataHandler.setCancel(cancel);
	}
}
