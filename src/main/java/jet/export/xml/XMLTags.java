/*
 * Maps property names to XML tag names and builds DOM elements and attributes for an export, using
 * an XSSerializer schema to decide what may be written. getTag resolves each name once and caches
 * the result; a tag starting with "@" stands for an attribute rather than an element. setSchema,
 * and setDocument for the element builders, must be called first, because the creation paths call
 * the serializer and document without null checks. Names that no resource entry maps are collected
 * in vTag.
 */
package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class XMLTags
{
	private static String typeAttribute = "Type";
	Vector registeredNames;
	public Vector vTag;

	static Vector pending = new Vector( 1 );
    Document document;
    private Document ownerDocument;

    static final String defaultNotation = XSSerializer.DEFAULT_NOTATION;
    XSSerializer serializer;
    static String namespacePrefix = "xsi".intern();

	private Hashtable textCache;
	
	void setDocument(Document doc) {
		document = doc;
	}

	public final String getTag( String name, boolean isForCreate )
	{
		String tagName = null;
		// A cached tag is returned before any lookup, so later changes to registeredNames do not
		// affect a name already resolved.
		Object obj = textCache.get(name);
		if( obj != null )
		{
			return (String)obj;
		}
		// With tag mapping off, the name is returned unchanged and nothing is cached, because
		// tagName is still null at this point.
		if (serializer != null) {
			if (!serializer.useTagMapping()) {
				if (tagName != null) {
					textCache.put(name, tagName);
				}
				return name;
			}
		}

		// Registered names skip the resource lookup and use their own text, made into a valid XML
		// name when needed.
		if( registeredNames.contains( name ) ) 
		{
			if (CharTools.isValidName(name) )
				tagName = name;
			else
				tagName = CharTools.getValidName(name);
		}
		else
		{
			tagName = JResource.getXMLTag( name );
			if( tagName != null ) 
			{
				tagName = tagName.trim();
			}
		}
		// A name with no usable mapping is recorded once in vTag, unless the resource holds a
		// "?"-prefixed entry for it.
		if( tagName == null || tagName.length() == 0 )
		{
			if( JResource.getXMLTag("?" + name ) == null && !vTag.contains( name ) )
			{
				vTag.addElement( name );
			}
		}

		if (tagName == null) {
			if (CharTools.isValidName(name))
				tagName = name;
			else {
				tagName = CharTools.getValidName(name);
			}
		}

		if (tagName != null) {
			textCache.put(name, tagName);
		}

		return tagName;
	}

	private String getRequiredTag( String name )
	{
		return getTag( name, true );
	}
	private void setAttributeValue( Element parent, String attributeName, String value )
	{
		parent.setAttribute( attributeName, value );
	}

	/**
	 * Returns null when type is null, so a null value never produces an attribute.
	 */
	private  String appendTag(String baseTagName, String type)
	{
		String tagName = getRequiredTag(baseTagName);
		if (tagName != null && type != null) {
			tagName = XMLTags.trimHeader(tagName);
		} else {
			tagName = null;
		}
		return tagName;
	}

	void addAttribute(Element parent, String attName, String type, String defaultType)
	{
		addAttributeWithOptions(parent, attName, type, defaultType, false);	
	}

	/**
	 * In new-schema mode the attribute is registered, and it is set on the element only when
	 * registration returns false. In old mode it is set only if the schema defines it and the
	 * value is required or differs from its default; for example, default "0" with value "0"
	 * writes nothing.
	 */
	void addAttributeWithOptions( Element parent, String attName, String type, String defaultType, boolean required)
	{
		if (parent == null) {
			return;
		}
		String attTag = appendTag(attName, type);
		if (attTag != null)
		{
			XSAttribute attr;
			if (required)
			{
				attr = new XSAttribute(attTag, defaultType);
				attr.setRequired(required);
			}
			else
			{
				attr = new XSAttribute( attTag, defaultType, type);
			}
			if (!serializer.isNewXS())
			{
				attr = serializer.getAttribute(parent, attTag);
			}
			if (serializer.isNewXS() && !serializer.registerAttribute(parent, attr))
			{
				setAttributeValue( parent, attTag, type );
			}
			else if (!serializer.isNewXS())
			{
				if ( attr != null && (required || !sameValue(attr.getDefault(), type))) 
					setAttributeValue( parent, attTag, type );
			}
		}
	}

	
	/**
	 * Two nulls count as equal, and one null counts as different.
	 */
	private static boolean sameValue( String value1, String value2 )
	{
		if( value1 == null && value2 == null )
			return true;
		if( value1 == null || value2 == null )
			return false;
		return value1.equals( value2 );
	}

	public static String trimHeader(String value) 
	{
		if (value.startsWith("@")) 
			return value.substring(1);
		return value;
	}

	public boolean isAttStartTag(String tag) {
		return tag.startsWith("@");
	}

	/**
	 * In new-schema mode the element name is registered with the serializer before the element is
	 * appended with position registration.
	 */
	Element createChildElement(Element parent, String name, String value, boolean isForCreate, String isMultiInDef) 
	{
		Document document = this.document;
		Element element = createElementNode(document, parent, name, value, isForCreate);
		if (serializer.isNewXS() && element != null) {
		 serializer.registerElement(element.getTagName(), isMultiInDef);
		}
		if (element != null && parent != null) {
			appendChildElement(parent, element, serializer.isNewXS());
		}
		return element;	
	}


	private Element createElementNode(Document document, Element parent, String name, String value, boolean isForCreate)
	{
		return createElementInternal(document, name, value, isForCreate, parent);
	}

	private Element createElementInternal(Document document, String name, String value, boolean isForCreate, Element parent)
	{
		Element element = null;
		String tag;
		if( value == null ) value = "";

		Object tagName = null;
		if( value != null || !isForCreate ) 
		{
			tag = getTag( name, isForCreate );
			if( tag != null ) 
			{
				if( tag.startsWith( "@" ) ) 
				{
					tag = XMLTags.trimHeader(tag);
				}
				// In old-schema mode an element is built only when the schema lists that tag as a
				// child of parent; otherwise null is returned.
				if (!serializer.isNewXS()) {
					tagName = serializer.findChild(parent, tag);
					if (tagName == null) {
						// no element is created for a tag the schema does not define
						if (!serializer.isNewXS() && !serializer.getNotation().equalsIgnoreCase(ExportToXML.notationName)
									&& serializer.findChild(parent, tag) == null) {
						}
					} else {
						element = document.createElement( tag );
						// An empty value gives an element with no text node.
						if( value != null && value.length() > 0 ) 
						{
							element.appendChild( document.createTextNode( value ) );
						}
					}
				} else {
					element = document.createElement( tag );
					if( value != null && value.length() > 0 ) 
					{
						element.appendChild( document.createTextNode( value ) );
					}
					
				}
			}
		}
		return element;
	}

	Element addChildElement( String name, String data, Element parent )
	{
		return addChildNode( document, name, data, true, parent );
	}


	/**
	 * An "@" tag writes value as an attribute of parent and returns null; any other tag creates a
	 * child element, appended without registering its position.
	 */
	private Element addChildNode( Document document, String name, String value, boolean isForCreate, Element parent ) 
	{
		Element element = null;
		String isStartTag;
		isStartTag = getTag( name, isForCreate );
		if( isStartTag != null ) 
		{
			if( isStartTag.startsWith( "@" ) ) 
			{
				String tag = XMLTags.trimHeader(isStartTag);
				setAttributeValue( parent, tag, value );
			}			
			else
			{
				Element lastChildElement = createElementInternal(document, name, value, isForCreate, parent);
				if (lastChildElement != null) {
					element = lastChildElement;
					appendChildElement(parent, lastChildElement, false);
				}
			}
		}
		return element;
	}
	
	String getValue( String name )
	{
		return getTag( name, false );
	}

	/**
	 * A duplicate is ignored; registered names bypass resource mapping in getTag.
	 */
	void registerName( String name )
	{
		if( !registeredNames.contains( name ) )
		{
			registeredNames.addElement( name );
		}
	}

	public XMLTags() {
		registeredNames = new Vector( 6 );
		vTag = new Vector( 6 );
		document = null;
		ownerDocument = null;
		serializer = null;
		textCache = new Hashtable();
	}
    
	/**
	 * Zero or negative times give null; other times are formatted as yyyy-MM-dd in the default
	 * time zone.
	 */
	static String formatDate( long millSeconds )
	{
		String value = null;
		if( millSeconds > 0 )
		{
			value = (new SimpleDateFormat("yyyy-MM-dd")).format(new Date(millSeconds));
		}
		return value;
	}

	/**
	 * getRGB includes alpha, so opaque red gives "ffff0000"; a null color gives "".
	 */
	static String formatColor( Color color )
	{
		if( color != null )
		{
			return Integer.toHexString( color.getRGB() );
		}
		return "";
	}
	public void setSchema( XSSerializer serializer)
	{
		this.serializer = serializer;
	}

	/**
	 * In old-schema mode the child is appended only if the schema defines it under parent; the
	 * position is recorded only when regPos is set and new-schema mode is on.
	 */
	void appendChildElement( Element parent, Element newChild, boolean regPos )
	{
		if( newChild != null )
		{	
			if (serializer.isNewXS() || 
									( !serializer.isNewXS() && serializer.findChild(parent, newChild.getNodeName()) != null) ) {
				parent.appendChild( newChild );
			}
			if( regPos && serializer.isNewXS())
			{
				serializer.registerPosition( parent, newChild );
			} 
		}
	}

	private static JRLogger logger = JRLogger.getLogger( XMLTags.class.getName() );

}
