package guitools.api;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.log.JRLogger;

import org.w3c.dom.Document;

/**
 * Reads a simple XML file into a DOM document for the subclasses that build something from it.
 * A file name that names no file is looked up as a class path resource.
 */
public class ParseSimpleXML {

    /** The document read; null when the file could not be read. */
    protected Document doc = null;

    private static JRLogger logger = JRLogger.getLogger(ParseSimpleXML.class.getName());

    public ParseSimpleXML(String xmlFileName) {
        File f = new File(xmlFileName);
        // An existing file wins over a class path resource of the same name.
        if (f.isFile()) {
            parse(f.toURI().toString(), null);
        } else {
            // The class loader is null when the class came from the bootstrap loader, so the
            // system loader is asked instead.
            URL url = ParseSimpleXML.class.getClassLoader() == null ? ClassLoader.getSystemResource(xmlFileName)
                    : ParseSimpleXML.class.getClassLoader().getResource(xmlFileName);
            if (url != null)
                parse(url.toString(), null);
            else if (logger.isErrorEnabled())
                logger.error(xmlFileName);
        }
    }

    public ParseSimpleXML(URL xmlURL) {
        // A null URL leaves doc null without logging anything.
        if (xmlURL != null)
            parse(xmlURL.toString(), null);
    }

    private void parse(String systemId, InputStream in) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Comments are dropped, so subclasses walking the tree see no comment nodes.
            factory.setIgnoringComments(true);
            factory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // With a stream, systemId still serves as the base for resolving relative references.
            doc = in != null ? builder.parse(in, systemId) : builder.parse(systemId);
        } catch (Exception e) {
            // Any failure, including a parser configuration error, leaves null rather than a
            // partial document.
            doc = null;
            if (logger.isErrorEnabled())
                logger.error("", e);
        }
    }
}
