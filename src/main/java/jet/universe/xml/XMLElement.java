/*
 * Represents an XML element in a data-source model: it carries the same format, list, default and
 * fixed settings as an attribute, plus Conflict and HasText flags, and it contains child elements
 * and attributes. add keeps three lists in step: children holds every child in position order,
 * while subElements and attributes hold the elements and the non-elements in the same relative
 * order. The listener given to addPropertyChangeListener is kept, passed on to each child added
 * later, and told of each addition as a "Children" change. getXPathExpression climbs parent
 * elements up to a MetadataContainerImpl, which decides whether the path is absolute.
 */
package jet.universe.xml;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.naming.EnumerationConstant;
import jet.universe.JetUResourceContainer;
import jet.util.HashVector;

public class XMLElement extends JetUResourceContainer implements ElementNode
{
	public JetEnumeration type = new JetEnumeration(this,"DataType",31);
	public JetEnumeration patterntype = new JetEnumeration(this,"FormatPatternType",75);
	public JetString pattern = new JetString(this,"FormatPattern");
	public JetBoolean multiplicity = new JetBoolean(this,"IsMultiple",false);
	public JetBoolean array = new JetBoolean(this,"List",false);
	public JetEnumeration arraydelimiter = new JetEnumeration(this,"ListDelimiter",66);
	public JetString def = new JetString(this,"DefaultValue");
	public JetString fix = new JetString(this,"FixedValue");
	/**
	 * Conflict is indexed among the properties but left out of the General group; HasText starts
	 * true and appears in neither table.
	 */
	public JetBoolean conflict = new JetBoolean(this,"Conflict",false);
	public JetBoolean hasSimContDef = new JetBoolean(this,"HasText",true);

	/**
	 * Typed views of children; only add fills them, and they must keep the same relative order as
	 * children.
	 */
	private ArrayList subElements = new ArrayList();
	private ArrayList attributes = new ArrayList();
	private NPKNode npkNode =new NPKNode();
	
	/**
	 * Created in the constructor after initialize has run, so initialize cannot use it.
	 */
	private Vector children;
	/**
	 * Holds only the most recent listener; a later call to addPropertyChangeListener replaces it
	 * here.
	 */
	private PropertyChangeListener propertyListener = null;

	public XMLElement(){
		initialize();

		children = new Vector();
	}

	/**
	 * Runs the default setup first, then applies each value through its setter, so blank type,
	 * pattern type and delimiter strings fall back to their defaults.
	 */
	public XMLElement(String name, String type, String pattern,
			String patternType, boolean multi, boolean array, String arrDelim,
			boolean conflict) {
		this();

		setName(name);
		setType(type);
		setPattern(pattern);
		setPatternType(patternType);
		setMulti(multi);
		setArray(array);
		setArrDelim(arrDelim);
		setConflict(conflict);
	}
	//***********************
	// Property Support
	//***********************

    public void setPropEditFlag(String name,int editflag) throws DSException
    {
        // Same lookup as for an attribute; an unknown property name raises DSException carrying
        // the name.
        JetProperty prop = nameToProperty(name);

        if (prop!=null)
        {
            prop.setEditFlag(editflag);
        }else
        {
            throw new DSException(4118,new Object[]{name});
        }
    }

	/**
	 * Package-visible so subclasses in this package can extend it; it runs from the no-argument
	 * constructor before children exists.
	 */
	void initialize(){
		name.setEditFlag(0);
		pattern.setEditFlag(0);
		conflict.setEditFlag(3);
		hasSimContDef.setEditFlag(3);

		patterntype.set("Default");

		// the keys of the data type are the XSD type names, as an attribute's
		type.removeAll();
		String[] str_types=XSDTypes.getAllTypeNames();
		for (int i=0;i<str_types.length;i++)
			type.add(str_types[i], new Integer(i));

		// New elements start with entry 17 of DATATYPE_STR_NAMES as their data type, the same
		// value setType uses for blank input.
		type.set(EnumerationConstant.DATATYPE_STR_NAMES[17]);

		remove("Description");


		for (int i=0;i<InterNode.delims.length;i++){}
		arraydelimiter.set(InterNode.delims[0]);
	}

	/**
	 * Unlike XMLAttribute, this also keeps the listener, so add can attach it to children added
	 * later and objectModified can report child changes.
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
		this.propertyListener = listener;
	}

	/**
	 * Tells the listener set by addPropertyChangeListener that the element's children changed.
	 */
	protected void objectModified() {
		if (propertyListener != null)
			propertyListener.propertyChange(new java.beans.PropertyChangeEvent(this, "Children", null, null));
	}

