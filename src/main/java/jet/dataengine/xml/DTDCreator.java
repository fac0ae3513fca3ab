package jet.dataengine.xml;

import java.io.File;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.xml.sax.InputSource;
import org.xml.sax.ext.DeclHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds the XML model from a DTD: each declared element may be the root; its children come
 * from its content model and its attributes from the attribute list declarations. Children that
 * may repeat (* or +) are multiple. All types are "string", as a DTD has no data types.
 */
public class DTDCreator extends ModelCreatorImpl {
	private String dtdUri;
	private String rootName;
	/* element name -> content model, attribute names by element name, in declaration order */
	private Hashtable models;
	private Hashtable attributes;
	private Vector elementNames;
	private MetadataContainerImpl metadataContainer = new MetadataContainerImpl();

	public DTDCreator(XMLModelSource modelSource) {
		SchemaURIInfo uriInfo = modelSource.getURIInfo();
		this.metadataContainer.setModelSource(modelSource);
		if (uriInfo != null)
			this.dtdUri = uriInfo.getURI();
	}

	/**
	 * Reads the declarations of the DTD once, through a document that names it as its DTD.
	 */
	private void load() throws DSException {
		// Loads only once. models goes back to null on every failure, so a later call tries again.
		if (models != null)
			return;
		// A null or blank URI fails before any parsing.
		if (dtdUri == null || dtdUri.trim().length() <= 0)
			throw new DSException(4102, new Object[] { dtdUri });
		models = new Hashtable();
		attributes = new Hashtable();
		elementNames = new Vector();
		String systemId = dtdUri;
		// No colon, or a colon at index 0 or 1, means no URL scheme, so the URI is taken as a file
		// path. A drive letter such as C: at index 1 counts as a path.
		if (systemId.indexOf(':') < 2)
			systemId = new File(dtdUri).toURI().toString();
		// A minimal document whose DOCTYPE names the DTD makes the parser read all of its
		// declarations. The factory is not set to validate, so the dtd element is not checked
		// against them.
		String doc = "<!DOCTYPE dtd SYSTEM \"" + systemId + "\"><dtd/>";
		try {
			SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
			// Element and attribute declarations reach the code only through this SAX extension
			// property, not through DefaultHandler.
			parser.setProperty("http://xml.org/sax/properties/declaration-handler", new DeclHandler() {
				public void elementDecl(String name, String model) {
					// A name declared twice keeps its first position but takes the later content
					// model.
					if (!models.containsKey(name))
						elementNames.addElement(name);
					models.put(name, model);
				}

				public void attributeDecl(String eName, String aName, String type, String mode, String value) {
					Vector names = (Vector) attributes.get(eName);
					if (names == null)
						attributes.put(eName, names = new Vector());
					// Attribute names keep the order they were first declared in, with no
					// duplicates.
					if (!names.contains(aName))
						names.addElement(aName);
				}

				public void internalEntityDecl(String name, String value) {
				}

				public void externalEntityDecl(String name, String publicId, String systemId) {
				}
			});
			parser.parse(new InputSource(new StringReader(doc)), new DefaultHandler());
		} catch (Exception e) {
			models = null;
			throw new DSException(4104, new Object[] { dtdUri }, e);
		}
		// A DTD that declares no elements counts as a failed load, and it is retried on the next
		// call.
		if (elementNames.size() == 0) {
			models = null;
			throw new DSException(4104, new Object[] { dtdUri });
		}
	}

	public String[] getNameList() throws DSException {
		load();
		String[] names = new String[elementNames.size()];
		elementNames.copyInto(names);
		return names;
	}

	public void setRootName(String name) throws DSException {
		load();
		if (name == null || !models.containsKey(name))
			throw new DSException(4103, new Object[] { name });
		this.rootName = name;
		this.metadataContainer.rootName.set(name);
	}

