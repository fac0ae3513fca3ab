/*
 * Holds the settings of one XML attribute in a data-source model and serves them through the
 * AttributeNode interface. Each setting lives in a Jet property object created against this object
 * under a quoted property name, and the getters and setters only read and write those objects.
 * Construction runs initDefaults, which sets edit flags on name, pattern and multiplicity, refills
 * the data type list with the XSD type names and picks starting values. The static name-to-index
 * map and the single "General" group describe the same nine property names, and the xpath is built
 * from the parent XMLElement's own xpath.
 */
package jet.universe.xml;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.util.HashVector;

/**
 * Each quoted name given to a property field below is the key used by setPropEditFlag,
 * propertyIndexes and the General group, so the three must agree.
 */
public class XMLAttribute extends JetObject implements AttributeNode {

	public JetString name = new JetString(this,"Name");
	/**
	 * initDefaults replaces this enumeration's entries with the XSD type names, so getType returns
	 * a type name and the stored value is that name's position in the list.
	 */
	public JetEnumeration type = new JetEnumeration(this,"DataType",31);
	public JetEnumeration patterntype = new JetEnumeration(this,"FormatPatternType",75);
	public JetString pattern = new JetString(this,"FormatPattern");
	public JetBoolean multiplicity = new JetBoolean(this,"IsMultiple",false);
	public JetBoolean array = new JetBoolean(this,"List",false);
	/**
	 * Set to InterNode.delims[0] during construction; getArrDelim returns the key of the current
	 * entry.
	 */
	public JetEnumeration arraydelimiter = new JetEnumeration(this,"ListDelimiter",66);
	/**
	 * DefaultValue and FixedValue are read back through getDefault and getFixed, which report
	 * blank text as null.
	 */
	public JetString def = new JetString(this,"DefaultValue");
	public JetString fix = new JetString(this,"FixedValue");

	public XMLAttribute(){
		initDefaults();
	}


	/**
	 * Calls this() first so the defaults exist before the name is set.
	 */
	public XMLAttribute(String name){
		this();

		setName(name);
	}

    /**
     * Resolves a property by its registered name, such as "FormatPattern", and changes only that
     * property's edit flag; a name that no property was registered under raises DSException
     * carrying the name.
     */
    public void setPropEditFlag(String name,int editflag) throws DSException
    {
        JetProperty prop = nameToProperty(name);

        if (prop!=null)
        {
            prop.setEditFlag(editflag);
        }else
        {
            throw new DSException(4119,new Object[]{name});
        }
    }

	private void initDefaults(){
		name.setEditFlag(0);
		pattern.setEditFlag(0);
		multiplicity.setEditFlag(0);

		// Every new attribute starts with the "Default" pattern type.
		patterntype.set("Default");

		// the keys of the data type are the XSD type names (which the model creators set and the
		// data engine reads), in place of the enumeration's own list
		this.type.removeAll();
		String[] str_types=XSDTypes.getAllTypeNames();
		for (int i=0;i<str_types.length;i++) {
			String type=str_types[i];
			// Each name is keyed to its index, e.g. names {a, b, c} get the values 0, 1 and 2;
			// removeAll runs first so no earlier entries remain.
			this.type.add(type, new Integer(i));
		}

		for (int i=0;i<InterNode.delims.length;i++) {

		}

		arraydelimiter.set(InterNode.delims[0]);
	}

