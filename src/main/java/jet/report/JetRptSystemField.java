package jet.report;

import java.util.HashMap;

import jet.controls.JetEnumeration;
import jet.naming.EnumerationConstant;

/**
 * A system (special) field: page number, date, time, current group name... Its type is an index
 * into EnumerationConstant.SYSTEM_FIELD_TYPE.
 */
public class JetRptSystemField extends JetRptField {
	public JetEnumeration fieldType;

	/**
	 * Holds the type while there is no editable property. fieldType stays null until setEditable.
	 */
	public int iNFieldType = 0;

	public JetRptSystemField() {
		super();
		setObjectType(260);
		style.setDefault(JRObjectTemplate.SPECIALFIELD_STL);
		if (style.getList() == null) {
			java.util.Vector v = new java.util.Vector();
			v.add(JRObjectTemplate.SPECIALFIELD_STL);
			style.setList(v);
		} else if (!style.getList().contains(JRObjectTemplate.SPECIALFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.SPECIALFIELD_STL, 0);
	}

	public String getInstancePrefix() {
		return "SpecialField";
	}

	/**
	 * Builds the property from the primitive value, so a type read in earlier is kept.
	 */
	public void setEditable() {
		super.setEditable();
		fieldType = new JetEnumeration(this, "FieldType");
		addChoices(fieldType, EnumerationConstant.SYSTEM_FIELD_TYPE);
		fieldType.set(new Integer(iNFieldType));
		fieldType.setCanChangeByOthers(false);
	}

	/**
	 * Copies the edited type back into the primitive field.
	 */
	public void toPrimitive(String propName) {
		if ("FieldType".equals(propName) && fieldType != null) {
			iNFieldType = fieldType.intValue();
			return;
		}
		super.toPrimitive(propName);
	}

	public void setInt(String name, int value, int unit) {
		if ("FieldType".equals(name))
			iNFieldType = value;
		else
			super.setInt(name, value, unit);
	}

	/**
	 * The property wins once it exists. Before that, the primitive is used.
	 */
	public int getFieldType() {
		return fieldType != null ? fieldType.intValue() : iNFieldType;
	}

	/**
	 * The result is not used. The type is the same for every result.
	 */
	public int getFieldType(jet.datastream.JRObjectResult res) {
		return getFieldType();
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap() {
		if (indecialMap != null)
			return indecialMap;
		HashMap map = new HashMap();
		HashMap parent = super.getIndecialMap();
		map.putAll(parent);
		// A single new entry, placed at the index after the parent's last.
		map.put("FieldType", new Integer(parent.size()));
		indecialMap = map;
		return indecialMap;
	}

	/**
	 * The name shown for a system field type.
	 */
	public static String getPresentationName(int type) throws JRUnSupportedSpecialTypeException {
		String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
		// An out-of-range type gives the report's own exception rather than an array index error.
		if (type < 0 || type >= names.length)
			throw new JRUnSupportedSpecialTypeException(String.valueOf(type));
		return names[type];
	}

	/**
	 * The system field type that a name stands for.
	 */
	public static int getFormatType(String name) throws JRUnSupportedSpecialTypeException {
		String[] names = EnumerationConstant.SYSTEM_FIELD_TYPE;
		// The match is exact and case sensitive. Null and unknown names both throw.
		if (name != null) {
			for (int i = 0; i < names.length; i++) {
				if (name.equals(names[i]))
					return i;
			}
		}
		throw new JRUnSupportedSpecialTypeException(name);
	}

	/**
	 * The column a system field of the type gives: named after the type, its value as text
	 * (the engine formats page numbers, dates and names into the text it shows).
	 */
	public static jet.connect.DbColDesc getColDescForType(int type) throws JRUnSupportedSpecialTypeException {
		// Invalid types throw here, before any column is made.
		String name = getPresentationName(type);
		return new jet.connect.DbColDesc(name, java.sql.Types.VARCHAR, 255, 0, 1, false);
	}
}