	public boolean isSimple(){
		// Builds both arrays just to test their lengths; an element with neither child elements
		// nor attributes counts as simple.
		return (getSubElements().length==0 && getAttributes().length==0);
	}

	/**
	 * Inserts object at index in children, or appends it when index is -1, after detaching it from
	 * any other parent. The edit flags of List, ListDelimiter, DefaultValue and FixedValue change
	 * on every call, even when object is null or already a child.
	 */
	public synchronized JetObject add(JetObject object, int index) {
		array.setEditFlag(0);
		arraydelimiter.setEditFlag(0);
		def.setEditFlag(0);
		fix.setEditFlag(0);

		if (object!=null) {
			JetContainable parent = object.getParent();
			boolean isE = (object instanceof XMLElement);

			if (parent!=null) {
				// An object already held here returns at once and keeps its current position,
				// whatever index was asked for.
				if (parent==this){return object;}
				else {
					// A former XMLElement parent also drops the object from its typed lists, so
					// they stay in step with its children.
					if (parent instanceof XMLElement) {
						((XMLElement)parent).subElements.remove(object);
						((XMLElement)parent).attributes.remove(object);
					}
					parent.remove(object);
				}
			}

			if (index==-1) {
				children.addElement(object);

				// Anything that is not an XMLElement goes into attributes.
				if (isE){subElements.add(object);}
				else {attributes.add(object);}
			} else {
				// The index applies to children; the typed list position is the number of
				// children of the same kind before it.
				children.insertElementAt(object,index);

				// E.g. children [E1, A1, E2] and a new element at index 2: children becomes [E1,
				// A1, new, E2], positions 0 and 1 hold one element, so pos is 1 and subElements
				// becomes [E1, new, E2].
				int pos = 0;
				for (int i=0;i<index;i++) {
					if ((children.elementAt(i) instanceof XMLElement)==isE) pos++;
				}

				if (isE){subElements.add(pos,object);}
				else {attributes.add(pos,object);}
			}

			// The child must be an InterNode when a listener is set, or the cast fails.
			if (propertyListener != null) {
				((InterNode)object).addPropertyChangeListener(propertyListener);
			}

			// The parent is set only after all three lists hold the object.
			object.setParent(this);

			// Reports the change as a "Children" event to the stored listener, if any.
			objectModified();
		}

		return object;
	}

	public Vector getChildren() {
		// Returns the live Vector, so changes made through it bypass subElements and attributes.
		return children;
	}

	// Add some special supports for Metadata
	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.ElementNode#getParentElement()
	 */
	public ElementNode getParentElement() {
		return (ElementNode)getParent();
	}

	/* (non-Javadoc)
	 * @see jet.dataengine.api.datasource.xml.ElementNode#getSubElements()
	 */
	public ElementNode[] getSubElements() {
		// Returns a new array on each call, with elements in their order among the children.
		return (ElementNode[])subElements.toArray(new ElementNode[0]);
	}

	public XMLElement getSubEltByName(String name){
		// Searches direct children only, in children order, returning the first element whose name
		// equals name, or null.
		for (int i=0;i<children.size();i++){
			Object obj=children.elementAt(i);
			if (obj instanceof XMLElement && ((XMLElement)obj).getName().equals(name)){
				return ((XMLElement)obj);
			}
		}
		return null;
	}

	public AttributeNode[] getAttributes(){
		return (AttributeNode[])attributes.toArray(new AttributeNode[0]);
	}



	/**
	 * Each element owns one NPKNode, created with it and never replaced here.
	 */
	public NPKNode getNPKNode(){return npkNode;}



	public void setConflict(boolean con){
		conflict.set(con);
	}

	public boolean isConflict(){
		return conflict.get();
	}

	public void setSimContDef(boolean hasSimContDef)
	{
		this.hasSimContDef.set(hasSimContDef);
	}

	public boolean hasSimContDef()
	{
		return hasSimContDef.get();
	}

	public boolean isReference(){
		// XMLRefElement overrides this to return true.
		return false;
	}

	public String getName() {
		return name.get();
	}

	public String getType() {
		return type.getCurKey();
	}

	public String getPattern() {
		return pattern.get();
	}

	public String getPatternType() {
		return patterntype.getCurKey();
	}

	public int getPatternIntType() {
		return patterntype.isNull()?-1:((Integer)patterntype.get()).intValue();
	}

