package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
*<p>
*<EM>ParserToolKit</EM> is a utility class which
*includes some static tool methods used to parse a report.<p>
*/

public class ParserToolKit{

	/**
	 * When false, every parse method returns null and every write method does nothing.
	 */
	static boolean enabled = true;
	/**
	 * Chooses between plain XML and the encoded format: plain XML when true, the CNR writers when
	 * false.
	 */
	static boolean xmlKey = true;

	/**
	 *To see if the XML feature is enabled.
	*/
	public static boolean haveXmlKey()
	{
		return xmlKey;
	}

	/**
	 * Get property value specified by the name from a
	 * namedNodeMap.(XML DOM node may need this).<p>
	 * If no value were found, a "-1" string will be returned.<p>
	 *
	 * @param theMap is the NamedNodeMap that holds the property.
	 * @param str is the property name.
	 */

	public static synchronized String getPropValue(NamedNodeMap theMap,String str)
	{
		// The "-1" sentinel covers both a missing attribute and a null map, because both throw
		// NullPointerException here.
		String value = "-1";
		try
		{
			value = theMap.getNamedItem(str).getNodeValue();
		}
		catch(NullPointerException npe)
		{}
		return value;
	}

	 /**
	  * Create a empty <code>Document</code> instance.
	  */
	 public static synchronized Document newDocument()
	 {
		return JXMLTool.newDocument();
	 }


	/**
	 *Parses an XML file or an encoded file in the directory specified,
	 *the file can be either an encoded file or a XML file.<p>
	 *
	 * @param into_dir Where the file is, in this directory.
	 * @param filename File to be parsed.
	 */
	public static Document parseToDOM1(String into_dir,String filename)
	throws IOException, SAXException
	{
		return parseToDOM1(into_dir,filename,false);
	}


	/**
	 *Reads either an encoded or an XML file and returns a DOM tree.
	 *A file starting with '<' is parsed as XML, any other file is decoded first.<p>
	 *
	 *@param into_dir Where is the file, in this directory.
	 *@param filename File to be parsed.
	 *@param directly if true and the XML feature is disabled, an XML file
	 *is not parsed and null is returned.
	 */
	public static synchronized Document parseToDOM1(String into_dir, String filename
							, boolean directly)
	throws IOException, SAXException
	{
		if(!enabled)
			return null;

		// Only the first byte is checked; a file beginning with a BOM or whitespace before '<' is
		// treated as encoded.
		if(xmlJudge(into_dir, filename))
		{
			if(!xmlKey && directly)
				return null;
			return JXMLTool.getDocument(into_dir+filename);
		}
		else
			return readDecodedFile(into_dir+filename);
	}


	/**
	 *Parses a stream to a DOM tree.<p>
	 *
	 * @param is To be read and parsed.
	 */
	public static Document parseToDOM1(InputStream is)
	throws IOException, SAXException
	{
		return parseToDOM1(is,false);
	}


	/**
	 *@param directly if true and the XML feature is disabled, null is returned.
	 */
	public static synchronized Document parseToDOM1(InputStream is, boolean directly)
	throws IOException, SAXException
	{
		if(!enabled)
			return null;

		// Always true, so a stream is always parsed as plain XML and never passed to
		// readDecodedStream.
		if(streamReadable(is))
		{
			if(!xmlKey && directly)
				return null;
			// Unlike the file path, this lets the parser detect the stream's encoding itself.
			return JXMLTool.getDocument(new InputSource(is));
		}
		else
		{
			return readDecodedStream(is);
		}
	}



	public static Document parseToDOM1(String xmlfile)
	throws IOException, SAXException
	{
		return parseToDOM1(xmlfile,false);
	}


	/**
	 *Reads either an encoded or an XML file and returns a DOM tree.
	 *A file starting with '<' is parsed as XML, any other file is decoded first.
	 *
	 *@param xmlfile read from this file.
	 *@param directly if true and the XML feature is disabled, an XML file
	 *is not parsed and null is returned.
	 */
	public static synchronized Document parseToDOM1(String xmlfile,boolean directly)
	throws IOException, SAXException
	{
		if(!enabled)
			return null;

		if(startsWithTag(xmlfile))
		{
			if(!xmlKey && directly)
				return null;
			return JXMLTool.getDocument(xmlfile);
		}
		else
			return readDecodedFile(xmlfile);
	}

