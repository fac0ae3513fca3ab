/*
 * Writes every page of a finished report run into one XML file, plus an XSD file when the
 * serializer reports a new schema. export builds an exporter from XmlParameter and calls publish.
 * publish runs prepareOutput to check the folder and wait for the Communicator, then pulls pages
 * through hasNextPage and publishNextPage. Each page element goes under one root element, and
 * XMLWriter writes the document. Output paths are pushed onto the inherited outputs stack that
 * export returns, and I/O failures become ExpException.
 */
package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Time;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exports the pages of a report result to an XML file and, for a new
 * schema, to an XSD file.
 */
public class ExportToXML extends OutputControl {
	/**
	 * The notation of the schema of the result XML.
	 */
	static final String notationName = "ResultToXML";

	boolean exported = false, onlyData = true;

	String schemaFragment = null;
	private CommEnumeration pages = null;
	
	private EngineErrorListener[] listeners;
	
	/**
	 * Number of the next page to build, starting at 1. publish increments it after each page and
	 * uses it to tell page one from the rest.
	 */
	private int pageNumber = 1;
	
	public ExportToXML(Communicator c, XmlParameter p) {
		communicator = c;
		this.notation = notationName;
		setOnlyData(p.isOnlyData());
		setExistXSFile(p.getSchemaFile(),p.isOnlyData());
		this.fileBaseName = "Report";
		generateOutput(p.isOnlyData());
		this.fileExt = ".xml";
		setOutputFile(p.getXmlFileName());
	}
	
	public void setListeners(EngineErrorListener[] l){
		listeners = l;
	}
	
	public void setOnlyData(boolean f) {
		onlyData = f;
	}
	
	public Element publishNextPage() {
		// Only valid after hasNextPage returned true; the current pageNumber is passed to
		// buildPage.
		return report.buildPage((DSPage) pages.nextElement(),pageNumber);
	}

	public boolean hasNextPage() throws ExpException {
		try {
			// Every page fetch first checks for a stop request. A stop clears report and ends
			// publish with an ExpException.
			ExportUtil.checkStop(communicator);
		} catch (JRStopEngineException ese) {
			report = null;
			throw new ExpException(ese);
		}
		return pages.hasMoreElements();
	}
	
	/**
	 * Checks the output folder and waits until the result pages are ready.
	 * @throws ExpException
	 */
	private void prepareOutput() throws ExpException {
		// The target file's parent folder must exist before anything is written; a null
		// communicator is then refused with code 406010.
		checkOutputDir(new File(outputDir, fileBaseName + fileExt).getPath());

		if (communicator == null)
			throw new ExpException(406010);

		// Blocks until the communicator has finished producing pages, before enumerating them; a
		// failed run is refused.
		AbstractExporter.waitCommunicator(communicator);
		pages = new CommEnumeration(communicator);
	}
	
