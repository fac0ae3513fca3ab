/*
 * Exports a JetObject tree (catalog, report or report set, prejoins, ACL or another object) as an
 * XML file, doing all the work in the constructor. It refuses when text saving is disabled, then
 * picks a schema: the object's own schemaLocation if that file exists, else an explicit schema
 * file or folder, else a classpath resource chosen by object type. It builds the DOM by recursing
 * through writeObject, writes it canonically, saves a newly built schema if there is one,
 * validates the output and records written paths in outputs. JetFileToXML reads a file and runs
 * this constructor.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.acl.JetAcl;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSComplexType;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.naming.ClassType;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUPrejoins;
import jet.universe.JetUUniverse;
import jet.xml.Validate;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectToXML extends OutputControl
{
	
	private Vector pendingObjects = new Vector();
	Document document = null;
	private static String templatePath;
	/**
	 * Initialized while templatePath is still null, so it starts as null; in this file only
	 * setXSDLocate assigns it.
	 */
	public static String URLRoot = templatePath;
	
	public static final String ReportXSD = "Report.xsd";
	public static final boolean bRun = true;
	
	private static JRLogger logger = JRLogger.getLogger(ObjectToXML.class.getName());
	
	public ObjectToXML(JetObject obj, String toFile) throws WriteFailureException, LoadXSDException
	{
		this(obj, toFile, null);
	}
	
	public ObjectToXML(JetObject obj, String toFile, String schemaFilePath) throws WriteFailureException, LoadXSDException
	{
		templatePath = Env.templatePath;
		
		// Fails before any file is touched when saving as text is not allowed.
		if (ReportEnv.getTextFile() == false)
		{
			throw new WriteFailureException(200060, new String[] { JResource.getMessage("XMLSAVE_RESTRICT") }, null);
		}
		
		// Both end up in the root element's Version and Serial attributes in writeObject.
		version = "1.2";
		serial = 0x10011;
		
		// load schema resource
		String schemaLoc = obj.schemaLocation;
		boolean schemaLoaded = false;
		if (schemaLoc != null && schemaLoc.trim().length() > 0)
		{
			// check whether schemaLocation point to an exist file
			
			int slash = schemaLoc.lastIndexOf('/');
			// Looks for either separator; a bare name is resolved against Env.templatePath, so
			// "Report.xsd" becomes templatePath + "Report.xsd", while "C:\s\r.xsd" is used as
			// given.
			if (slash == -1)
			{
				slash = schemaLoc.lastIndexOf('\\');
			}
			
			if (slash < 0)
			{
				schemaLoc = Env.templatePath + schemaLoc;
			}
			
			File sf = new File(schemaLoc);
			// A missing file is not an error here; the type-based choice below takes over.
			if (sf.exists())
			{
				schemaLoaded = this.setExistXSFile(schemaLoc);
			}
		}
		
		if (!schemaLoaded)
		{
			// Cleared so the object's location cannot carry into the fallback choice or into
			// validation.
			schemaLoc = null;
			String schemaFileName = null;
			boolean bFolder = false;
			// Any non-empty path counts as a folder, unless it ends in ".xsd" and is taken as the
			// schema file itself; for a catalog, "/xsd" yields "/xsd" + separator + "Catalog.xsd".
			if (schemaFilePath != null && schemaFilePath.length() > 0)
			{
				bFolder = true;
				// if schemaFilePath ends with .xsd, then it's a filePath, otherwise is a folder
				if (schemaFilePath.endsWith(".xsd"))
				{
					schemaLoc = schemaFilePath;
				}
			}
			
			String resourceName = null;
			// Each known type sets the notation, output extension, default resource and schema
			// file name; the empty statements keep an explicit .xsd path untouched.
			if (obj instanceof JetUUniverse)
			{
				notation = "CatalogToXML";
				resourceName = "resource/images/XCatalog.gif";
				fileExt = ".cat.xml";
				schemaFileName = "Catalog.xsd";
				if (schemaLoc != null)
					;
				else if (bFolder)
					schemaLoc = schemaFilePath + File.separator + schemaFileName;
			}
			else if (obj instanceof JetRptReportPanel || obj instanceof JetRptReportSet) // Now use report.cls.xml
			{
				notation = "ReportToXML";
				fileExt = ".cls.xml";
				resourceName = "resource/images/XReport.gif";
				schemaFileName = ReportXSD;
				
				if (schemaLoc != null)
					;
				else if (bFolder)
					schemaLoc = schemaFilePath + File.separator + ReportXSD;
			}
			else if (obj instanceof JetUPrejoins)
			{
				notation = "PreJoinsToXML";
				fileExt = ".pre.xml";
				resourceName = "resource/images/XJetUPrejoins.gif";
				
				schemaFileName = "JetUPrejoins.xsd";
				if (schemaLoc != null)
					;
				else if (bFolder)
					schemaLoc = schemaFilePath + File.separator + schemaFileName;
			}
			else if (obj instanceof JetAcl)
			{
				notation = "ACLToXML";
				fileExt = ".acl.xml";
				resourceName = "resource/images/xAcl.gif";
				schemaFileName = "Acl.xsd";
				if (schemaLoc != null)
					;
				else if (bFolder)
					schemaLoc = schemaFilePath + File.separator + schemaFileName;
			}
			else
			{
				// Other objects have no resource, so unless an explicit .xsd file was given the
				// check below throws; a folder alone is not enough because no schema file name is
				// set.
				fileBaseName = obj.getInstName();
				fileExt = ".xml";
			}
			if (schemaLoc != null && schemaLoc.trim().length() > 0)
			{
				// An explicit schema that cannot be loaded is fatal instead of falling back to the
				// resource.
				if (!setExistXSFile(schemaLoc))
				{
					throw new WriteFailureException(200086, new String[] { schemaLoc }, null);
				}
			}
			else
			{
				if (resourceName == null)
				{
					throw new WriteFailureException(200009);
				}
				else if (!loadSchemaResource(resourceName))
				{
					throw new WriteFailureException(200009);
				}
			}
		}
		
		generate();
		setOutputFile(toFile);
		
		// Appends fileExt unless the base name already ends with it, e.g. "sales" with ".cls.xml"
		// gives sales.cls.xml.
		File mainOutFile = new File(outputDir, fileBaseName.endsWith(fileExt) ? fileBaseName : (fileBaseName + fileExt));
		Writer writer = null;
		try
		{
			writer = new OutputStreamWriter(new FileOutputStream(mainOutFile), encoding);
		}
		catch (UnsupportedEncodingException e)
		{
			throw new WriteFailureException(200063, e);
		}
		catch (FileNotFoundException e)
		{
			throw new WriteFailureException(200064, new String[] { mainOutFile.getAbsolutePath() }, e);
		}
		// writeObject appends to report's document; the null parent marks obj as the root.
		document = report.document;
		writeObject(null, obj); // recursive call to write tree
		
		XMLWriter xWriter = new XMLWriter();
		xWriter.setOutput(writer);
		xWriter.setCanonical(true);
		xWriter.writeNode(document);
		
		try
		{
			writer.close();
		}
		catch (IOException e)
		{
			throw new WriteFailureException(200065, e);
		}
		
		// outputs collects absolute paths of written files and is what JetFileToXML returns.
		outputs.push(mainOutFile.getAbsolutePath());
		// When the serializer built a new schema instead of using an existing one, it is saved
		// too; the error path shown is outputDir + fileBaseName + ".xsd".
		if (serializer.isNewXS())
		{
			try
			{
				outputs.push(saveSchemaFile());
			}
			catch (FileNotFoundException e)
			{
				throw new WriteFailureException(200066, new String[] { outputDir + fileBaseName + schemaExt }, e);
			}
			catch (IOException e)
			{
				throw new WriteFailureException(200067, e);
			}
		}

		String fileName = null;
		try
		{
			fileName = mainOutFile.getCanonicalPath();
			// Validation uses schemaLoc, which is null when the schema came from a classpath
			// resource.
			new Validate(fileName, schemaLoc);
		}
		catch (IOException e)
		{
			throw new WriteFailureException(200068, new String[] { fileName, schemaLoc }, e);
		}

		// Tags gathered in report.vTag are reported as missing from JRXMLTag.properties.
		if (report.vTag.size() > 0 && logger.isErrorEnabled())
		{
			logger.error("Missing in JRXMLTag.properties\n" + report.vTag.toString());
		}

	}
	
	
	private void writeObject(Element parentElem, JetObject obj)
	{
		String tagName = getClassTag(obj);
		String objName = obj.getInstName();
		boolean writesName = true;
		// writesName turns false for a non-template object whose name contains its tag ignoring
		// case, e.g. tag "Label" with name "label3", or that has a Name or name property.
		if (isTemplateObject(obj) == false && (objName.toUpperCase().indexOf(tagName.toUpperCase()) != -1 || hasNameProperty(obj)))
			writesName = false;
		
		
		XSComplexType complexType;
		complexType = report.ensureComplexType(XMLToObject.getTag(tagName), obj.getClass().getName());
		// Only JetRootable elements are written without indentation.
		Element childElem = report.createChildElement(parentElem, tagName, null, !(obj instanceof JetRootable), tagName);
		// always indent except for JetRootable.
		if (childElem == null)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("Object To XML\nInternal error, fail to create node of " + tagName + " to " + (parentElem == null ? "root" : parentElem.getNodeName()) + "!");
			}
			return;
		}
		// Root attributes are added only for a JetRootable with no parent; any other parentless
		// object gets none and is not appended to the document here.
		if (parentElem == null && obj instanceof JetRootable)
		{ // for root, add attributes
			childElem.setAttribute(XSSerializer.XMLNS_PREFIX + XSSerializer.PREFIX_SEPARATOR + "xsi", SchemaSymbols.URI_XSI);
			
			// Points noNamespaceSchemaLocation at the new schema's file name when one was
			// generated, otherwise at the loaded schema's full path.
			String s2 = serializer.isNewXS() ? fileBaseName + schemaExt : serializer.getExistFullPath();
			String xsyns = "xsi" + XSSerializer.PREFIX_SEPARATOR + SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION;
			childElem.setAttribute(xsyns, s2);
			
			report.addAttributeWithOptions(childElem, SchemaSymbols.ATT_VERSION, version, "decimal", true);
			report.addAttributeWithOptions(childElem, "Serial", String.valueOf(serial), "int", true);
			document.appendChild(childElem);
		}
		if (complexType != null)
		{
			Hashtable properties = obj.getProperties();
			// passProperties hands back the same table unchanged.
			properties = passProperties(properties);
			
			report.addPropertiesToElement(childElem, properties, obj, complexType);
		}
		
		report.addAttribute(childElem, "Name", objName, "string");
		
		
		
		// Checks the tag-to-class mapping: a missing entry prints a ready-made mapping.put line to
		// standard error and registers the class under tagName, while a different class is only
		// logged.
		String obj2 = (String) XMLToObject.mapping.get(XMLToObject.getTag(tagName));
		if (obj2 == null)
		{
			System.err.println("mapping.put(getTag(\"" + tagName + "\"), \"" + obj.getClass().getName() + "\");");
			XMLToObject.mapping.put(tagName, obj.getClass().getName());
		}
		else if (!obj2.equals(obj.getClass().getName()))
		{ // why sometimes not equal?
			if (logger.isErrorEnabled())
			{
				logger.error("Internal Warning\n" + obj.getClass().getName() + " => " + obj2 + " in xml!");
			}
		}
		
		// Children are written depth-first in vector order, each cast to JetObject.
		if (obj instanceof JetContainable)
		{
			Vector children = ((JetContainable) obj).getChildren();
			for (int i = 0, childrenN = children.size(); i < childrenN; i++)
			{
				JetObject child = (JetObject) children.elementAt(i);
				writeObject(childElem, child);
			}
			return;
		}
	}
	
	static Hashtable passProperties(Hashtable properties)
	{
		return properties;
	}
	
	private static boolean hasNameProperty(JetObject obj)
	{
		return (obj.nameToProperty("Name") != null) || (obj.nameToProperty("name") != null);
	}
	
	private static boolean isTemplateObject(JetObject obj)
	{
		return (obj instanceof JRObjectTemplate || obj instanceof JetRptCTHdDBField || obj instanceof JetRptCTAggField
				|| obj instanceof JetRptDBField || obj instanceof JetRptParameterField || obj instanceof JetRptSystemField
		|| obj instanceof JetRptSubReport);
	}
	
	private String getClassTag(JetObject obj)
	{
		String cName = obj.getClass().getName();
		// Subreports get a fixed tag; every other class takes its tag from ClassType.
		if (cName.equals("jet.report.JetRptSubReport"))
		{
			return "SubReport";
		}
		return ClassType.getClassTagByClassName(cName);
	}
	
	public static Vector JetFileToXML(String jetFile, String toFile) throws WriteFailureException, LoadXSDException
	{
		return JetFileToXML(jetFile, toFile, null);
	}
	
	public static Vector JetFileToXML(String jetFile, String toFile, String schemaFilePath) throws WriteFailureException, LoadXSDException
	{
		JetObject obj = null;
		try
		{
			JetCReader reader = new JetCReader(jetFile, true);
			// A read failure is only logged; obj stays null and the method returns null.
			obj = reader.read(jetFile);
			obj.createNamingSystem(true);
			JetObject.afterNewTree(obj);
		}
		catch (ReadFailureException e)
		{  // Cannot read file.
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
		}
		if (obj != null)
		{
			// Catalogs are prepared for XML before export.
			if (obj instanceof JetUUniverse)
			{
				((JetUUniverse) obj).PrepareBeforeSaveForXMLCat();
			}
			// Returns the paths of the XML file and of any generated schema.
			return new ObjectToXML(obj, toFile, schemaFilePath).outputs;
		}
		else
			return null;
	}
	
	public static String setXSDLocate(String locate)
	{
		if (locate != null && locate.trim().length() > 0)
		{
			// A trailing separator of whichever kind occurs later is added: "C:\xsd" gets "\",
			// "/opt/xsd" gets "/", and a name with neither gets "/"; null or blank clears URLRoot.
			if (!locate.endsWith("\\") && !locate.endsWith("/"))
			{
				if (locate.indexOf("\\") > locate.indexOf("/"))
				{
					locate += "\\";
				}
				else
				{
					locate += "/";
				}
			}
			URLRoot = locate;
		}
		else
		{
			URLRoot = null;
		}
		return URLRoot;
	}
	
	private boolean loadSchemaResource(String pathInTemplate) throws LoadXSDException
	{
		// find the .xsd file and read its content
		ClassLoader cl = this.getClass().getClassLoader();
		// A class from the bootstrap loader reports a null loader, so the context loader is used.
		if (cl == null) cl = Thread.currentThread().getContextClassLoader();
		InputStream in = cl.getResourceAsStream(pathInTemplate);
		
		// Throws when the resource is missing; otherwise returns true without checking what
		// setExistXSInputStream reports.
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
	
}
