/*
 * Models a schema element declaration that can hold child elements, and builds that model from a
 * DOM node. createElemByNode reads the element's own attributes. It then either walks an inline
 * complexType, taking its derivation, its attributes and the first sequence, choice or all group,
 * whose element children become ref elements, nested XSElements or simple elements, or it reads an
 * inline simpleType or type attribute. addRefElement keeps ref elements unique by name, and
 * checkSequence can later turn a sequence into a choice.
 */
package jet.export.xml.xs;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XSElement extends XSComplexType {
	private boolean simpleContent = false;
	
	public XSElement(String name) {
		this(name, null, false);
	}
	
	public XSElement(String name, String type) {
		this(name, type, false);
	}
	
	public XSElement(String name, String type, String ns) {
		this(name, type, false);
		setNamespace(ns);
	}
	
	public XSElement(String name, String type, boolean isExternalType) {
		super(name, type, isExternalType);
		simpleElements = new Vector<>(3);
		refElements = new Vector<>(3);
	}
	
	public boolean addRefElement(String name, int maxOccur) {
		RefElement el = new RefElement(name, maxOccur);
		return addRef(el);
	}
	
	public boolean addRefElement(String name) {
		RefElement el = new RefElement(name);
		return addRef(el);
	}
	
	public RefElement getRefElement(String name) {
		return (RefElement) isIncluded(refElements, name);
	}
	
	/**
	 * Returns true in both cases; a name already present is merged into the stored entry through
	 * setOccur and the new object is dropped.
	 */
	private boolean addRef(RefElement el) {
    	RefElement e = (RefElement) isIncluded(refElements, el.name);
    	if (e == null) {
    		refElements.addElement(el);
    		return true;
    	}
    	else {
    		e.setOccur(el);
    		return true;
    	}		
	}
	
	/**
	 * Position of the first ref element with this name, or -1 when none matches; only refElements
	 * is searched, not the simple elements.
	 */
	private int indexOfRefElement(String name) {
		int idx = -1;
		for (int i=0; i<refElements.size() && idx==-1; i++) {
			RefElement e = (RefElement) refElements.elementAt(i);
			if (e.getName().equals(name))
				idx = i;
		}
		return idx;
	}
    
    protected void setChoice() {
    	isSequence = false;
    }

    public boolean isSequence() {
    	return isSequence;
    }
	
	//if the schema defines the sequence of the internal elements, then check it
    public void checkSequence(Vector idx) {
    	// Walks the given names in order and compares their positions in refElements. Example:
    	// refs [a, b, c] and names [a, c, b] give 0, 2, 1; since 1 < 2 the element switches to
    	// choice. A name that is not a ref element yields -1, so it flips the flag as soon as it
    	// follows a found name.
    	if (!isSequence)
    		return;
    	int preIdx = -1;
    	for (int i=0; i<idx.size(); i++) {
    		int curIdx = indexOfRefElement((String) idx.elementAt(i));
    		if (curIdx < preIdx) {//different sequence, choice
    			isSequence = false;
    			return;
    		}
    		preIdx = curIdx;
    	}
    }
    
	/**
	 * These three overrides make this class answer false or null whatever simpleElements holds.
	 */
	@Override
	public boolean addSimpleElement(XSSimpleElement element) {
		return false;
	}
	
	@Override
	public XSSimpleElement getSimpleElement(String name) {
		return null;
	}
	
	@Override
	public String getValue(String name) {
		return null;
	}
	
	public Element createElement(Document doc) {
		Element el = doc.createElement(getXSTag(SchemaSymbols.ELT_ELEMENT));
		return createContentElement(doc, el);
	}
    
    public static XSElement createElemByNode(Node node) {
    	return createElemByNode(node, DEFAULT_NAMESPACE);
    }
	
	public static XSElement createElemByNode(Node node, String ns) {
		XSElement el = null;
		
		String name = getAttValue(node, SchemaSymbols.ATT_NAME);
		int maxCount = 0;
		String attValue = getAttValue(node, SchemaSymbols.ATT_MAXOCCURS);
		if (name != null && name.length() > 0) {
			el = new XSElement(name, "", ns);
			// Kept as the raw attribute text, null when maxOccurs is absent.
			el.maxOccurs = attValue;
			attValue = getAttValue(node, SchemaSymbols.ATT_NILLABLE);
			if (attValue!= null && attValue.trim().length() > 0) {
				// Boolean(String) is true only for "true" in any letter case, so any other
				// non-blank text makes the element non-nillable.
				el.setNullable(new Boolean(attValue));
			}
			String def = getAttValue(node, SchemaSymbols.ATT_DEFAULT);
			String fixed = getAttValue(node, SchemaSymbols.ATT_FIXED);
			if (def != null) 
				el.setDefault(def);
			if (fixed != null) 
				el.setFixed(fixed);
			
			Node subNode = node;
			Node cur = node;
			subNode = XSObject.findNode(node.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE));
			if (subNode != null) {//complex type
				cur = subNode;
				Node base = null, complex = null, dertp = null;
				complex = XSObject.findNode(subNode.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_COMPLEXCONTENT));
				if (complex == null) {
					complex = XSObject.findNode(subNode.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_SIMPLECONTENT));
					if (complex != null) 
						el.setSimContDef(true);
				}
				if (complex != null) {
					dertp = XSObject.findNode(complex.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_EXTENSION));
					if (dertp == null) {
						dertp = XSObject.findNode(complex.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_RESTRICTION));
						// Set whenever no extension child is found, even if no restriction exists
						// either.
						el.setExtension(false);
					}
					subNode = dertp;
					if (dertp != null) {
						String strBase = getAttValue(dertp, SchemaSymbols.ATT_BASE);
						if (strBase != null)
							el.setType(strBase, !el.isXSTag(strBase));
						el.parseDerivation(dertp);
					}
				}
				//attributes of the derivation, or of the complex type itself
				Vector attNodes = XSObject.findNodes(subNode.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_ATTRIBUTE));
				maxCount = attNodes.size();
				if (maxCount > 0) {
					for (int i = 0; i < maxCount; i ++) {
						XSAttribute xa = XSAttribute.createAttrByNode((Node) attNodes.elementAt(i), ns);
						if (xa != null) {
							el.attributes.addElement(xa);
						}
					}
				}
				
				// Groups are looked up on the complexType node, not inside the derivation. A
				// sequence wins over a choice, and a choice over all; both choice and all leave
				// isSequence false, so either one marks the element as a choice.
				Node base2 = XSObject.findNode(cur.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_SEQUENCE));
				boolean isSequence = false;
				if (base2 != null) {
					isSequence = true;
				}
				else {
					base2 = XSObject.findNode(cur.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_CHOICE));
					if (base2 != null) {
						isSequence = false;
					}
				}
				if (base2 == null) {
					base2 = XSObject.findNode(cur.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_ALL));
				}
				
				if (base2 != null) {
					base = base2;
					if (!isSequence) {
						el.setChoice();
					}
					
					attNodes = XSObject.findNodes(base.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_ELEMENT));
					maxCount = attNodes.size();
					for (int i = 0; i < maxCount; i ++) {
						Node sub = (Node)attNodes.elementAt(i);		
						// A ref attribute makes a ref element; otherwise the child becomes a
						// nested XSElement when it has its own complexType, or a simple element.
						if (sub.getAttributes().getNamedItem(SchemaSymbols.ATT_REF) != null) {
							el.refElements.addElement(RefElement.createRefEleByNode(sub, ns));
						}
						else if (XSObject.findNode(sub.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_COMPLEXTYPE)) != null) {
							// a complex type written inline: the child keeps its own elements and attributes
							el.simpleElements.addElement(XSElement.createElemByNode(sub, ns));
						}
						else {
							el.simpleElements.addElement(XSSimpleElement.createSimpleByNode(sub, ns));
						}
					}
					return el;
				}
			}
			else {
				//simple type or no type, no internal elements
				Node simple = XSObject.findNode(node.getChildNodes(), el.getXSTag(SchemaSymbols.ELT_SIMPLETYPE));
				if (simple != null) {
					// A list type is tried first, then an enumeration; the chosen one only
					// supplies the type name.
					XSListSimpleType lver = XSListSimpleType.createListByNode(simple, ns);
					String listValue = null;
					boolean isList = lver != null;
					if (lver != null) {
						el.setListType(isList);
						listValue = lver.getType();
					}
					else {
						XSEnumSimpleType enumer = XSEnumSimpleType.createEnumByNode(simple, ns);
						if (enumer != null)
							listValue = enumer.getType();
					}
					
					// When createByNode yields a result, its pattern is kept and its type replaces
					// whatever the list or enumeration gave.
					XSSimpleType sst = XSSimpleType.createByNode(simple, ns);
					if (sst != null) {
						el.setPattern(sst.getPattern());
						listValue = sst.getType();
					}
					// The type set here is always marked as not external, whatever its prefix.
					el.setType(listValue, false);
				}
				else {//type attribute
					String bt = getAttValue(node, SchemaSymbols.ATT_TYPE);			
					if (bt != null) {
						// External when the type lacks this element's prefix, e.g. "tns:Address"
						// with prefix xs.
						el.setType(bt, !el.isXSTag(bt));
					}
				}
			}
		}
		return el;
	}

	public void setSimContDef(boolean b) { 
		simpleContent = b;
	}
	
	public boolean hasSimpleContent() {
		return simpleContent;
	}
	
	public Vector getRefElements() {
		return refElements;
	}

	public String toString() {
		String ret = super.toString();
		return ret;
	}
}
