/*
 * Holds a CSS declaration block as an ordered Vector of properties, each looked up by
 * case-insensitive name with the first match used. Text goes in through the parser, which fills
 * this object, and comes out through getCssText. setProperty changes only properties already
 * present, while addProperty and the append methods used by rule merging insert or replace whole
 * property objects, honouring importance unless told to ignore it.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSProperty;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

/**
 * @hidden
 *
 */
public class JCSSStyleDeclarationImpl implements JCSSStyleDeclaration , Cloneable
{
	private static final long serialVersionUID = 1048832L;
    
	/**
	 * Set through JLitConvertKit.cvCSSRule both in the constructor and in setParentRule; the
	 * no-argument constructor leaves it null.
	 */
	private CSSRule parentRule;
	private Vector properties = new Vector();

	public JCSSStyleDeclarationImpl(CSSRule parentRule) {
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	public JCSSStyleDeclarationImpl() { }
    
	public String getCssText() {
		StringBuffer cssText = new StringBuffer();
		// Properties are joined with "; " and no trailing separator, so two properties give {a;
		// b}, with a and b being each property's toString, and an empty list gives {}.
		cssText.append("{");
		for(int i=0;i<properties.size();i++) {
			JCSSProperty property = (JCSSProperty)properties.elementAt(i);
			if(property!=null) cssText.append(property.toString());
			if(i<properties.size()-1) cssText.append("; ");
		}
		cssText.append("}");
		return cssText.toString();
	}

	public void setCssText(String _text) throws DOMException {
		try {
			InputSource _is =new InputSource(new StringReader(_text));
			JCSSDOMParser parser = JCSSDOMParser.newInstance();
			// The old properties are cleared before parsing, so when parsing fails they are not
			// restored.
			properties.removeAllElements();
			parser.parseStyleDeclaration(this,_is);
		} catch(Exception e) {
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public String getPropertyValue(String propertyName) {
		JCSSProperty property = findProperty(propertyName);
		// A missing property gives an empty string here, while getPropertyCSSValue returns null
		// for it.
		String value = "";
		if(property!=null) value = property.getValue().toString();
		return value;
	}

	public CSSValue getPropertyCSSValue(String propertyName) {
		JCSSProperty property = findProperty(propertyName);
		CSSValue cssValue = null;
		if(property!=null) cssValue = property.getValue();
		return cssValue;
	}

	public String removeProperty(String propertyName) throws DOMException {
		String value = "";
		for(int i=0;i<properties.size();i++) {
			JCSSProperty property = (JCSSProperty)properties.elementAt(i);
			// Only the first name match, ignoring case, is removed; the empty string is returned
			// when none matches.
			if(property.getName().equalsIgnoreCase(propertyName) ) {
				properties.removeElementAt(i);
				value = property.getValue().toString();
				break;
			}
		}
		return value;
	}

	public String getPropertyPriority(String propertyName) {
		String priority = "";
		JCSSProperty property = findProperty(propertyName);
		if(property != null) {
			// Important properties report the literal text "! important"; others, and missing
			// properties, report the empty string.
			priority = property.isImportant() ? "! important" : "";
		}
		return priority;
	}

	public void setProperty(String propertyName, String value,
		String propertyPriority) throws DOMException {
			try {
				InputSource _is =new InputSource(new StringReader(value));
				JCSSDOMParser parser = JCSSDOMParser.newInstance();
				// The value is parsed before the lookup, so an unparsable value fails even for a
				// missing property; a null priority means not important.
				CSSValue cssValue = parser.parsePropertyValue(_is);
				JCSSProperty property = findProperty(propertyName);
				boolean important = false;
				if(propertyPriority!=null) {
					_is =new InputSource(new StringReader(propertyPriority));
					important = parser.parsePriority(_is);
				}

				if (property == null) {//##NOT FOUND
					throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR,
						org.w3c.dom.DOMException.INVALID_MODIFICATION_ERR,
						"can not find property to do set");
				}

				property.setValue(cssValue);
				property.setImportant(important);
			} catch(Exception e) {
				throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
			}
	}

	/**
	 * Same as the string-priority overload but takes the flag directly; it too only updates an
	 * existing property and never adds one.
	 */
	public void setProperty(String propertyName, String value, boolean important) throws DOMException {
		try {
			InputSource _is =new InputSource(new StringReader(value));
			JCSSDOMParser parser = JCSSDOMParser.newInstance();
			CSSValue cssValue = parser.parsePropertyValue(_is);
			JCSSProperty property = findProperty(propertyName);
			if (property == null) {
				throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR,
				org.w3c.dom.DOMException.INVALID_MODIFICATION_ERR,
				"can not find property to do set");
			} else {
				property.setValue(cssValue);
				property.setImportant(important);
			}
		} catch(Exception e) {
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public int getLength() {
		return properties.size();
	}

	public String item(int index) {
		String value = "";
		// elementAt throws for an index outside 0..size-1; a null slot yields the empty string.
		JCSSProperty property = (JCSSProperty)properties.elementAt(index);
		if(property!=null) value = property.getName();
		return value;
	}

	public CSSRule getParentRule() {
		return parentRule;
	}
    
	private JCSSProperty findProperty(String name) {
		for(int i=0;i<properties.size();i++) {
			JCSSProperty property = (JCSSProperty)properties.elementAt(i);
			if(property.getName().equalsIgnoreCase(name) ){
				return property;
			}
		}
		return null;
	}

	public CSSStyleDeclaration duplate() {
		// Each property is copied through its own duplate, and the copy keeps the same parentRule.
		JCSSStyleDeclarationImpl declaration = new JCSSStyleDeclarationImpl(parentRule);
		for( int i = 0; i < this.getLength() ; i++ ) {
			declaration.properties.add(((JCSSProperty)this.properties.elementAt(i)).duplate());
		}
		return declaration;
	}

	public String toString() {
		return this.getCssText();
	}

	/**
	 * @hidden
	 */
	public void setParentRule(CSSRule parentRule) {
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	/**
	 * @hidden
	 */
	public void appendDeclarations(CSSStyleDeclaration style) {
		style = JLitConvertKit.cvCSSStyleDeclaration(style);
		// The argument is cast to this class, so after conversion it must be a
		// JCSSStyleDeclarationImpl.
		Vector pArray = ((JCSSStyleDeclarationImpl)style).properties;
		for (int i=0;i<pArray.size();i++) {
			addProperty((JCSSProperty)pArray.get(i));
		}
	}

	/**
	 * @hidden
	 */
	public void addProperty(JCSSProperty property) {
		JCSSProperty p = findProperty(property.getName());
		if (p == null) {
			// The incoming object itself is stored, so it is shared with the declaration it came
			// from.
			this.properties.add(property);
		} else {
			// A new value replaces the old one unless the old one is important and the new one is
			// not, and a replacement moves to the end: with color !important present, an incoming
			// plain color is dropped while an incoming color !important replaces it.
			if (!p.isImportant() || property.isImportant()) {
				this.properties.remove(p); this.properties.add(property);
			}
		}
	}

	/**
	 * @hidden
	 */
	public Hashtable getElements() {
		Hashtable minus_list = new Hashtable(getLength());
		for (int i=0;i<getLength();i++) {
			JCSSProperty property = (JCSSProperty)properties.elementAt(i);
			// Keys are the names as stored, so table lookups are case-sensitive unlike
			// findProperty, and a later property with the same exact name overwrites an earlier
			// one.
			minus_list.put(property.getName(),property);
		}
		return minus_list;
	} 

	protected void appendDeclarationsIngoreImportant(CSSStyleDeclaration style) {
		Vector pArray = ((JCSSStyleDeclarationImpl)style).properties;
		for (int i=0;i<pArray.size();i++) {
			JCSSProperty property = (JCSSProperty)pArray.get(i);
			JCSSProperty p = findProperty(property.getName());
			// Every match is replaced and moved to the end regardless of importance; the argument
			// is cast without conversion, so it must already be this class.
			if (p == null) this.properties.add(property);
			else {
				this.properties.remove(p); this.properties.add(property);
			}
		}
	}
}
