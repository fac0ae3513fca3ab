/*
 * Holds the state shared by XML exporters: the OutputFormatInfo that builds the DOM, the schema
 * serializer, the output directory and base name, and the version. setExistXSInputStream may
 * install a loaded schema first; initialize then creates a fresh builder and document while
 * keeping any serializer already set; setOutputFile splits the target path.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jet.xml.XMLTools;

import org.w3c.dom.Document;

public class FormatOutputCtrl
{
	OutputFormatInfo outputFormatInfo;
	XSSerializer serializer = null;
	String baseName;
	String outputDir;
	String version = "1.0";
	
	/**
	 * Notation a loaded schema must carry, compared ignoring case.
	 */
	static String notationName = "InfoToXML";
	
	public static String fileExt = ".xml";
	static String schemaExt = ".xsd";
	
	protected static final String TYPE_JETOBJ = "0";
	protected static final String TYPE_FMTINFO = "1";
	protected static final String DEFKEY_MAPINFOXSD = "resource/images/XMapInfo.gif";
	
	
	void initialize()
	{
		
		outputFormatInfo = new OutputFormatInfo();
		// Built only when no schema was loaded earlier, giving the default serializer its own
		// document and this notation.
		if (serializer == null)
		{
			Document doc = XMLTools.createDocument();
			serializer = new XSSerializer(doc, false, version);
			serializer.setNotation(notationName);
		}
		outputFormatInfo.setSchema(serializer);
		
		Document doc = XMLTools.createDocument();
		outputFormatInfo.setDocument(doc);
	}
	
	
	/**
	 * Returns false and keeps the current serializer when reading fails or the schema's notation
	 * differs.
	 */
	public boolean setExistXSInputStream(InputStream in)
	{
		boolean success = false;
		XSSerializer serializer2 = null;
		try
		{
			serializer2 = XSSerializer.setExistXSInputStream(in, false);
		}
		catch (IOException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2210401, e);
			
		}
		if (serializer2 != null)
		{
			String notation = serializer2.getNotation();
			if (notation == null || !notation.equalsIgnoreCase(notationName))
			{
				// Incorrect Schema File!
				if (JRLog.isError(2))
					JRLog.error(2, 2210402, new String[] { notation });
			}
			else
			{
				serializer = serializer2;
				success = true;
			}
		}
		
		return success;
	}
	
	
	public void setOutputFile(String fileName)
	{
		String[] outputs = splitPath(fileName);
		String fileExtName = outputs[1];
		// Example: "/tmp/a.xml" gives outputDir "/tmp" and baseName "a", while "a.txt" keeps
		// "a.txt".
		if (fileExtName.endsWith(fileExt))
			baseName = fileExtName.substring(0, fileExtName.length() - fileExt.length());
		else
			baseName = fileExtName;
		
		outputDir = outputs[0];
	}
	
	private static String[] splitPath(String filePath)
	{
		File file = new File(filePath);
		String name = file.getName();
		String dir = file.getParent();
		// A bare file name has no parent, so the working directory is used.
		if (dir == null)
			dir = System.getProperty("user.dir");
		return new String[] { dir, name };
	}

}
