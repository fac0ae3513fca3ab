package jet.dataengine.api.datasource.xml;

/**
 * The built-in simple types of XML Schema, by index. The index is what XsdToDsDataTypeMap and
 * DataValueCheck switch on: 0 to 21 follow jet.export.xml.XSTypes, then the gregorian, binary,
 * name and token types.
 */
public class XSDTypes
{
	/**
	 * The position in this table is the type's index. Inserting a name anywhere but at the end
	 * shifts the indexes that XsdToDsDataTypeMap and DataValueCheck switch on.
	 */
	private static final String[] TYPE_NAMES = {
		"boolean", "int", "short", "byte",
		"integer", "nonPositiveInteger", "negativeInteger", "nonNegativeInteger", "unsignedLong",
		"long", "unsignedInt", "unsignedShort", "unsignedByte", "positiveInteger",
		"float", "double", "decimal",
		"string",
		"date", "time", "dateTime",
		"hexBinary",
		"duration", "gYearMonth", "gYear", "gMonthDay", "gDay", "gMonth",
		"base64Binary",
		"QName", "NOTATION", "anySimpleType",
		"anyURI", "normalizedString", "token", "language", "NMTOKEN", "NMTOKENS", "Name", "NCName",
		"ID", "IDREF", "IDREFS", "ENTITY", "ENTITIES"
	};

	private XSDTypes()
	{
	}

	public static String[] getAllTypeNames()
	{
		// Returns a copy, so callers cannot reorder the table.
		return TYPE_NAMES.clone();
	}

	/**
	 * The index of a type name without namespace prefix; -1 for an unknown name.
	 */
	public static int getXSDIntTypeByStr(String name)
	{
		// The match is case-sensitive, and a prefixed name such as "xs:date" gives -1.
		if (name != null)
			for (int i = 0; i < TYPE_NAMES.length; i++)
				if (TYPE_NAMES[i].equals(name))
					return i;
		return -1;
	}

	public static boolean isValidType(String name)
	{
		return getXSDIntTypeByStr(name) != -1;
	}

	/**
	 * Date, time and dateTime values are read with a pattern.
	 */
	public static boolean isNeedPattern(String name)
	{
		int t = getXSDIntTypeByStr(name);
		// 18, 19 and 20 are the indexes of date, time and dateTime in TYPE_NAMES.
		return t == 18 || t == 19 || t == 20;
	}
}
