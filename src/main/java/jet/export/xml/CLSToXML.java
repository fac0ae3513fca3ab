/*
 * Reads a report file and, when it holds a JetRptReportPanel, writes it to XML through the
 * ObjectToXML base. clsToXML fixes the input and output locations and opens the stream. readReport
 * decodes the stream with JetCReader, closes it, and returns the exporter's output list. It
 * returns null for another object type, or for a read, write or schema-loading failure, which is
 * only logged.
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
import jet.report.JetRptReportPanel;

/**
 *  Exports a report file to XML format
 */
public class CLSToXML extends ObjectToXML 
{
	/**
	 * The notation of the schema of the XML this class writes.
	 */
	static final String NOTATION = "ReportToXML";

	static String reportName = "ReportToXML";

	static Class clsToXMLClass;

	/**
	 * The logger name comes from the class that classForName finds on first use and keeps in
	 * clsToXMLClass.
	 */
	private static JRLogger logger =
		JRLogger.getLogger((clsToXMLClass == null ? (clsToXMLClass = classForName("jet.export.xml.CLSToXML")) : clsToXMLClass).getName());

	public CLSToXML(JetRptReportPanel rep, String outputDir) throws IOException, WriteFailureException, LoadXSDException
	{
		super(rep, outputDir);
	}

	private static Vector readReport(InputStream stm, String outputDir)
	{
		Vector vec = null;

		JetCReader reader = new JetCReader();
		try {
			JetObject obj = reader.read (stm);
			stm.close();
			if (obj instanceof JetRptReportPanel) 
				vec = new CLSToXML( (JetRptReportPanel)obj, outputDir).getOutputs();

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

	public static Vector clsToXML(String in, String out) throws IOException
	{
		FileInputStream fi = null;
		File fIn = null;
		String folderPath = null;
		// With no separator in the name, the file is looked up in user.dir, which then also serves
		// as the fallback output folder.
		if (in.lastIndexOf(File.separator) == -1) {
			folderPath = System.getProperty("user.dir");
			fIn = new File(folderPath, in);
		}else {
			fIn = new File(in);
			folderPath = fIn.getParent();
		}
		fi = (FileInputStream) new FileInputStream(fIn);

		int idx = in.lastIndexOf('.');
		String xsdPath = null;
		if(idx > -1)
			xsdPath = in.substring(idx + 1);
		
		File fOut = new File(out);
		// When out is not an existing directory, it is replaced by the input's folder (if out has
		// no separator) or by out's parent. With / as separator, "results/report.xml" becomes
		// "results".
		if(!fOut.isDirectory())
		    if(out.lastIndexOf(File.separator) == -1)
		        out = folderPath;
		    else
		        out = fOut.getParent();
		
		return readReport(fi, out);
	}
	
	static Class classForName(String s)
	{
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}
	
}
