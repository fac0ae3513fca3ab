package jet.css;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptObject;

import com.mirevo.dom.css.JCSSStyleRule;

import org.w3c.css.sac.AttributeCondition;
import org.w3c.css.sac.CombinatorCondition;
import org.w3c.css.sac.Condition;
import org.w3c.css.sac.ConditionalSelector;
import org.w3c.css.sac.DescendantSelector;
import org.w3c.css.sac.ElementSelector;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.css.sac.SiblingSelector;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Applies a style sheet to report objects. A declaration "name: value" sets the object's property
 * of that name (by its unit value). Selectors match objects as elements:
 * <UL>
 * <LI>an element name is the object's type: the prefix of its instance names (Label for a label),
 * or its class name with or without the "JetRpt" prefix (case ignored); "*" any object;</LI>
 * <LI>".c" an object whose "class" property holds c, "#i" one whose "id" property or instance
 * name is i, "[p]" and "[p=v]" one whose property p is set (to v);</LI>
 * <LI>"a b" b inside a, "a &gt; b" b a child of a, "a + b" b right after a among the children.</LI>
 * </UL>
 * Rules apply in the order of the sheet, the more specific over the less (ids, classes and
 * properties, names); !important declarations over all others.
 */
public class CSSHandler {
	/**
	 * May be null, and then no rules are collected.
	 */
	CSSStyleSheet sheet;
	/** the style rules: StyleEntry */
	Vector entries = new Vector();
	/** objects take no rules through ancestors above this one */
	private JetObject top = null;

	public CSSHandler(CSSStyleSheet sheet) {
		this.sheet = sheet;
		// A null sheet gives a handler whose rules match nothing.
		if (sheet != null)
			collect(sheet.getCssRules());
	}

	/**
	 * The handler of a style: "name&lt;CSS&gt;", or a .css file (in the style folder when the path
	 * is not absolute).
	 */
	public CSSHandler(String style) throws JCSSException {
		this(load(style));
	}

	private static CSSStyleSheet load(String style) throws JCSSException {
		// A null style fails with the same error as one that is not found.
		if (style == null)
			throw new JCSSException(210501, new String[] { style }, null);
		String path;
		String lower = style.toLowerCase();
		// Names ending in "<CSS>" or "*", case ignored, are resolved by CssStyleSheetManager
		// rather than as file paths.
		if (lower.endsWith("<css>") || lower.endsWith("*"))
			path = CssStyleSheetManager.getSuportStyleFullPath(style);
		else {
			File f = new File(style);
			// A relative path keeps only its file name, taken in the style folder: "sub/blue"
			// becomes Env.stylePath + "blue.css". stylePath is joined with no separator, so it
			// must end with one.
			path = f.isAbsolute() || Env.stylePath == null ? style : Env.stylePath + f.getName();
			// The extension is added only when missing, case ignored: "blue" becomes "blue.css",
			// "Blue.CSS" stays.
			if (!path.toLowerCase().endsWith(".css"))
				path = path + ".css";
		}
		CSSStyleSheet sheet = CssStyleSheetManager.getCSSStyleSheetManager().getCSSStyleSheet(path);
		if (sheet == null)
			throw new JCSSException(210501, new String[] { style }, null);
		return sheet;
	}

	public CSSStyleSheet getStyleSheet() {
		return sheet;
	}

	/** A style property: any property but the object's own names (id, class). */
	static boolean isStyleProperty(String name) {
		// id and class select objects, so a declaration never sets them.
		return !name.equals("id") && !name.equals("class");
	}

	static class StyleEntry {
		Selector selector;
		CSSStyleDeclaration style;
		int specificity;
		int order;
	}

