package jet.textobj;

import java.util.Vector;

/**
 * A property of an ObjTmpl. The template lays out where its value sits in an Obj: the flag word
 * (flagIndex) and bit (bitShift) of its set marker, its slot in the value arrays (index; for a
 * flag prop the width of its value bits) and, for a flag prop, its slot in intValues.
 * Type codes: 1 boolean (ToggleProp), 2 flag (FlagProp), 4 int (ValueProp), 8 obj (ObjProp),
 * 16 chars (CharsProp).
 */
public class Prop {
	String propName;
	String description;
	int typeCode;
	int inspType;
	int updateControl;
	Object defaultValue = null;
	Vector listItems = null;

	/**
	 * Where the value sits in an Obj; these stay 0 until the template lays out its props.
	 */
	short flagIndex;
	byte bitShift;
	short index;
	short flagValueIndex;

	public Prop(String name, String description, int typeCode, int inspType, int updateControl) {
		this.propName = name;
		this.description = description;
		this.typeCode = typeCode;
		this.inspType = inspType;
		this.updateControl = updateControl;
	}

	public Prop(String name, String description, int typeCode, int inspType, int updateControl,
			Object defaultValue) {
		this(name, description, typeCode, inspType, updateControl);
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return propName;
	}

	public String getDescription() {
		return description;
	}

	/** The kind of editor the value is shown in (1000 number, 1001 list, 1002 font, 1003 colour...). */
	public int getInspType() {
		return inspType;
	}

	public int getUpdateControl() {
		return updateControl;
	}

	public boolean hasDefval() {
		// A null default means the prop has none.
		return defaultValue != null;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Vector getListItems() {
		return listItems;
	}

	/** The position of the string in the list of values, or -1. */
	int indexOfListItems(String item) {
		// A prop without a list, or a null string, gives -1.
		if (listItems == null || item == null)
			return -1;
		return listItems.indexOf(item);
	}

	/** The value a displayed string stands for, or -1 when the prop has no list of values. */
	public int getOrgValue(String stringValue) {
		// The stored value is the position in listItems, so reordering the list changes what
		// stored values mean.
		return indexOfListItems(stringValue);
	}

	public String toString() {
		return propName;
	}
}