	public void process() throws DSException {
		load();
		// setRootName must succeed first.
		if (rootName == null)
			throw new DSException(4107, new Object[] { rootName });
		XMLGlobalElement root = new XMLGlobalElement(rootName);
		this.metadataContainer.add(root);
		Vector path = new Vector();
		path.addElement(rootName);
		build(rootName, root, path);
	}

	/**
	 * Adds the attributes and child elements of the element to node; a child that contains one of
	 * its ancestors is added without going further down.
	 */
	private void build(String name, XMLElement node, Vector path) {
		Vector atts = (Vector) attributes.get(name);
		for (int i = 0; atts != null && i < atts.size(); i++) {
			XMLLocalAttribute att = new XMLLocalAttribute((String) atts.elementAt(i));
			att.setType(normalizeType(null, true));
			att.setPattern(nullToEmpty(null));
			node.add(att);
		}
		LinkedHashMap children = children((String) models.get(name));
		for (Iterator e = children.keySet().iterator(); e.hasNext();) {
			String childName = (String) e.next();
			String childModel = (String) models.get(childName);
			// A child is a leaf when it has no attributes and its content model names no child
			// elements. A model of only #PCDATA names none.
			boolean leaf = attributes.get(childName) == null
					&& (childModel == null || children(childModel).size() == 0);
			XMLLocalElement child = new XMLLocalElement(childName);
			child.setPattern(null);
			child.setType(normalizeType(null, leaf));
			child.setMulti(((Boolean) children.get(childName)).booleanValue());
			node.add(child);
			// path holds the ancestors of this node, which stops recursion at a cycle. It is
			// restored after each child, so siblings see only their own ancestors.
			if (!leaf && !path.contains(childName)) {
				path.addElement(childName);
				build(childName, child, path);
				path.removeElementAt(path.size() - 1);
			}
		}
	}

	/**
	 * The child element names of a content model in their order, each with whether it may occur
	 * more than once: for "(a,b*,(c|d)+)" a false, b true, c true, d true.
	 */
	static LinkedHashMap children(String model) {
		LinkedHashMap result = new LinkedHashMap();
		if (model == null || model.equals("EMPTY") || model.equals("ANY"))
			return result;
		Vector multi = new Vector();
		StringBuffer name = new StringBuffer();
		int n = model.length();
		for (int i = 0; i <= n; i++) {
			char c = i < n ? model.charAt(i) : ')';
			// '#' is kept in names so that #PCDATA can be recognised and dropped below.
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ':' || c == '#') {
				name.append(c);
				continue;
			}
			if (name.length() > 0) {
				String s = name.toString();
				name.setLength(0);
				if (!s.startsWith("#")) {
					// A name repeats when * or + follows it, or when any open group around it
					// repeats. In (a,(b|c)*), b and c are multiple and a is not.
					boolean many = c == '*' || c == '+' || multi.contains(Boolean.TRUE);
					// A name that appears more than once is multiple if any of its occurrences is.
					result.put(s, Boolean.valueOf(many || Boolean.TRUE.equals(result.get(s))));
				}
			}
			if (c == '(') {
				// Each '(' pushes whether its group repeats, and the matching ')' pops that entry.
				multi.addElement(Boolean.valueOf(groupRepeats(model, i)));
			} else if (c == ')' && multi.size() > 0) {
				multi.removeElementAt(multi.size() - 1);
			}
		}
		return result;
	}

	/**
	 * Whether the group opened at index start is followed, after its closing bracket, by * or +.
	 */
	private static boolean groupRepeats(String model, int start) {
		// depth counts from the bracket at start, so nested groups are skipped. For (a,(b)*)+ from
		// index 0, it stops at the last ')' and finds '+'.
		int depth = 0;
		for (int i = start; i < model.length(); i++) {
			char c = model.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')' && --depth == 0)
				return i + 1 < model.length() && (model.charAt(i + 1) == '*' || model.charAt(i + 1) == '+');
		}
		// A group that is never closed counts as not repeating.
		return false;
	}

	public MetadataContainer getMetadataContainer() {
		return this.metadataContainer;
	}
}
