/*
 * Loads a Vector of Table objects from a model file or stream. The binary form is an object stream
 * holding a version int, a table count and then each table's data, with that version passed to
 * every Table.read. The XML form is parsed again from the file name, and every element named
 * Table.tag becomes one Table. The reader decides between the two forms from fileName.
 */
package com.mirevo.jdbc.model;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModelFileReader {

    private InputStream inputStream;

    private ObjectInputStream objectInput;
    /**
     * True only when this reader opened the file itself; only then are streams closed after
     * reading.
     */
    private boolean close = false;

    /**
     * Stays null for the stream constructor.
     */
    private String fileName;

    public ModelFileReader(String fn) throws IOException {
        this.fileName = fn;
        // For binary files the ObjectInputStream constructor reads the stream header at once, so
        // an empty or non-serialized file fails here with IOException.
        initStreams(new FileInputStream(fn), ModelFileWriter.isXMLFile(fn));
        close = true;
    }

    public ModelFileReader(InputStream stream) throws IOException {
        // A supplied stream is always wrapped for binary reading.
        initStreams(stream, false);
    }

    private void initStreams(InputStream stream, boolean isXML) throws IOException {
        inputStream = stream;
        if (!isXML)
            objectInput = new ObjectInputStream(stream);
    }

    public Vector readTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (!ModelFileWriter.isXMLFile(fileName)) {
            return readBinaryTables();
        } else {
            return readXmlTables();
        }
    }

    private Vector readXmlTables() throws IOException {
        // the document is parsed from the file name, so the opened stream is not needed
        if (close)
            inputStream.close();
        // getElementsByTagName finds Table elements at any depth, in document order.
        Document doc = XMLTools.getDocument(fileName);
        Vector tables = null;
        NodeList list = doc.getElementsByTagName(Table.tag);
        int size = list.getLength();
        // With no Table element the method returns null instead of an empty Vector.
        if (size > 0) {
            tables = new Vector(size);
            for (int i = 0; i < size; i++) {
                Table table = new Table();
                table.setXMLNode((Element) list.item(i));
                tables.addElement(table);
            }
        } else return tables;
        return tables;
    }

    private Vector readBinaryTables() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Version comes first, then the count that sizes the loop below.
        int version = objectInput.readInt(); // read version

        Vector tables;
        int size = objectInput.readInt();
        tables = new Vector(size);
        for (int i = 0; i < size; i++) {
            Table table = new Table();
            table.read(objectInput, version);
            tables.addElement(table);
        }

        // A stream supplied by the caller is left open.
        if (close) {
            objectInput.close();
            inputStream.close();
        }
        return tables;
    }
}