	/**
	 * Registers the one listener on eight of the nine properties; Name is not among them, so
	 * renames are not reported through this call, and the listener is not kept for later use.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		type.addPropertyChangeListener(listener);
		pattern.addPropertyChangeListener(listener);
		patterntype.addPropertyChangeListener(listener);
		multiplicity.addPropertyChangeListener(listener);
		array.addPropertyChangeListener(listener);
		arraydelimiter.addPropertyChangeListener(listener);
		def.addPropertyChangeListener(listener);
		fix.addPropertyChangeListener(listener);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getName()
	 */
	public String getName() {
		return name.get();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getType()
	 */
	public String getType() {
		// Returns the key of the current entry, that is the XSD type name, not its Integer value.
		return type.getCurKey();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getPattern()
	 */
	public String getPattern() {
		return pattern.get();
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getPatternType()
	 */
	public String getPatternType() {
		return patterntype.getCurKey();
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getPatternIntType()
	 */
	public int getPatternIntType() {
		// Gives -1 when no pattern type is set, otherwise the Integer value of the current entry;
		// the cast assumes every value is an Integer.
		return patterntype.isNull()?-1:((Integer)patterntype.get()).intValue();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#isMulti()
	 */
	public boolean isMulti() {
		return multiplicity.get();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#isArray()
	 */
	public boolean isArray() {
		return array.get();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getArrDelim()
	 */
	public String getArrDelim() {
		return arraydelimiter.getCurKey();
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name.set(name);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setType(java.lang.String)
	 */
	public void setType(String typeStringName) {
		type.set(typeStringName);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setPattern(java.lang.String)
	 */
	public void setPattern(String pattern) {
		this.pattern.set(pattern);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setPatternType(java.lang.String)
	 */
	public void setPatternType(String patternType) {
		this.patterntype.set(patternType);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setMulti(boolean)
	 */
	public void setMulti(boolean multi) {
		this.multiplicity.set(multi);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setArray(boolean)
	 */
	public void setArray(boolean array) {
		this.array.set(array);
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#setArrDelim(java.lang.String)
	 */
	public void setArrDelim(String arrDelim) {
		this.arraydelimiter.set(arrDelim);
	}


	public void setDefault(String defStr) {
		def.set(defStr);
	}

	public String getDefault() {
		// Whitespace-only text counts as unset: null or "  " both yield null, while " 5 " is
		// returned untrimmed.
		return (!def.isNull() && def.get().trim().length()!=0)?def.get():null;
	}

	public void setFixed(String fixStr) {
		fix.set(fixStr);
	}

	public String getFixed() {
		return (!fix.isNull() && fix.get().trim().length()!=0)?fix.get():null;
	}


	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.AttributeNode#getParentElement()
	 */
	public ElementNode getParentElement() {
		// Assumes the container is an ElementNode; any other parent type fails the cast.
		return (ElementNode)getParent();
	}

	/**
	 * The xpath of the attribute: the parent element's xpath followed by
	 * "/@" and the attribute name.
	 * 
	 * @return String - the xpath expression
	 */
	public String getXPathExpression() {
		// Requires the parent to be an XMLElement; for a parent path "/order" and the name "id"
		// the result is "/order/@id".
		XMLElement parent = (XMLElement)getParentElement();
		return parent.getXPathExpression() + "/" + "@"+getName();
	}

	/**
	 * Get the string representation
	 * @return String
	 */
	public String toString() {
		// For an XMLLocalAttribute named id this gives "jet.universe.xml.XMLLocalAttribute ; id ;
		// ".
		return getClass().getName()+" ; "+getName()+" ; ";
	}
	

	public String getInstancePrefix() {
		return "XMLAttribute";
	}
	//*****************
	//Property Support
	//*****************

	// Property array
	private static final HashMap propertyIndexes = new HashMap(9);
	/**
	 * Both tables are static, built once and shared by every instance and subclass.
	 */
	private static final HashVector propGrpsDesc;
	// Initialize
	static {
		// Indexes 0 to 8 cover each of the nine property names once.
		propertyIndexes.put("ListDelimiter",new Integer(0));
		propertyIndexes.put("DataType",new Integer(1));
		propertyIndexes.put("Name",new Integer(2));
		propertyIndexes.put("IsMultiple",new Integer(3));
		propertyIndexes.put("FixedValue",new Integer(4));
		propertyIndexes.put("FormatPattern",new Integer(5));
		propertyIndexes.put("DefaultValue",new Integer(6));
		propertyIndexes.put("List",new Integer(7));
		propertyIndexes.put("FormatPatternType",new Integer(8));

		// Static vars for property groups
		propGrpsDesc = new HashVector(1);
		HashVector children = null;
		String grpName;
		Vector grp = null;

		// Group "General"
		grpName = "General";
		// The group lists the same nine names, in this order.
		grp = new Vector(9);
		grp.add("Name");
		grp.add("DataType");
		grp.add("FormatPatternType");
		grp.add("FormatPattern");
		grp.add("IsMultiple");
		grp.add("List");
		grp.add("ListDelimiter");
		grp.add("DefaultValue");
		grp.add("FixedValue");
		propGrpsDesc.put(grpName,grp);
	}
	/**
	 * Returns the shared static map itself, so a change made through it affects every
	 * XMLAttribute.
	 */
	public HashMap getIndecialMap() {
		return propertyIndexes;
	}
	public HashVector getPropGrpsDesc() {
		return propGrpsDesc;
	}
	/**
	 * Getter of property groups description
	 * 
	 * @return HashVector
	 */
	public HashVector getPropertyGroups() {
		// Turns an empty group set from the superclass into null.
		HashVector propertyGroups=super.getPropertyGroups();
		if (propertyGroups.size()==0){return null;}
		return propertyGroups;
	}

    	
}
