/*
 * Extends the accessing path with a content class name and an optional collection handler name,
 * storing both after the base class data in binary and XML form. Each read mirrors its write: the
 * content class name is always present, defaulting to "java.util.Collection" when unset, while the
 * handler is guarded by a presence flag in the stream and by an optional attribute in XML.
 */
package com.mirevo.jdbc.model;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class RootAccessingPath extends AbstractAccessingPath
{
	public void write(java.io.ObjectOutput out) throws java.io.IOException
	{
		super.write(out);
		if( contentClassName==null)out.writeUTF("java.util.Collection");
		else out.writeUTF(contentClassName);
		// The flag tells read whether a handler string follows, since writeUTF cannot take null.
		boolean isNull = collectionHandler == null;
		out.writeBoolean( !isNull);
		if( !isNull)out.writeUTF(collectionHandler);
	}


	public Element getXMLNode(Document doc)
	{
		Element ele = doc.createElement("RootAccessPath");
	        writeXMLNode(ele, doc);
		return ele;
	}

	protected void writeXMLNode(Element ele, Document doc)
	{
		super.writeXMLNode(ele, doc);
		ele.setAttribute("ContentClassName",
			contentClassName == null? "java.util.Collection" : contentClassName );
		if( collectionHandler != null)
			ele.setAttribute("CollectionHandle", collectionHandler);
	}


	public void read(java.io.ObjectInput in, int version) throws java.io.IOException,
							       java.lang.ClassNotFoundException,
							       java.lang.InstantiationException,
							       java.lang.IllegalAccessException
	{
		// Values must be read in the order write emitted them: base fields, content class, flag,
		// then handler.
		super.read(in, version);
		contentClassName = in.readUTF();
		if( in.readBoolean())collectionHandler = in.readUTF();
	}

	public void setXMLNode(Element ele)
	{
		// requireElement throws XMLFormatException for any other tag, so this test never fails
		// when the method returns.
		if( Table.requireElement(ele, "RootAccessPath")  != null)
		{
			readXMLNode(ele);
		}
	}

	protected void readXMLNode(Element ele)
	{
		super.readXMLNode(ele);
		NamedNodeMap attr = ele.getAttributes();
	 	// ContentClassName is mandatory; getAttribute throws XMLFormatException when it is
	 	// missing.
	 	contentClassName = Table.getAttribute(attr, "ContentClassName");
	 	if( attr.getNamedItem("CollectionHandle") != null)
	 		collectionHandler = Table.getAttribute(attr, "CollectionHandle");
	}

	public void setContentName(String contentName)
	{
		this.contentClassName = contentName;
	}

	public String getContentName()
	{
		return contentClassName;
	}

	public void setCollectionHandler(String collectionHandler)
	{
		this.collectionHandler = collectionHandler;
	}

	public String getCollectionHandler()
	{
		return collectionHandler;
	}

	/**
	 * dup must be a RootAccessingPath or the casts throw ClassCastException; the two names are
	 * copied by reference.
	 */
	public void deepDup(AbstractAccessingPath dup)
	{
		super.deepDup(dup);
		((RootAccessingPath)dup).contentClassName = contentClassName;
		((RootAccessingPath)dup).collectionHandler = collectionHandler;
	}

	private String contentClassName, collectionHandler;
}
