package jet.xml;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import jet.log.JRLogger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Checks an XML file the moment it is made: against the XML schema at schemaLocation (a file
 * name or URL), or, without one, only that it is well formed. What it finds wrong is logged;
 * only a file that cannot be read fails with an IOException.
 */
public class Validate implements ErrorHandler {
	private static JRLogger logger = JRLogger.getLogger(Validate.class.getName());

	/**
	 * All the work is done here: making the object runs the check.
	 */
	public Validate(String fileName, String schemaLocation) throws IOException {
		File file = new File(fileName);
		try {
			// With no schemaLocation, only well-formedness is checked.
			if (schemaLocation == null || schemaLocation.length() == 0) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				// Namespace-aware parsing also checks that prefixes are declared.
				f.setNamespaceAware(true);
				javax.xml.parsers.DocumentBuilder b = f.newDocumentBuilder();
				// Parse errors go to the handler methods below and are logged.
				b.setErrorHandler(this);
				b.parse(file);
			} else {
				SchemaFactory sf = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
				File schemaFile = new File(schemaLocation);
				// A local file is tried first; otherwise the text is read as a URL. A malformed
				// URL throws MalformedURLException, an IOException, out of the constructor.
				Schema schema = schemaFile.exists() ? sf.newSchema(schemaFile)
						: sf.newSchema(new java.net.URL(schemaLocation));
				Validator v = schema.newValidator();
				v.setErrorHandler(this);
				// Validation errors reach the handler methods below, which only log.
				v.validate(new StreamSource(file));
			}
		} catch (SAXException e) {
			// SAX failures are logged, not thrown, so the caller sees no failure.
			logger.warn(e.getMessage());
		} catch (ParserConfigurationException e) {
			// A parser that cannot be configured is logged, not thrown.
			logger.warn(e.getMessage());
		}
	}

	public void warning(SAXParseException e) {
		// Warnings are logged without a line number.
		logger.warn(e.getMessage());
	}

	public void error(SAXParseException e) {
		// Errors and fatal errors get a "line N: " prefix, and all three are logged at warn level.
		logger.warn("line " + e.getLineNumber() + ": " + e.getMessage());
	}

	public void fatalError(SAXParseException e) {
		logger.warn("line " + e.getLineNumber() + ": " + e.getMessage());
	}
}
