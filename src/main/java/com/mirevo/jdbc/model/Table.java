/*
 * Models one mapped table: its name, a class name, an optional direct accessing path, any indirect
 * paths and an ordered list of columns, with binary and XML persistence through ModelObject. write
 * and read use the same field order, and the XML methods build or parse a Table element whose
 * children are the paths and columns. Columns are linked back to their table through addColumn and
 * removeColumn, which read and setXMLNode also use. Static helpers rebuild chains of path elements
 * and check element names and attributes, throwing XMLFormatException on a mismatch.
 */
package com.mirevo.jdbc.model;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Table implements ModelObject
{
	/**
	 * Layout: table name, class name, a presence flag plus the direct path, the indirect count
	 * plus each path, then the column count plus each column. writeUTF rejects null, so both names
	 * must be set.
	 */
	public void write(ObjectOutput out) throws java.io.IOException
	{
		boolean isNull;

		out.writeUTF( tableName );
		out.writeUTF( className );

		isNull = (directPath==null);
		out.writeBoolean( !isNull );
		if( !isNull )
			directPath.write( out );

		// A null indirects vector is saved as a count of 0, and read then leaves indirects unset.
		int cnt = (indirects == null) ? 0 : indirects.size();
		out.writeInt( cnt );
		if( cnt != 0 )
		{
			for(int i=0; i < indirects.size(); i++)
			{
				AbstractAccessingPath path = (AbstractAccessingPath)indirects.elementAt(i);
				path.write( out );
			}
		}

		int count = columns.size();
		out.writeInt( count );
		for ( int i=0; i< count; i++ )
		{
			Column col = (Column) columns.elementAt(i);
			col.write( out );
		}
	}

	/**
	 * Mirrors write field by field; the version is passed unchanged to each path and column.
	 */
	public void read(ObjectInput in, int version) throws java.io.IOException,
	                                               java.lang.ClassNotFoundException,
	                                               java.lang.InstantiationException,
						       java.lang.IllegalAccessException
	{
		tableName = in.readUTF();
		className = in.readUTF();
		boolean isNull = !in.readBoolean();
		if( !isNull )
		{
			directPath = new DirectAccessingPath();
			directPath.read( in, version );
		}
		int cnt = in.readInt();
		if( cnt!= 0 )
		{
			indirects = new Vector(cnt);
			for(int i=0; i < cnt; i++)
			{
				// Indirect entries are always restored as IndirectAccessingPath.
				IndirectAccessingPath path = new IndirectAccessingPath();
				path.read( in, version );
				indirects.addElement(path);
			}
		}

		cnt = in.readInt();
		// With a zero count the columns vector is left as it was, so a reused Table keeps its
		// earlier columns.
		if( cnt != 0 )
		{
			columns = new Vector(cnt);
			for(int i=0; i< cnt; i++)
			{
				Column col = newColumnForRead();
			 	col.read( in, version );
		 		addColumn(col);
			}
		}
	}

	/**
	 * A subclass can override this to supply its own Column type to both read and setXMLNode.
	 */
	protected Column newColumnForRead()
	{
		return new Column();
	}

	public void setTableName(String name) {
		this.tableName = name;
	}

	public String getTableName() {
		return this.tableName;
	}

	public void setClassName(String name) {
		this.className = name;
	}

	public String getClassName() {
		return this.className;
	}

	public void setDirectAccessingPath(DirectAccessingPath path) {
		this.directPath = path;
	}

	public DirectAccessingPath getDirectAccessingPath() {
		return this.directPath;
	}

	public void addIndirect(IndirectAccessingPath newIndirect) {
		// The vector is created on first use, so getIndirects returns null until an indirect path
		// is added or loaded.
		if( indirects == null)indirects = new Vector();
		indirects.addElement(newIndirect);
	}

	public Vector getIndirects()
	{
		return indirects;
	}

	public void addColumn(Column column)
	{
		columns.addElement(column);
		column.setParent(this);
	}

	public void removeColumn(Column column)
	{
		// removeElement matches by equals and removes only the first equal column.
		columns.removeElement(column);
		column.setParent(null);
	}

	public void removeColumnAt(int index)
	{
		// Goes through removeColumn so the parent link is cleared too; an index out of range
		// throws ArrayIndexOutOfBoundsException.
		removeColumn( (Column) columns.elementAt(index) );
	}

	public Vector getColumns() {
		return this.columns;
	}

	public Vector getTableParameters(){
		Vector params = new Vector();
		// Only the direct path fills the result; when indirect paths exist a message is printed
		// and they add nothing.
		if( directPath != null )
			directPath.getParameterDescs(params);
		int cnt = (indirects == null)? 0 : indirects.size();
		//need to build the parameter's
		if( cnt != 0)
		{
			System.out.println("Unsupported operation");
			for(int i=0; i< cnt; i++ )
			{
			}
		}
		return params;
	}

	public void setTableParameters(Vector params)
	{
		// The shallow clone gives the direct path its own Vector, so changes it makes to the list
		// do not reach the caller's vector; the elements are shared.
		Vector p = (Vector)params.clone();
		if( directPath != null )
			directPath.setParameters(p );
		int cnt = (indirects == null)? 0 : indirects.size();
		//need to build the parameter's
		if( cnt != 0)
		{
			System.out.println("Unsupported operation");
			for(int i=0; i< cnt; i++ )
			{
			}
		}
	}

	public Element getXMLNode(Document doc)
	{
		Element ele = doc.createElement(tag);
		ele.setAttribute("TableName", tableName);
		ele.setAttribute("ClassName", className);
		// Children follow the binary order: direct path, indirect paths, columns.
		if( directPath != null)
			ele.appendChild( directPath.getXMLNode(doc) );
		if( indirects != null)
		{
			for(int i=0; i< indirects.size(); i++)
			{
				ele.appendChild( ((IndirectAccessingPath) indirects.elementAt(i)).getXMLNode(doc) );
			}
		}

		for( int i=0; i< columns.size(); i++)
		{
			ele.appendChild( ((Column)columns.elementAt(i)).getXMLNode(doc) );
		}
		return ele;
	}

	public void setXMLNode(Element ele)
	{
		if( requireElement(ele, tag) != null)
		{
			NamedNodeMap attr = ele.getAttributes();
		 	tableName = getAttribute(attr, "TableName");
		 	className = getAttribute(attr, "ClassName");
		 	// getElementsByTagName searches all descendants, not only direct children, and the
		 	// first DirectAccessPath in document order is used.
		 	NodeList list = ele.getElementsByTagName("DirectAccessPath");
		 	if( list.getLength() > 0)
		 	{
		 		directPath = new DirectAccessingPath();
		 		directPath.setXMLNode((Element)list.item(0));
		 	}

			list = ele.getElementsByTagName("IndirectAccessPath");
			// Unlike read, indirects and columns are always replaced here, so after an XML load
			// indirects is never null.
			indirects = new Vector(list.getLength());
			for(int i=0; i< list.getLength(); i++)
			{
				IndirectAccessingPath path = new IndirectAccessingPath();
				path.setXMLNode( (Element)list.item(i));
				indirects.addElement( path );
			}

		 	list = ele.getElementsByTagName("Column");
			columns = new Vector(list.getLength());
		 	for(int i=0; i < list.getLength() ;i++)
		 	{
			 	Column col = newColumnForRead();
			 	col.setXMLNode( (Element) list.item(i) );
			 	// addColumn also sets each column's parent to this table, as in the binary read.
			 	addColumn(col);
		 	}
		}
	}

	/**
	 * Builds a chain of paths from the descendants of ele: it tries AbstractAccessPath, then
	 * RootAccessPath, DirectAccessPath and IndirectAccessPath, takes the first element of the
	 * first tag found, fills a path of the matching class and recurses into that element for the
	 * next link. A Direct element holding an Indirect element gives a DirectAccessingPath whose
	 * next path is an IndirectAccessingPath; recursion ends with null when no such tag remains.
	 */
	static AbstractAccessingPath getPath(Element ele){
		AbstractAccessingPath path = null;
		// Because the search covers all depths, the tag order decides: an AbstractAccessPath
		// anywhere below wins over a RootAccessPath nearer the top.
		NodeList list = ele.getElementsByTagName("AbstractAccessPath");
		if( list.getLength() > 0)
		{
			path = new AbstractAccessingPath();
		}
		else
		{
			list = ele.getElementsByTagName("RootAccessPath");
			if( list.getLength() > 0)
			{
				path = new RootAccessingPath();
			}
			else
			{
				list = ele.getElementsByTagName("DirectAccessPath");
				if( list.getLength() > 0)
				{
					path = new DirectAccessingPath();
				}
				else
				{
					list = ele.getElementsByTagName("IndirectAccessPath");
					if( list.getLength() > 0)
					{
						path = new IndirectAccessingPath();
					}
				}
			}
		}

		if( path != null)	// read next path node;
		{
			Element eleNextPath = (Element)list.item(0);
			path.setXMLNode(eleNextPath);
			AbstractAccessingPath nextPath = getPath(eleNextPath);
			if( nextPath != null)
				path.setNextPath(nextPath);
		}
		return path;

	}

	/**
	 * Returns ele unchanged when the tag matches and never returns null.
	 */
	static Element requireElement(Element ele, String name)
	{
		if( ele.getNodeName().equals(name))
			return ele;
		throw new XMLFormatException(name + " Element is expected!");
	}

	static String getAttribute(NamedNodeMap attr, String name)
	{
		return getOptionalAttribute(attr, name, false);
	}

	/**
	 * A missing attribute yields null when optional is true and XMLFormatException otherwise.
	 */
	static String getOptionalAttribute(NamedNodeMap attr, String name, boolean optional)
	{
		Node n = attr.getNamedItem(name) ;
		String v = null;
		if( n != null){ v = n.getNodeValue();}
		else
		{
			if(!optional)throw new XMLFormatException(name + " Attribute is Expected");
		}
	    	return v;
	}

	protected String tableName;
	protected String className;
	protected DirectAccessingPath directPath;
	protected Vector indirects;
	/**
	 * Starts empty so addColumn works on a new Table before any read.
	 */
	protected Vector columns = new Vector();
	/**
	 * Element name used by getXMLNode and checked by setXMLNode; it is public and non-final, so
	 * changing it alters both.
	 */
	public static String tag = "Table";
}
