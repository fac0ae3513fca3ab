/*
 * Gives the schema classes the XML Schema element and attribute names, each taken as it stands
 * from the Xerces SchemaSymbols constants, so what the export writes and reads matches Xerces's
 * own spelling. RefElement, XSAttribute and XSComplexType pass ELT_ names through getXSTag to form
 * element tags, but set ATT_ names on elements as they stand.
 */
package jet.export.xml.xs;

/**
 * The XML Schema names the XML export reads and writes: those of Xerces.
 */
public class SchemaSymbols
{
	public static final String ATT_BASE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_BASE;
	public static final String ATT_DEFAULT = org.apache.xerces.impl.xs.SchemaSymbols.ATT_DEFAULT;
	public static final String ATT_FIXED = org.apache.xerces.impl.xs.SchemaSymbols.ATT_FIXED;
	public static final String ATT_ITEMTYPE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_ITEMTYPE;
	/**
	 * RefElement writes "unbounded" here or leaves it out for a single occurrence, and reading
	 * back turns "1" into null, so both forms mean one.
	 */
	public static final String ATT_MAXOCCURS = org.apache.xerces.impl.xs.SchemaSymbols.ATT_MAXOCCURS;
	public static final String ATT_MEMBERTYPES = org.apache.xerces.impl.xs.SchemaSymbols.ATT_MEMBERTYPES;
	public static final String ATT_NAME = org.apache.xerces.impl.xs.SchemaSymbols.ATT_NAME;
	/**
	 * XSComplexType writes "false" here only when the element is not nullable, and otherwise
	 * leaves it out.
	 */
	public static final String ATT_NILLABLE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_NILLABLE;
	/**
	 * XSComplexType.parseDerivation treats an element node with this attribute as a RefElement,
	 * and any other element node as a named child.
	 */
	public static final String ATT_REF = org.apache.xerces.impl.xs.SchemaSymbols.ATT_REF;
	public static final String ATT_TYPE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_TYPE;
	public static final String ATT_VALUE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_VALUE;
	public static final String ATT_VERSION = org.apache.xerces.impl.xs.SchemaSymbols.ATT_VERSION;
	public static final String ELT_ALL = org.apache.xerces.impl.xs.SchemaSymbols.ELT_ALL;
	public static final String ELT_ATTRIBUTE = org.apache.xerces.impl.xs.SchemaSymbols.ELT_ATTRIBUTE;
	public static final String ELT_CHOICE = org.apache.xerces.impl.xs.SchemaSymbols.ELT_CHOICE;
	public static final String ELT_COMPLEXCONTENT = org.apache.xerces.impl.xs.SchemaSymbols.ELT_COMPLEXCONTENT;
	public static final String ELT_COMPLEXTYPE = org.apache.xerces.impl.xs.SchemaSymbols.ELT_COMPLEXTYPE;
	public static final String ELT_ELEMENT = org.apache.xerces.impl.xs.SchemaSymbols.ELT_ELEMENT;
	public static final String ELT_ENUMERATION = org.apache.xerces.impl.xs.SchemaSymbols.ELT_ENUMERATION;
	public static final String ELT_EXTENSION = org.apache.xerces.impl.xs.SchemaSymbols.ELT_EXTENSION;
	public static final String ELT_LIST = org.apache.xerces.impl.xs.SchemaSymbols.ELT_LIST;
	public static final String ELT_PATTERN = org.apache.xerces.impl.xs.SchemaSymbols.ELT_PATTERN;
	public static final String ELT_RESTRICTION = org.apache.xerces.impl.xs.SchemaSymbols.ELT_RESTRICTION;
	/**
	 * parseDerivation looks for sequence, then choice, then all; only choice clears isSequence, so
	 * an all group is written back as a sequence.
	 */
	public static final String ELT_SEQUENCE = org.apache.xerces.impl.xs.SchemaSymbols.ELT_SEQUENCE;
	public static final String ELT_SIMPLECONTENT = org.apache.xerces.impl.xs.SchemaSymbols.ELT_SIMPLECONTENT;
	public static final String ELT_SIMPLETYPE = org.apache.xerces.impl.xs.SchemaSymbols.ELT_SIMPLETYPE;
	public static final String ELT_UNION = org.apache.xerces.impl.xs.SchemaSymbols.ELT_UNION;
	public static final String URI_XSI = org.apache.xerces.impl.xs.SchemaSymbols.URI_XSI;
	public static final String XSI_NONAMESPACESCHEMALOCATION = org.apache.xerces.impl.xs.SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION;
	/**
	 * Written as "0" wherever maxOccurs is set, both on a RefElement and on a choice group.
	 */
	public static final String ATT_MINOCCURS = org.apache.xerces.impl.xs.SchemaSymbols.ATT_MINOCCURS;
	/**
	 * XSAttribute writes only "required", but on reading it also notes "prohibited".
	 */
	public static final String ATT_USE = org.apache.xerces.impl.xs.SchemaSymbols.ATT_USE;
	public static final String ELT_NOTATION = org.apache.xerces.impl.xs.SchemaSymbols.ELT_NOTATION;
	public static final String ATT_PUBLIC = org.apache.xerces.impl.xs.SchemaSymbols.ATT_PUBLIC;
	public static final String URI_SCHEMAFORSCHEMA = org.apache.xerces.impl.xs.SchemaSymbols.URI_SCHEMAFORSCHEMA;
}