	private void collect(CSSRuleList rules) {
		for (int i = 0; i < rules.getLength(); i++) {
			CSSRule rule = rules.item(i);
			// Rules inside a media rule are taken whatever the media.
			if (rule instanceof CSSMediaRule)
				collect(((CSSMediaRule) rule).getCssRules());
			// Other rule kinds, and the media rule itself once its rules are collected, add no
			// entries.
			if (!(rule instanceof JCSSStyleRule))
				continue;
			SelectorList list = ((JCSSStyleRule) rule).getSelectors();
			// Each selector of a group "a, b" becomes its own entry over the same declarations,
			// ranked by its own specificity.
			for (int j = 0; list != null && j < list.getLength(); j++) {
				StyleEntry e = new StyleEntry();
				e.selector = list.item(j);
				e.style = ((JCSSStyleRule) rule).getStyle();
				e.specificity = specificity(e.selector);
				// The position in entries, so sheet order.
				e.order = entries.size();
				entries.addElement(e);
			}
		}
	}

	/**
	 * A name counts 1, a class or property condition 100, an id 10000; "*" or a missing name
	 * counts 0. "Label.title" gives 101, "#total" 10000.
	 */
	static int specificity(Selector s) {
		switch (s.getSelectorType()) {
		case Selector.SAC_ELEMENT_NODE_SELECTOR:
			return ((ElementSelector) s).getLocalName() == null ? 0 : 1;
		case Selector.SAC_CONDITIONAL_SELECTOR:
			return specificity(((ConditionalSelector) s).getSimpleSelector())
					+ specificity(((ConditionalSelector) s).getCondition());
		case Selector.SAC_DESCENDANT_SELECTOR:
		case Selector.SAC_CHILD_SELECTOR:
			return specificity(((DescendantSelector) s).getAncestorSelector())
					+ specificity(((DescendantSelector) s).getSimpleSelector());
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR:
			return specificity(((SiblingSelector) s).getSelector())
					+ specificity(((SiblingSelector) s).getSiblingSelector());
		// Any other selector kind counts 0.
		default:
			return 0;
		}
	}

	static int specificity(Condition c) {
		switch (c.getConditionType()) {
		case Condition.SAC_AND_CONDITION:
			return specificity(((CombinatorCondition) c).getFirstCondition())
					+ specificity(((CombinatorCondition) c).getSecondCondition());
		case Condition.SAC_ID_CONDITION:
			return 10000;
		default:
			// OR, pseudo class and the other conditions count as one class does, 100.
			return 100;
		}
	}

	/** The type name of the object as an element. */
	static String elementName(JetObject obj) {
		String n = obj.getClass().getName();
		n = n.substring(n.lastIndexOf('.') + 1);
		// JetRptLabel gives Label; other class names are kept whole.
		return n.startsWith("JetRpt") ? n.substring("JetRpt".length()) : n;
	}

	static String propertyText(JetObject obj, String name) {
		JetProperty p = property(obj, name);
		// An unset property reads as null, so no property condition matches it.
		return p == null || p.isNull() ? null : p.toString();
	}