	public boolean isMulti() {
		return multiplicity.get();
	}

	public boolean isArray() {
		return array.get();
	}

	public String getArrDelim() {
		return arraydelimiter.getCurKey();
	}

	public void setName(String name) {
		this.name.set(name);
	}

	public void setType(String typeStringName) {
		// Only non-null, whitespace-only input is replaced by the default type; null is passed to
		// set unchanged.
		if (typeStringName != null && typeStringName.trim().length() == 0) {
			typeStringName=EnumerationConstant.DATATYPE_STR_NAMES[17];
		}
		type.set(typeStringName);
	}

	public void setPattern(String pattern) {
		this.pattern.set(pattern);
	}

	public void setPatternType(String patternType) {
		if (patternType != null && patternType.trim().length() == 0) {
			// Blank input falls back to "Default", the value initialize sets.
			patternType="Default";
		}
		patterntype.set(patternType);
	}

	public void setMulti(boolean multi) {
		this.multiplicity.set(multi);
	}

	public void setArray(boolean array) {
		this.array.set(array);
	}

	public void setArrDelim(String arrDelim) {
		if (arrDelim != null && arrDelim.trim().length() == 0) {
			// Blank input falls back to the first delimiter, the initial value.
			arrDelim=InterNode.delims[0];
		}
		arraydelimiter.set(arrDelim);
	}

	public void setDefault(String defStr) {
		def.set(defStr);
	}

	public String getDefault() {
		return (!def.isNull() && def.get().trim().length()!=0)?def.get():null;
	}

	public void setFixed(String fixStr) {
		fix.set(fixStr);
	}

	public String getFixed() {
		return (!fix.isNull() && fix.get().trim().length()!=0)?fix.get():null;
	}

	/**
	 * Get the string representation
	 * @return String
	 */
	public String toString() {
		// Just the name, unlike XMLAttribute, which adds the class name.
		return getName();
	}

	/**
	 * Builds the xpath from the element names up to the metadata container;
	 * the outermost name decides between "/" and "//" as prefix.
	 */
	public String getXPathExpression() {
		// Example: an element item under order, whose parent is the container, gives the prefix
		// "order/item" with name left as "order"; if the container reports "order" absolute the
		// result is "/order/item", else "//order/item".
		String name=getName();
		String prefix=name;

		XMLElement current = this;
		ElementNode parent = current.getParentElement();

		// Every ancestor below the container must be an XMLElement, and the chain must reach a
		// MetadataContainerImpl, or a cast or a null parent stops the walk with an exception.
		while (!(parent instanceof MetadataContainerImpl)) {
			current = (XMLElement)parent;
			name = current.getName();
			prefix = name + "/" + prefix;
			parent = current.getParentElement();
		}

		MetadataContainerImpl mcontainer = (MetadataContainerImpl)parent;

		// name now holds the outermost element's name, which alone decides the prefix.
		boolean abs = mcontainer.isAbsolutePath(name);

        if (abs == true)
        {
			return "/" + prefix;
		} else {
			return "//" + prefix;
		}
	}

	public String getInstancePrefix() {
		return "XMLElement";
	}

    //*****************
    //Property Support
    //*****************

    // Property array
    private static final HashMap propertyIndexes = new HashMap(10);
    private static final HashVector propGrpsDesc;
    // Initialize
    static {
        // Ten properties, Conflict included, take indexes 0 to 9; the General group below lists
        // nine and omits Conflict.
        propertyIndexes.put("ListDelimiter",new Integer(0));
        propertyIndexes.put("DataType",new Integer(1));
        propertyIndexes.put("Name",new Integer(2));
        propertyIndexes.put("IsMultiple",new Integer(3));
        propertyIndexes.put("FixedValue",new Integer(4));
        propertyIndexes.put("Conflict",new Integer(5));
        propertyIndexes.put("FormatPattern",new Integer(6));
        propertyIndexes.put("DefaultValue",new Integer(7));
        propertyIndexes.put("List",new Integer(8));
        propertyIndexes.put("FormatPatternType",new Integer(9));

        // Static vars for property groups
		propGrpsDesc = new HashVector(1);
        HashVector children = null;
        String grpName;
        Vector grp = null;

        // Group "General"
		grpName = "General";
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
     * Like the group description, this is the shared static map, not a copy.
     */
    public HashMap getIndecialMap() {
        return propertyIndexes;
    }
    public HashVector getPropGrpsDesc() {
        return propGrpsDesc;
	}
}
