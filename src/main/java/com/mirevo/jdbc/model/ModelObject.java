/*
 * Contract for model objects that save and restore themselves in two forms: a binary
 * ObjectOutput/ObjectInput stream and a DOM element. read receives the version number read from
 * the stream header.
 */
package com.mirevo.jdbc.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ModelObject
{
	int PREVERSION = 0x10000;
	int VERSION = 0x10001;

	void write(java.io.ObjectOutput out) throws java.io.IOException;
	void read(java.io.ObjectInput in, int version) throws java.io.IOException,
	                                               java.lang.ClassNotFoundException,
	                                               java.lang.InstantiationException,
						       java.lang.IllegalAccessException;


	Element getXMLNode(Document doc);
	void setXMLNode(Element ele);
}