	/** The property of the name, the case of the name ignored. */
	static JetProperty property(JetObject obj, String name) {
		// The exact name is tried first; the case-ignoring search runs only on a miss.
		JetProperty p = obj.nameToProperty(name);
		if (p != null)
			return p;
		Hashtable props = obj.getProperties();
		if (props == null)
			return null;
		for (Enumeration e = props.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.equalsIgnoreCase(name))
				return (JetProperty) props.get(key);
		}
		return null;
	}

	JetObject parentOf(JetObject obj) {
		// With ignoreParent, root has no parent here, so descendant, child and sibling selectors
		// can't reach above it.
		if (obj == top)
			return null;
		Object p = obj.getParent();
		// A parent that is not a JetObject ends the chain.
		return p instanceof JetObject ? (JetObject) p : null;
	}

	boolean matches(Selector s, JetObject obj) {
		switch (s.getSelectorType()) {
		case Selector.SAC_ANY_NODE_SELECTOR:
			return true;
		case Selector.SAC_ELEMENT_NODE_SELECTOR: {
			String name = ((ElementSelector) s).getLocalName();
			if (name == null || name.equals("*"))
				return true;
			String el = elementName(obj);
			String full = obj.getClass().getName().substring(obj.getClass().getName().lastIndexOf('.') + 1);
			String prefix = obj.getInstancePrefix();
			// Case ignored: "label", "Label" and "JetRptLabel" all match a JetRptLabel, as does
			// its instance prefix.
			return name.equalsIgnoreCase(el) || name.equalsIgnoreCase(full) || name.equalsIgnoreCase(prefix);
		}
		case Selector.SAC_CONDITIONAL_SELECTOR:
			return matches(((ConditionalSelector) s).getSimpleSelector(), obj)
					&& matches(((ConditionalSelector) s).getCondition(), obj);
		case Selector.SAC_DESCENDANT_SELECTOR: {
			DescendantSelector d = (DescendantSelector) s;
			if (!matches(d.getSimpleSelector(), obj))
				return false;
			// Any ancestor up to top may match, not only the parent.
			for (JetObject p = parentOf(obj); p != null; p = parentOf(p))
				if (matches(d.getAncestorSelector(), p))
					return true;
			return false;
		}
		case Selector.SAC_CHILD_SELECTOR: {
			DescendantSelector d = (DescendantSelector) s;
			JetObject p = parentOf(obj);
			// Only the direct parent is tried against the ancestor selector.
			return p != null && matches(d.getSimpleSelector(), obj) && matches(d.getAncestorSelector(), p);
		}
		case Selector.SAC_DIRECT_ADJACENT_SELECTOR: {
			SiblingSelector sib = (SiblingSelector) s;
			JetObject p = parentOf(obj);
			if (p == null || !matches(sib.getSiblingSelector(), obj))
				return false;
			Vector children = p.getChildren();
			// Only the child right before obj is tried. indexOf gives -1 when obj is not among the
			// parent's children, and then nothing matches.
			int i = children.indexOf(obj);
			return i > 0 && children.elementAt(i - 1) instanceof JetObject
					&& matches(sib.getSelector(), (JetObject) children.elementAt(i - 1));
		}
		default:
			return false;
		}
	}

	boolean matches(Condition c, JetObject obj) {
		switch (c.getConditionType()) {
		case Condition.SAC_AND_CONDITION:
			return matches(((CombinatorCondition) c).getFirstCondition(), obj)
					&& matches(((CombinatorCondition) c).getSecondCondition(), obj);
		case Condition.SAC_OR_CONDITION:
			return matches(((CombinatorCondition) c).getFirstCondition(), obj)
					|| matches(((CombinatorCondition) c).getSecondCondition(), obj);
		case Condition.SAC_ID_CONDITION: {
			String v = ((AttributeCondition) c).getValue();
			// Unlike element names, the id compares with its case.
			return v.equals(propertyText(obj, "id")) || v.equals(obj.getInstName());
		}
		case Condition.SAC_CLASS_CONDITION: {
			String cls = propertyText(obj, "class");
			if (cls == null)
				return false;
			String v = ((AttributeCondition) c).getValue();
			// class holds names parted by whitespace; one must equal the value exactly.
			for (StringTokenizer st = new StringTokenizer(cls); st.hasMoreTokens();)
				if (st.nextToken().equals(v))
					return true;
			return false;
		}
		case Condition.SAC_ATTRIBUTE_CONDITION: {
			AttributeCondition a = (AttributeCondition) c;
			String v = propertyText(obj, a.getLocalName());
			// [p] matches any set value, [p=v] only the exact text.
			return v != null && (!a.getSpecified() || a.getValue() == null || a.getValue().equals(v));
		}
		case Condition.SAC_ONE_OF_ATTRIBUTE_CONDITION: {
			AttributeCondition a = (AttributeCondition) c;
			String v = propertyText(obj, a.getLocalName());
			if (v == null)
				return false;
			// [p~=v] matches when v is one of the whitespace-parted words of the value.
			for (StringTokenizer st = new StringTokenizer(v); st.hasMoreTokens();)
				if (st.nextToken().equals(a.getValue()))
					return true;
			return false;
		}
		// Other conditions, as pseudo classes or [p|=v], never match.
		default:
			return false;
		}
	}

	/**
	 * The declarations the sheet gives the object, property name to value, by the order of the
	 * cascade.
	 */
	public Hashtable getDeclarations(JetObject obj) {
		Vector matched = new Vector();
		for (int i = 0; i < entries.size(); i++) {
			StyleEntry e = (StyleEntry) entries.elementAt(i);
			if (!matches(e.selector, obj))
				continue;
			// keep specificity order, sheet order among equals
			int at = matched.size();
			// Entries come in sheet order, so stepping back only past higher specificity puts a
			// later entry after its equals, where it wins.
			while (at > 0 && ((StyleEntry) matched.elementAt(at - 1)).specificity > e.specificity)
				at--;
			matched.insertElementAt(e, at);
		}
		Hashtable decls = new Hashtable();
		Hashtable important = new Hashtable();
		// Later declarations overwrite earlier ones, so the most specific, then latest, rule wins.
		for (int i = 0; i < matched.size(); i++) {
			CSSStyleDeclaration style = ((StyleEntry) matched.elementAt(i)).style;
			for (int j = 0; j < style.getLength(); j++) {
				String name = style.item(j);
				String value = style.getPropertyValue(name);
				// !important declarations go to their own table, laid over the rest at the end, so
				// any important one beats any normal one.
				if ("important".equalsIgnoreCase(style.getPropertyPriority(name)))
					important.put(name, value);
				else
					decls.put(name, value);
			}
		}
		decls.putAll(important);
		return decls;
	}

	/**
	 * The properties of refer the sheet would change, name to value. Shorthand declarations are
	 * kept under their own names when saveShorthand is set and left out otherwise, as they name no
	 * single property.
	 */
	public Hashtable getModifiedProperties(JetRptObject refer, boolean saveShorthand) {
		Hashtable result = new Hashtable();
		Hashtable decls = getDeclarations(refer);
		for (Enumeration e = decls.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			String value = (String) decls.get(name);
			// Declarations of id and class are left out of the result.
			if (!isStyleProperty(name))
				continue;
			JetProperty p = property(refer, name);
			// A name that is no property of refer is a shorthand.
			if (p == null) {
				if (saveShorthand)
					result.put(name, value);
				continue;
			}
			// Only unset properties or those whose text differs are reported, under the property's
			// own name rather than as written in the sheet.
			if (p.isNull() || !value.equals(p.toString()))
				result.put(p.getName(), value);
		}
		return result;
	}

	public void applyCSS(JetRptObject root, boolean overwrite) {
		applyCSS(root, overwrite, false);
	}

	/**
	 * Applies the sheet to root and all objects inside it. With overwrite false only properties
	 * that are not set take the sheet's values. With ignoreParent, rules that need the ancestors
	 * of root do not see them.
	 */
	public void applyCSS(JetRptObject root, boolean overwrite, boolean ignoreParent) {
		if (root == null)
			return;
		// top is a field shared by every call on this handler, so two applyCSS calls at once would
		// see each other's; finally clears it even when applying throws.
		top = ignoreParent ? root : null;
		try {
			apply(root, overwrite);
		}
		finally {
			top = null;
		}
	}

	/**
	 * Recurses as deep as the object tree.
	 */
	private void apply(JetObject obj, boolean overwrite) {
		Hashtable decls = getDeclarations(obj);
		for (Enumeration e = decls.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (!isStyleProperty(name))
				continue;
			JetProperty p = property(obj, name);
			// With overwrite off, a property already set keeps its value.
			if (p == null || !overwrite && !p.isNull())
				continue;
			String value = (String) decls.get(name);
			try {
				// A property whose text already matches is not set again.
				if (p.isNull() || !value.equals(p.toString()))
					p.setUnitValue(value);
			}
			catch (RuntimeException ex) {
				// a value the property cannot take is ignored, as CSS ignores bad declarations
				com.mirevo.util.JRLog.trace(6, "CSS value " + value + " not taken by " + name + ": " + ex);
			}
		}
		// Parents are styled before children; children get only their own matching rules and take
		// nothing from their parent's.
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			if (children.elementAt(i) instanceof JetObject)
				apply((JetObject) children.elementAt(i), overwrite);
	}
}
