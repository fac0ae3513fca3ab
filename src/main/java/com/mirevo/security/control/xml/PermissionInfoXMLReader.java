/*
 * Parses the file into a DOM and walks the root's element children in document order: a loader
 * type element sets the loader number, a loader properties element becomes a Properties set, and
 * each resource element is handed to readResource. Each resource becomes one entry in a Hashtable
 * keyed by its name, whose value is a three-slot Hashtable array (users, roles, groups) mapping a
 * principal name to the Vector of JRPermission granted to it. readPrincipal fills those slots. The
 * text helper gathers an element's own text and is also called by InputPrincipalsXMLReader.
 */
package com.mirevo.security.control.xml;

import com.mirevo.security.api.AuthContent;
import com.mirevo.security.control.AuthContentImpl;
import com.mirevo.security.control.JRPermission;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the authorization file that PermissionInfoXMLWriter writes: the loader type and
 * properties, and for each resource the permissions of its users, roles and groups.
 */
public class PermissionInfoXMLReader
{
	/**
	 * The loader given is the one asking; the file names the loader it was saved with.
	 */
	public AuthContent read(String currentPrincipalLoader, String fullPath)
		throws ParserConfigurationException, IOException, SAXException
	{
		// Errors from the parser or the file propagate to the caller unchanged.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fullPath));
		Element root = doc.getDocumentElement();
		AuthContentImpl content = new AuthContentImpl();
		// Resource name to Hashtable[3]; readResource adds one entry per named resource.
		Hashtable permissions = new Hashtable();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			// Only element children count, so whitespace text and comments between them are
			// skipped.
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			String tag = e.getTagName();
			// Loader type text that is not an integer makes Integer.parseInt throw
			// NumberFormatException out of read.
			if (tag.equals(PermissionXMLConst.LOADER_TYPE))
				content.setLoaderType(Integer.parseInt(text(e).trim()));
			else if (tag.equals(PermissionXMLConst.LOADER_PROPERTIES))
			{
				// Each child element's tag name is the key and its full, untrimmed text the value;
				// a second loader properties element replaces the whole earlier set.
				Properties props = new Properties();
				for (Node p = e.getFirstChild(); p != null; p = p.getNextSibling())
					if (p instanceof Element)
						props.setProperty(((Element)p).getTagName(), text((Element)p));
				content.setLoaderProperties(props);
			}
			else if (tag.equals(PermissionXMLConst.RESOURCE))
				readResource(e, permissions);
		}
		// Set even when the file has no resources, as an empty table.
		content.setPermissions(permissions);
		return content;
	}

	private void readResource(Element resource, Hashtable permissions)
	{
		String name = null;
		// [0] users, [1] roles, [2] groups: principal name to a Vector of JRPermission
		Hashtable[] table = new Hashtable[] {new Hashtable(), new Hashtable(), new Hashtable()};
		for (Node n = resource.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			String tag = e.getTagName();
			// Unlike the loader type, the resource name is not trimmed.
			if (tag.equals(PermissionXMLConst.ITEM_NAME))
				name = text(e);
			else if (tag.equals(PermissionXMLConst.PRICIPAL_USER))
				readPrincipal(e, table[0]);
			else if (tag.equals(PermissionXMLConst.PRICIPAL_ROLE))
				readPrincipal(e, table[1]);
			else if (tag.equals(PermissionXMLConst.PRICIPAL_GROUP))
				readPrincipal(e, table[2]);
		}
		// A resource without a name element is dropped; a repeated resource name replaces the
		// earlier table.
		if (name != null)
			permissions.put(name, table);
	}

	/**
	 * Each child but the name is a permission granted when its text is true.
	 */
	private void readPrincipal(Element principal, Hashtable table)
	{
		String name = null;
		Vector granted = new Vector();
		for (Node n = principal.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			if (e.getTagName().equals(PermissionXMLConst.ITEM_NAME))
				name = text(e);
			else if (Boolean.valueOf(text(e).trim()).booleanValue())
			{
				// The tag name is taken as the permission name; a name for which
				// getPermissionInstance gives null is skipped.
				JRPermission p = JRPermission.getPermissionInstance(e.getTagName());
				if (p != null)
					granted.addElement(p);
			}
		}
		// A principal without a name is dropped; a repeated name replaces its earlier permissions.
		if (name != null)
			table.put(name, granted);
	}

	/**
	 * Only direct text and CDATA children are joined, not the text of nested elements:
	 * <name>a<b>x</b>c</name> gives "ac".
	 */
	static String text(Element e)
	{
		StringBuffer sb = new StringBuffer();
		NodeList list = e.getChildNodes();
		for (int i = 0; i < list.getLength(); i++)
			if (list.item(i).getNodeType() == Node.TEXT_NODE || list.item(i).getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(list.item(i).getNodeValue());
		return sb.toString();
	}
}