	/**
	 *If the XML feature is enabled the document is written as XML,
	 *otherwise it is saved through "saveToFile".<p>
	 *
	 * @param doc The DOM tree to be saved.
	 * @param filename File to be saved, in this directory.
	 */
	public static synchronized void toFile(Document doc,String filename)
				throws IOException
	{
		if(!enabled)
			return;

		// With xmlKey false the plain XML form is never written here; use the three-argument
		// overload to force XML.
		if(!xmlKey)
		{
			saveToFile(doc,filename);
		}
		else
		{
		
			XMLWriter exporter = new XMLWriter();
			// The stream is closed once writeNode returns or throws.
			OutputStream ous = new FileOutputStream(filename);
			try
			{
				exporter.setOutput(ous);
				exporter.writeNode(doc);
			}
			finally
			{
				ous.close();
			}
		}
	}

	/**
	 *Writes the document as XML if <code>directly</code> is true,
	 *otherwise saves it through "saveToFile".<p>
	 *
	 * @param doc The DOM tree to be saved.
	 * @param filename File to be saved, in this directory.
	 * @param directly means write the document as XML.
	 */
	public static synchronized void toFile(Document doc,String filename,boolean directly)
			throws IOException
	{
		if(!enabled)
			return;

		if(!directly)
		{
			saveToFile(doc,filename);
		}
		else
		{
		
			XMLWriter exporter = new XMLWriter();
			OutputStream ous = new FileOutputStream(filename);
			try
			{
				exporter.setOutput(ous);
				exporter.writeNode(doc);
			}
			finally
			{
				ous.close();
			}
		}
	}


	/**
	 *Decides which kind of format to use, then calls "writeToStream"
	 *or writes the document as XML.
	 */
	public static synchronized void toStream(Document doc,OutputStream ous)
				throws IOException
	{
		if(!enabled)
			return;

		if(!xmlKey)
		{
			writeToStream(doc,ous);
		}
		else
		{
			// The caller's stream is left open, so the caller must flush and close it.
			XMLWriter exporter = new XMLWriter();
			exporter.setOutput(ous);
			exporter.writeNode(doc);
		}
	}


	/**
	 *Saves a document to the file through CNRFileWriter,
	 *this method is not synchronized.
	 */
	private static void saveToFile(Document xmlDoc, String saveToFileName)
	throws IOException
	{
		new CNRFileWriter(xmlDoc, saveToFileName).write();
	}


	/**
	 *Writes a document to a stream through CNRStreamWriter,
	 *this method is not synchronized.
	 */
	private static void writeToStream(Document doc,OutputStream ous)
	throws IOException
	{
		new CNRStreamWriter(doc, ous).write();
	}


	private static Document readDecodedFile(String encodedFileName)
	throws IOException, SAXException
	{
		FileInputStream stream = new FileInputStream(encodedFileName);
		// available() is taken as the full file length, and a single read() call is expected to
		// fill the buffer.
		int i = stream.available();
		byte[] buffer = new byte[i];
		stream.read(buffer);
		stream.close();
		// Each byte is decremented by one, wrapping 0 to 255; for example, the byte 0x3D becomes
		// 0x3C, which is '<'.
		for(int idx=0;idx<i;idx++)
			buffer[idx]--;

		return JXMLTool.getDocument(new InputSource(new StringReader(new String(buffer, "UTF-8"))));
	}

	private static Document readDecodedStream(InputStream encodedStream)
	throws IOException, SAXException
	{
		// available() may count only the bytes that are already buffered, so a partly arrived
		// stream is decoded truncated.
		int i = encodedStream.available();
		byte[] buffer = new byte[i];
		encodedStream.read(buffer);

		for(int idx=0;idx<i;idx++)
			buffer[idx]--;

		return JXMLTool.getDocument(new InputSource(new StringReader(new String(buffer, "UTF-8"))));
	}



	public static boolean xmlJudge(String path, String path2)
	throws IOException
	{
		FileInputStream tempFile = new FileInputStream(path + path2);
		// read() returns -1 on an empty file, which casts to 0xFFFF and is therefore treated as
		// not XML.
		int ch = tempFile.read();
		tempFile.close();

		if((char)ch == '<')
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	private static boolean streamReadable(InputStream inputStream)
	throws IOException
	{
		return true;
	}

	private static boolean startsWithTag(String fn)
	throws IOException
	{
		FileInputStream tempFile = new FileInputStream(fn);
		int ch = tempFile.read();
		tempFile.close();

		if((char)ch == '<')
		{
			return true;
		}
		else
		{
			return false;
		}
	}

}
