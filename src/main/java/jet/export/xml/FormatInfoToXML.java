/*
 * Writes a FormattedInfo tree to an XML file. storeTo loads the schema from a classpath resource
 * and calls initialize, which creates a fresh OutputFormatInfo and DOM document. It then resolves
 * the target file and builds the DOM through writeFormattedInfo. That method recurses into nested
 * FormattedInfo children and hands JetObject children to writeObject. Both builders share the
 * document field and outputFormatInfo, append only the root element to the document, and mark
 * every element with a type attribute; the finished document is written in canonical form and the
 * writer closed.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.WriteFailureException;
import jet.reportLogic.objectInfo.FormattedInfo;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FormatInfoToXML extends FormatOutputCtrl
{
	
	static String formattedInfoTag = "FormattedInfo";
	static String xmlExt = ".xml";
	
	Document document = null;
	
	public void storeTo(FormattedInfo formattedInfo, String toFile) throws WriteFailureException, LoadXSDException
	{
		// Must come before initialize: initialize only builds a default serializer when none is
		// set, so loading first keeps the schema read from the resource.
		this.loadSchemaResource(DEFKEY_MAPINFOXSD);
		initialize();
		setOutputFile(toFile);
		
		// setOutputFile strips a trailing ".xml", so the extension is normally added back:
		// "out/info.xml" and "out/info" both give out/info.xml, and a bare "info" lands in the
		// working directory.
		File file = new File(outputDir, baseName.endsWith(xmlExt) ? baseName : (baseName + xmlExt));
		Writer writer = null;
		try
		{
			// No charset is given, so the platform default encoding is used.
			writer = new OutputStreamWriter(new FileOutputStream(file));
		}
		catch (FileNotFoundException e)
		{
			throw new WriteFailureException(200064, new String[] { file.getAbsolutePath() }, e);
		}
		// Takes the document created by initialize; the builders below fill it through
		// outputFormatInfo, so this must precede the build.
		document = outputFormatInfo.document;
		// A null parent makes the top FormattedInfo the document root.
		writeFormattedInfo(null, formattedInfo);
		
		
		XMLWriter xWriter = new XMLWriter();
		xWriter.setOutput(writer);
		xWriter.setCanonical(true);
		xWriter.writeNode(document);
		
		try
		{
			// Closing flushes the writer; without it the file can stay empty or cut short.
			writer.close();
		}
		catch (IOException e)
		{
			throw new WriteFailureException(200065, e);
		}
	}
	
	private boolean loadSchemaResource(String pathInTemplate) throws LoadXSDException
	{
		// find the .xsd file and read its content
		ClassLoader cl = this.getClass().getClassLoader();
		// A class from the bootstrap loader reports a null loader, so the thread's context loader
		// is used instead.
		if (cl == null) cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl.getResourceAsStream(pathInTemplate);
		
		// Throws when the resource is missing; otherwise returns true, and if the stream's
		// notation does not match, setExistXSInputStream leaves the serializer set earlier in use.
		if (in == null)
		{
			throw new LoadXSDException(200070);
		}
		else
		{
			setExistXSInputStream(in);
		}
		return true;
	}
	
	private void writeObject(Element parentElem, JetObject obj)
	{
		String tagName = obj.getInstancePrefix();
		// tagName is the same as prefix!!
		
		XSComplexType complexType = outputFormatInfo.ensureComplexType(XMLToObject.getTag(tagName), obj.getClass().getName());
		// The indent flag is false only for JetRootable objects; the complex type is looked up by
		// the tag and the object's class name.
		Element childElem = outputFormatInfo.createChildElement(parentElem, tagName, null, !(obj instanceof JetRootable), tagName);
		// always indent except for JetRootable.
		if (childElem == null)
		{
			// When no element can be created, the object and its whole subtree are skipped after
			// logging.
			if (JRLog.isError(2))
				JRLog.error(2, 2210400, new String[] { tagName, parentElem == null ? "root" : (parentElem.getNodeName()) });
			return;
		}
		// Only the root gets the xsi namespace declaration and the version attribute, and only it
		// is appended directly to the document; nested elements hang off their parents.
		if (parentElem == null)
		{ // for root, add attributes
			childElem.setAttribute(XSSerializer.XMLNS_PREFIX + XSSerializer.PREFIX_SEPARATOR + "xsi", SchemaSymbols.URI_XSI);
			outputFormatInfo.addAttributeWithOptions(childElem, SchemaSymbols.ATT_VERSION, version, "decimal", true);
			
			document.appendChild(childElem);
		}
		// Without a complex type no properties are written, but the element still gets its type
		// attribute.
		if (complexType != null)
		{
			Hashtable properties = obj.getProperties();
			outputFormatInfo.addPropertiesToElement(childElem, properties, obj, complexType);
		}
		// Type "0" marks a JetObject element, while writeFormattedInfo writes "1", so the two node
		// kinds carry different values.
		outputFormatInfo.addAttributeWithOptions(childElem, SchemaSymbols.ATT_TYPE, TYPE_JETOBJ, "int", false);
		if (obj instanceof JetContainable)
		{
			// Children are written depth-first in vector order, each cast to JetObject.
			Vector children = ((JetContainable) obj).getChildren();
			for (int i = 0, childrenN = children.size(); i < childrenN; i++)
			{
				JetObject child = (JetObject) children.elementAt(i);
				writeObject(childElem, child);
			}
		}
		return;
	}
	
	private void writeFormattedInfo(Element parentElem, FormattedInfo formattedInfo)
	{
		String tagName = formattedInfo.getXMLTagName();
		// Here the tag itself is passed as the type's class name, unlike writeObject which passes
		// the object's class name.
		XSComplexType complexType = outputFormatInfo.ensureComplexType(XMLToObject.getTag(tagName), tagName);
		Element childElem = outputFormatInfo.createChildElement(parentElem, tagName, null, false, tagName);
		if (childElem == null)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2210400, new String[] { tagName, parentElem == null ? "root" : (parentElem.getNodeName()) });
			return;
		}
		// Formatted values go in before the root attributes below, the reverse of writeObject's
		// order.
		if (complexType != null)
		{
			outputFormatInfo.addFormattedInfo(childElem, formattedInfo, complexType);
		}
		if (parentElem == null)
		{ // for root, add attributes
			childElem.setAttribute(XSSerializer.XMLNS_PREFIX + XSSerializer.PREFIX_SEPARATOR + "xsi", SchemaSymbols.URI_XSI);
			outputFormatInfo.addAttributeWithOptions(childElem, SchemaSymbols.ATT_VERSION, version, "decimal", true);
			
			document.appendChild(childElem);
		}
		outputFormatInfo.addAttributeWithOptions(childElem, SchemaSymbols.ATT_TYPE, TYPE_FMTINFO, "int", false);
		List children = formattedInfo.getToXMLChildren();
		
		// A null list marks a leaf.
		if (children == null) {
			return;
		}
		
		for (int i = 0, childrenN = children.size(); i < childrenN; i++)
		{
			Object child = children.get(i);
			// Entries that are neither FormattedInfo nor JetObject are skipped without notice.
			if (child instanceof FormattedInfo)
				writeFormattedInfo(childElem, (FormattedInfo) child);
			else if (child instanceof JetObject) {
				writeObject(childElem, (JetObject) child);
			}
		}
	}
	
}
