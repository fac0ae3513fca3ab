/*
 * Validates XML against an XSD with the Xerces SAX parser, and checks a document's root element
 * name. Both validate overloads set up the same reader: validation on, external entities off,
 * NO_EXTERNAL as resolver, and an ErrorHandlerImpl that prints warnings to standard error and
 * turns errors into SAXExceptions. Any exception from setup or parsing is rethrown as a
 * DSException, so a normal return means the document passed.
 */
package jet.dataengine.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;

import jet.dataengine.api.DSException;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class XMLTool {
	private static DSLog log = DSLog.getDSLog(XMLTool.class.getName());

	/**
	 * Reads external DTDs and entities as empty: a validating parser loads an external DTD whatever
	 * its features say. The schema comes with no entity name and loads as usual.
	 */
	private static final EntityResolver NO_EXTERNAL = new DefaultHandler2() {
		public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
			// Returning null lets the parser open the resource itself; any named entity, including
			// an external DTD subset, gets an empty source instead.
			return name == null ? null : new InputSource(new StringReader(""));//$NON-NLS-1$
		}
	};

	/**
	 * Compares only the root element name of the structure FetchXMLStruct builds. A null result or
	 * a null expected name raises DSException 4112 instead of returning false.
	 */
	public static boolean isValid(String designFile, String rootElementName, String xml) throws DSException {
		ElementNode ret = FetchXMLStruct.fetch(xml);
		if (ret != null && rootElementName != null)
			return rootElementName.equals(ret.getName());
		else
			throw new DSException(4112, new Object[] { xml, rootElementName });
	}

	public static boolean validate(String xsdPath, String xml) throws DSException{
		boolean hasError=true; //initialize the return value.
		int i=1;
		try{
			XMLReader reader;
			reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");//$NON-NLS-1$
	
			// These three features make the parser check the document against the XSD and send
			// each violation to the error handler.
			reader.setFeature("http://xml.org/sax/features/validation", true);//$NON-NLS-1$
			reader.setFeature("http://apache.org/xml/features/validation/schema", true);//$NON-NLS-1$
			reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);//$NON-NLS-1$
			// do not resolve external entities or DTDs
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);//$NON-NLS-1$
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);//$NON-NLS-1$
			reader.setEntityResolver(NO_EXTERNAL);
			reader.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", xsdPath);//$NON-NLS-1$
	
			reader.setContentHandler(new DefaultHandler());
	
			reader.setErrorHandler(new ErrorHandlerImpl(System.err));
	
			// The string is read as a system identifier, a URI or path to the XML, not as XML
			// content.
			reader.parse(xml);
			
		}catch(Exception e){				
			// Validation errors arrive here as the SAXException from ErrorHandlerImpl, so the
			// message holds its formatted location text.
			throw new DSException(
					4125,
					new Object[] {e.getMessage()});
		}	
		
		return hasError;
	}
	
	/**
	 * Same setup as the path overload, but reads from a stream; with no system id, reported
	 * locations show URI=null.
	 */
	public static boolean validate(String xsdPath, InputStream inputStream) throws DSException{
		boolean hasError=true; //initialize the return value.
		int i=1;
		try{
		 XMLReader reader;      
		  
		 reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");//$NON-NLS-1$

		 reader.setFeature("http://xml.org/sax/features/validation", true);//$NON-NLS-1$
		 reader.setFeature("http://apache.org/xml/features/validation/schema", true);//$NON-NLS-1$
		 reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);//$NON-NLS-1$
		 // do not resolve external entities or DTDs
		 reader.setFeature("http://xml.org/sax/features/external-general-entities", false);//$NON-NLS-1$
		 reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);//$NON-NLS-1$
		 reader.setEntityResolver(NO_EXTERNAL);
		 reader.setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource", xsdPath);//$NON-NLS-1$
		 reader.setContentHandler(new DefaultHandler());
		 reader.setErrorHandler(new ErrorHandlerImpl(System.err));
		 
		 InputSource source = new InputSource(inputStream);
		 reader.parse(source);
		  
		}catch(Exception e){
				
			throw  new DSException (2141,
					new Object[] {
					"An IOException  was thrown when do xml instance validate.Detail:"+e.getMessage()});//$NON-NLS-1$
		}
		
		return hasError;
		
	}

	/**
	 * Shared by both validate methods. Warnings are only printed to the stream, while errors and
	 * fatal errors abort the parse.
	 */
	private static class ErrorHandlerImpl implements ErrorHandler {

		private PrintStream out;

		ErrorHandlerImpl(PrintStream out) {
			this.out = out;
		}

		private String formatParseException(SAXParseException e) {

			String systemId = e.getSystemId();

			if (systemId == null) {
				systemId = "null";//$NON-NLS-1$
			}

			return "URI=" + systemId + " Line=" + e.getLineNumber() + ": " + e.getMessage();//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
		}

		public void warning(SAXParseException exception) throws SAXException {
			out.println("Warning: " + formatParseException(exception));//$NON-NLS-1$
		}

		/**
		 * Throwing here means even recoverable validity errors stop the parse, so the first one
		 * ends validation.
		 */
		public void error(SAXParseException exception) throws SAXException {
			String errStr = "Error: " + formatParseException(exception);//$NON-NLS-1$
			throw new SAXException(errStr);
		}

		public void fatalError(SAXParseException exception)
				throws SAXException {
			String errStr = "Fatal Error: " + formatParseException(exception);//$NON-NLS-1$
			throw new SAXException(errStr);
		}

	}

}