	public XSSerializer getSerializer(){
		return serializer;
	}
	public boolean publish() throws ExpException {
		long beginTime = System.currentTimeMillis();
		long finishTime;
		// step 1 initialize
		prepareOutput();
		boolean isOk = true;
		File outFile = new File(outputDir, fileBaseName + fileExt);
		OutputStreamWriter fos = null;
		try {
			int num = 0;
			fos = new OutputStreamWriter(
					new FileOutputStream(outFile.getPath()),encoding);
			String rootEndTag = null;
			XMLWriter xw = new XMLWriter();
			xw.setOutput(fos);
			Document doc = report.document;
			JRLog.indent("Analyse every page.");
			long startTime = System.currentTimeMillis();
			if(JRLog.isTrace(5))
				JRLog.trace(5, 5405502, new Time(startTime));
				// The root element refers to the new schema named fileBaseName plus schemaExt when
				// the serializer has a new schema, and to the existing schema path otherwise.
				Element rootNode = report
						.createRootElement(serializer.isNewXS() ? (fileBaseName
								+ schemaExt) : serializer.getExistFullPath());

				boolean append2Elem = communicator.getPageNum() > 1;
				Element pageChild;
				while (hasNextPage()) {
					pageChild = publishNextPage();
					// With more than one page, writeNode is told via append2Elem, and the report
					// end tag built here on page one is written by hand after writeNode.
					if (pageNumber == 1) {
						if (append2Elem)
							rootEndTag = new StringBuffer().append("</")
									.append(report.getTag(OutputReport.reportTag, false)).append(">")
									.toString();
					} else if (pageChild != null && num == 0) {
						// For the first non-null page after page one, its element name is
						// registered once as a reference under the report element in the schema;
						// num stops any repeat.
						serializer.getElement(report.getTag(OutputReport.reportTag, false)).addRefElement(pageChild.getNodeName(),2);
						num = 1;
					}
					report.appendChildElement(rootNode, pageChild,serializer.isNewXS());
					pageNumber++;
				}
				doc.appendChild(rootNode);
				xw.writeNode(doc, append2Elem);
				JRLog.deIndent("Analyse every page.");
				if (rootEndTag != null) {
					fos.write(new StringBuffer().append("\n")
							.append(rootEndTag).toString());
				}
				long endTime = System.currentTimeMillis();
				if(JRLog.isTrace(5))
					JRLog.trace(5, 5405503, new Time(endTime));
				fos.close();
				outputs.push(outFile.getPath());
			isOk = true;
			finishTime = System.currentTimeMillis();
			if(JRLog.isTrace(5))
				JRLog.trace(5, 5405504, new Time(finishTime));
		} catch (IOException ioe) {
			// handleIOException always throws, so a failed XML write leaves publish here and the
			// schema file is never saved.
			handleIOException(ioe, outFile.getPath(), true);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
		// The schema is saved after the XML, so its path sits above the XML path on the stack. A
		// failure is reported against fileBaseName plus schemaExt.
		if (serializer.isNewXS()) {
			try {
				outputs.push(saveSchemaFile());
			} catch (IOException ioe) {
				handleIOException(ioe,new File(outputDir,fileBaseName+schemaExt).getPath(),true);
			}
		}
		if (isOk) {
			finishTime = System.currentTimeMillis();
			if(JRLog.isTrace(5))
				JRLog.trace(5,
						5405506,
						new Object[]{fileBaseName + fileExt,
						 getOutFiles(), 
						 new Time(finishTime)});
		}
		// Errors gathered in the static OutputReport.errors and in the report's vTag are only
		// logged; they do not change the returned result.
		if (OutputReport.errors.size() > 0){
			if(JRLog.isError(3))
				JRLog.error(3, 3405500, OutputReport.errors.toString());
		}
		if (report.vTag.size() > 0){
			if(JRLog.isError(3))
				JRLog.error(3, 3405501, report.vTag.toString());
		}
		finishTime = System.currentTimeMillis();
		if(JRLog.isTrace(5))
			JRLog.trace(5, 5405505, new Object[]{new Long(finishTime - beginTime)});

		return isOk;
	}

	public Stack getOutFiles() {
		return outputs;
	}

	/**
	 * Exports the result to XML and returns the output files.
	 */
	public static Stack export(Communicator c, final XmlParameter p) throws ExpException {
		return export(c, p, null);
	}
	
	public static Stack export(Communicator c, final XmlParameter p, EngineErrorListener[] listeners) throws ExpException {
		
		JRLog.indent("XML Export.");
		long startTime = System.currentTimeMillis();
		if(JRLog.isTrace(5))
			JRLog.trace(5, 5405500, new Time(startTime));
		
		Stack out = null;
		ExportToXML exp = new ExportToXML(c,p);
		exp.setListeners(listeners);
		
		if(p.getSchemaFile() != null)
			exp.setExistXSFile(p.getSchemaFile(),p.isOnlyData());
		if (exp.publish())
			out = exp.getOutFiles();
		long endTime = System.currentTimeMillis();
		if(JRLog.isTrace(5)){
			JRLog.trace(5, 5405501, new Time(startTime));
			JRLog.trace(5, 4406001, new Object[]{"XML", new Long(endTime - startTime)});
		}
		JRLog.deIndent("XML Export.");
		return out;
	}
	
	private void checkOutputDir(String filePath) throws ExpException{
		// Resolving the absolute path first gives a bare file name the working directory as its
		// parent, instead of a null parent.
		File p = new File(filePath).getAbsoluteFile().getParentFile();
		if(!p.exists() || !p.isDirectory()){
			if(JRLog.isError(2))
				JRLog.error(2, 4406004, p.getPath());
			throw new ExpException(406003);
		}
	}
	
	private void handleIOException(IOException ioe, String fileName, boolean isOutFile) throws ExpException{
		// Every branch throws, choosing the code by exception type. Non-output files get 406009,
		// missing files 406005 and interrupted lock waits 406006 (both with the file name), other
		// interrupted I/O 406007, and the rest 406008.
		if(!isOutFile){
			throw new ExpException(406009, ioe);
		}
		else if(ioe instanceof FileNotFoundException){
			throw new ExpException(406005, new Object[]{fileName}, ioe);
		}
		else if (ioe instanceof FileLockInterruptionException){
			throw new ExpException(406006, new Object[]{fileName}, ioe);
		}
		else if (ioe instanceof InterruptedIOException){
			throw new ExpException(406007, ioe);
		}else{
			throw new ExpException(406008, ioe);
		}
	}
}
