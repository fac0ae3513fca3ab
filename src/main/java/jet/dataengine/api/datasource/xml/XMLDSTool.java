/*
 * Validates an XML instance against the XSD that its model names, using the JDK's
 * javax.xml.validation API. isValidate builds a Schema from the model's URI and gets a Validator
 * from it. It opens the instance either from its stream factory or from its parameter-resolved
 * URI. It then feeds the instance through a SAX reader whose external entity and external DTD
 * loading are turned off. Parse and read failures are turned into DSException codes.
 */
package jet.dataengine.api.datasource.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import jet.dataengine.api.DSException;

/**
 * Checks an XML instance against the XML schema of its model.
 */
public class XMLDSTool
{
	/**
	 * No instances: only the static check is used.
	 */
	private XMLDSTool()
	{
	}

	/**
	 * A string that names an existing file is read as that file; any other string, such as a URL,
	 * is handed to StreamSource as a system ID for the XML parser to resolve.
	 */
	private static Source source(String uri)
	{
		File file = new File(uri);
		if (file.exists())
			return new StreamSource(file);
		return new StreamSource(uri);
	}

	/**
	 * Validates the instance (its stream, or its URI) against an XSD model. Models of other kinds
	 * are not checked. An instance that breaks the schema fails with error 4123.
	 */
	public static boolean isValidate(XMLModelSource model, XMLInstanceSource instance) throws DSException
	{
		// A missing model, a model without URI info, or a DTD or sample-XML model passes without
		// reading anything.
		if (model == null || model.getURIInfo() == null || model.getURIInfo().getType() != SchemaURIInfo.XSD)
			return true;
		InputStream in = null;
		try
		{
			SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			Schema schema = factory.newSchema(source(model.getURIInfo().getURI()));
			Validator validator = schema.newValidator();
			Source data;
			// Stream info takes precedence over the URI; the stream opened here is closed in the
			// finally block, whatever the outcome.
			if (instance.wasStreaminfo())
			{
				in = instance.getStreamInfo().getStreamFactory().createInputStream();
				data = new StreamSource(in);
			}
			else
				data = source(instance.getInstURI());
			XMLReader reader = XMLReaderFactory.createXMLReader();
			// These three features stop the reader from loading external general entities,
			// external parameter entities and external DTDs while the instance is checked.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			validator.validate(new SAXSource(reader, SAXSource.sourceToInputSource(data)));
			return true;
		}
		catch (SAXException e)
		{
			// newSchema also throws SAXException, so a schema that cannot be parsed ends here with
			// 4123 too, not only an instance that breaks it.
			throw new DSException(4123, new Object[] { e.getMessage() }, e);
		}
		catch (IOException e)
		{
			throw new DSException(4124, new Object[] { e.getMessage() }, e);
		}
		finally
		{
			// A close failure is ignored so that it cannot hide the result or the exception
			// already on its way out.
			if (in != null)
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
		}
	}
}
