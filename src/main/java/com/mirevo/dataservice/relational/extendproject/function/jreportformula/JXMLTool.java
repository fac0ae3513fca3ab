package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class provides static methods to process generic xml file.
 * Calling static method <code>getDocument</code> to get a DOM which describes
 * the contents of the xml file. Calling static method <code>newDocument</code>
 * to produce a new DOM to describe some elements.
 * 
 * Method <code>getDocument()</code> is not thread safe; please make synchronize
 * in the calling code.
 * 
 */

public class JXMLTool {

    /**
     *  Parse the input to a DOM
     */
    public static Document getDocument (InputSource is)
    throws SAXException, IOException {
        
        // Initialize the document builder factory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // DTDs and schemas are not enforced, so documents that do not match their declared DTD
        // still parse.
        dbf.setValidating(false);
        // Must run before newDocumentBuilder(), because the builder takes its features from the
        // factory at creation time.
        disableExternalEntities(dbf);

        // Create the builder and parse the file
        DocumentBuilder builder;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            // A configuration failure is reported as null rather than an exception, so callers
            // must check the result for null.
            return null;
        }

        return builder.parse(is);
    }

    /**
     *  Parse a file to DOM
     */
    public static Document getDocument (String fileName)
    throws SAXException, IOException {

        // The whole file is read as UTF-8 text, so any encoding named in the XML declaration is
        // ignored when parsing.
        FileInputStream reader = new FileInputStream(fileName);
        // available() is used as the file length, and a single read() call is expected to fill the
        // buffer.
        byte[] b = new byte[reader.available()];
        reader.read(b);
        InputSource is =  new InputSource(new StringReader(new String(b, "UTF-8")));
        reader.close();
        return JXMLTool.getDocument(is);
    }



    /**
     * Returns a new <code>Document</code> instance.
     * The returned <code>Document</code> is fit to generate an only xml file.
     */
    public static Document newDocument () {

        // Initialize the document builder factory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        DocumentBuilder builder;
        try {
            builder = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException pce) {
            return null;
        }

        // The document is empty and has no root element, so the caller must append one before
        // writing it out.
        return builder.newDocument();
   }

    /**
     * Keeps the parser from resolving external entities and external DTDs.
     * Features the parser does not support are skipped.
     */
    private static void disableExternalEntities (DocumentBuilderFactory dbf) {
        // Each feature is set separately so that one unsupported name does not stop the others
        // from being applied.
        String[] features = {
            "http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"
        };
        for (String feature : features) {
            try {
                // Features are turned off individually; setValidating(false) alone would still let
                // a DTD be loaded.
                dbf.setFeature(feature, false);
            } catch (ParserConfigurationException pce) {
                // feature not supported by this parser
            }
        }
    }

}
