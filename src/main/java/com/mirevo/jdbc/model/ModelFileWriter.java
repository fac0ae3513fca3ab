/*
 * Saves a Vector of Table objects either as an XML document or as a Java object stream, choosing
 * the format by whether the file name ends in ".xml". A constructor stores the target stream and,
 * for binary output, wraps it in an ObjectOutputStream. writeTables then sends control to writeXml
 * or writeBinary, which share the tables, outputStream and closeStream fields. convertFile chains
 * ModelFileReader and this writer to turn one format into the other. writeBinary closes the
 * stream, so a writer serves one writeTables call in that format.
 */
package com.mirevo.jdbc.model;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModelFileWriter
{
	/**
	 * Opening the file here makes this writer own the stream, so closeStream is set and the write
	 * methods close it when they finish.
	 */
	public ModelFileWriter(String fileName, Vector tables) throws java.io.IOException
	{
		closeStream=true;
		this.fileName = fileName;
		initStream(new java.io.FileOutputStream(fileName), isXMLFile(fileName));
		this.tables = tables;
	}

	/**
	 * The suffix test is case-sensitive, so "model.XML" counts as binary, and a null name gives
	 * false.
	 */
	static public boolean isXMLFile(String fileName) {
		  return (fileName != null) && fileName.endsWith(".xml");
	 }

	public ModelFileWriter(OutputStream output_stream, Vector tables) throws java.io.IOException
	{
		// fileName has not been set on this path, so isXMLFile(null) returns false: the stream is
		// always wrapped for binary output, writeTables later picks writeBinary, and closeStream
		// stays false.
		initStream(output_stream, isXMLFile(fileName));
		this.tables = tables;
	}

	private void initStream(OutputStream output_stream, boolean isXML) throws java.io.IOException
	{
		 this.outputStream = output_stream;
		 // Only binary output gets an ObjectOutputStream, because creating one writes the stream
		 // header at once and that header would corrupt XML text.
		 if(!isXML)
		 objectOutput = new java.io.ObjectOutputStream(output_stream);
	}

	/**
	 * Only Table elements are written under a "Tables" root; this method flushes the stream and
	 * closes it only when this class opened it from a file name.
	 */
	private void writeXml()
	{
		jet.xml.XMLWriter writer = new jet.xml.XMLWriter();
		PrintWriter printWriter = new PrintWriter(outputStream);
		writer.setOutput(printWriter);

		Document doc = XMLTools.createDocument();
		Element eleTables = doc.createElement("Tables");
		doc.appendChild(eleTables);
		for( int i=0; i<tables.size(); i++)
			eleTables.appendChild( ((Table)tables.elementAt(i)).getXMLNode(doc) );
		writer.writeNode(doc);
		printWriter.flush();
		// Closing the PrintWriter also closes outputStream, so it is closed only for writers that
		// opened the file themselves; otherwise the flush alone pushes the text out.
		if( closeStream )printWriter.close();
	}



	/**
	 * XML saving is allowed only when ReportEnv.getTextFile() returns true; otherwise an
	 * IllegalAccessException with the XMLSAVE_RESTRICT message is thrown before anything is
	 * written. A null fileName always selects the binary path.
	 */
	public void writeTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		if( isXMLFile(fileName) )
		{
			if( !ReportEnv.getTextFile() )
				throw new IllegalAccessException(JResource.getMessage("XMLSAVE_RESTRICT") );
			writeXml();
		}
		else
			writeBinary();
	}


	private void writeBinary() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// The binary layout is the int Table.VERSION (the ModelObject VERSION constant), the table
		// count, then each table's own write output.
		objectOutput.writeInt( Table.VERSION );

		int cnt = tables.size();
		objectOutput.writeInt( cnt );
		for (int i = 0; i < cnt; i++)
		{
			Table table = (Table) tables.elementAt(i);
			table.write( objectOutput );
		}
		// Closing the ObjectOutputStream also closes the stream it wraps, so a caller's stream is
		// closed even when closeStream is false.
		objectOutput.close();
		if( closeStream )outputStream.close();
	}

	/**
	 * Derives the target name from the source suffix, reads all tables with ModelFileReader and
	 * writes them in the other format. For "model.odf" the target is "model" + ".odf.xml" =
	 * "model.odf.xml"; for a ".xml" source the base comes from Env.getXMLFileName and ".odf" is
	 * appended. Returns the target name, or null when the source held no tables, in which case no
	 * target file is created.
	 */
	public static String convertFile(String sourceFile) throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// lastIndexOf returns -1 when the name has no dot, and substring(0, -1) then throws
		// StringIndexOutOfBoundsException.
		String targetFile = sourceFile.substring(0, sourceFile.lastIndexOf(".")) ;
		boolean isXML = sourceFile.endsWith(".xml");
		String ext = "";
		if( isXML)
		{
			targetFile = Env.getXMLFileName(sourceFile, 7);
			ext = ".odf";
		}
		else if( sourceFile.endsWith(".odf") )
		{
			ext = ".odf.xml";
		}
		else
		{
			System.err.println( sourceFile + " is invalid fileName!");
		}
		targetFile = targetFile + ext;
		Vector tables = new ModelFileReader(sourceFile).readTables();
		if( tables.size() > 0)
		{
			ModelFileWriter writer = new ModelFileWriter(targetFile, tables);
			// An ".odf.xml" target takes the XML branch, so it is subject to the same ReportEnv
			// check.
			writer.writeTables();
			return targetFile;
		}
		return null;
	}

	private Vector tables;
	private ObjectOutputStream objectOutput;
	private java.io.OutputStream outputStream;
	/**
	 * Set to true only by the file-name constructor.
	 */
	private boolean closeStream = false;
	/**
	 * Stays null for writers built from a stream.
	 */
	private String fileName;
}
