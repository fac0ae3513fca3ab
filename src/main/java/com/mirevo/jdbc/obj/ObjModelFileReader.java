/*
 * Loads table definitions from a model file that holds either Java-serialized data or XML, chosen
 * by ModelFileWriter.isXMLFile. For binary input the constructor wraps the stream in an
 * ObjectInputStream, and readTables later picks the binary or XML path by the same file name
 * check. Each table starts as an empty TableDefination that fills itself from the stream or its
 * XML element.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.model.ModelFileWriter;
import com.mirevo.jdbc.model.Table;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ObjModelFileReader {
	private InputStream input;
	private ObjectInputStream objectInput;
	private boolean closeStream = false;
	private String fileName;

	public ObjModelFileReader(String fileName) throws IOException {
		this.fileName = fileName;
		initStream(new FileInputStream(fileName), ModelFileWriter.isXMLFile(fileName));
		closeStream = true;
		// XML is parsed later from the file name, so the opened stream is not needed and is closed
		// at once.
		if (objectInput == null) {
			input.close();
		}
	}

	/**
	 * Stream input is always read as binary; closeStream stays false, so the caller keeps
	 * ownership of the stream.
	 */
	public ObjModelFileReader(InputStream s) throws IOException {
		initStream(s, false);
	}

	private void initStream(InputStream s, boolean isXML) throws IOException {
		input = s;
		if (!isXML) {
			objectInput = new ObjectInputStream(s);
		}
	}

	public Vector readTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		if (!ModelFileWriter.isXMLFile(fileName)) {
			return readBinaryTables();
		} else {
			return readXmlTables();
		}
	}

	/**
	 * Returns null, not an empty Vector, when the document has no table elements.
	 */
	private Vector readXmlTables() throws IOException {
		Document doc =  XMLTools.getDocument(fileName);
		Vector tables = null;
		NodeList nodes = doc.getElementsByTagName(Table.tag);
		int size = nodes.getLength();
		if (size > 0) {
			tables = new Vector(size);
			TableDefination td;
			Element node;
			for (int i = 0; i < size; i++) {
				td =  new TableDefination("");
				node = (Element) nodes.item(i);
				td.setXMLNode(node);
				tables.addElement(td);
			}
		}
		return tables;
	}

	private Vector readBinaryTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Binary layout: a format version int, a table count int, then each table read with that
		// version.
		int version = objectInput.readInt();
		int size = objectInput.readInt();
		Vector tables = new Vector(size);
		TableDefination tb;
		for (int i = 0; i < size; i++) {
			tb = new TableDefination("");
			tb.read(objectInput, version);
			tables.addElement(tb);
		}
		if (closeStream) {
			objectInput.close();
			input.close();
		}
		return tables;
	}

	public static void main(String[] args) {
		try {
			String[] arguments = {"c:\\temp\\test.odf"};
			Vector v = new ObjModelFileReader(arguments[0]).readTables();
			Table[] tables = new Table[v.size()];
			for (int i = 0; i < v.size(); i++) {
				tables[i] = (Table) v.elementAt(i);
			}
			int i = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
