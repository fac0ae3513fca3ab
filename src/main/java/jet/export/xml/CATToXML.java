/*
 * Reads a catalog file and hands the object inside to the ObjectToXML base, which writes the XML
 * and collects output paths. catToXML resolves the input and output locations and opens the
 * stream. readCatalog decodes the stream with JetCReader and builds an exporter only for a
 * JetUUniverse. It returns that exporter's outputs, or null for another object type or a logged
 * failure.
 */
package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.JetUUniverse;

/**
 *  Exports a catalog file to XML format
 */
public class CATToXML extends ObjectToXML 
{
	/**
	 * The notation of the schema of the XML this class writes.
	 */
	static final String NOTATION = "CatalogToXML";

	static String catalogName = "CatalogToXML";

	static Class catToXMLClass;

	/**
	 * The logger is named from the class object, which is looked up by name on first use and
	 * cached in catToXMLClass.
	 */
	private static JRLogger logger = 
		JRLogger.getLogger((catToXMLClass == null ? (catToXMLClass = classForName("jet.export.xml.CATToXML")) : catToXMLClass).getName());

	public CATToXML(JetUUniverse u, String outputDir) throws IOException, WriteFailureException, LoadXSDException
	{
		super(u, outputDir);
	}

	private static Vector readCatalog(InputStream stm, String outputDir, String xsdPath)
	{
		Vector vec = null;
		
		JetCReader reader = new JetCReader();

		try {
			JetObject obj = reader.read (stm);
			stm.close();
			if (obj instanceof JetUUniverse) 
				vec = new CATToXML( (JetUUniverse)obj, outputDir).getOutputs();

		} catch (ReadFailureException e) {
			if (logger.isErrorEnabled())
				logger.error ("",e);
		} catch (IOException e) {
			if (logger.isErrorEnabled())
				logger.error ("",e);
		} catch (WriteFailureException e) {
			if (logger.isErrorEnabled())
				logger.error ("",e);
		} catch (LoadXSDException e) {
			if (logger.isErrorEnabled())
				logger.error ("",e);
		}
		return vec;
	}

	public static Vector catToXML(String in, String out) throws IOException
	{
		FileInputStream fi = null;
		File fIn = null;
		String folderPath = null;
		// An input name without a separator is taken relative to the user.dir directory.
		if (in.lastIndexOf(File.separator) == -1) {
			folderPath = System.getProperty("user.dir");
			fIn = new File(folderPath, in);
		} else {
			fIn = new File(in);
			folderPath = fIn.getParent();
		}
		fi = (FileInputStream) new FileInputStream(fIn);
		
		int index  = in.lastIndexOf('.');
		String xsdPath = null;
		if(index > -1)
			xsdPath = in.substring(index + 1);
		
		File fOut = new File(out);
		// An output path that is not an existing directory is swapped for a folder: the input's
		// folder when out has no separator, else out's parent. With / as separator,
		// "/tmp/x/result.xml" becomes "/tmp/x".
		if(!fOut.isDirectory()) {
			if(out.lastIndexOf(File.separator) == -1)
				out = folderPath;
			else
				out = fOut.getParent();
		}
	
		return readCatalog(fi, out, xsdPath);

	}
	
	/**
	 * Rethrows a missing class as NoClassDefFoundError, which is unchecked, so the static logger
	 * initialiser needs no try block.
	 */
	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
}
