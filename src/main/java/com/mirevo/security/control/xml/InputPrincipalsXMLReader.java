package com.mirevo.security.control.xml;

import com.mirevo.security.control.JRGroup;
import com.mirevo.security.control.JRPrincipal;
import com.mirevo.security.control.JRRole;
import com.mirevo.security.control.JRUser;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a principals file: under its root, user, role and group elements, each with its name, an
 * optional description, and the roles and groups it belongs to as role and group elements
 * holding their names. For example
 * <pre>
 * &lt;principals&gt;
 *   &lt;role&gt;&lt;name&gt;admin&lt;/name&gt;&lt;/role&gt;
 *   &lt;user&gt;&lt;name&gt;jane&lt;/name&gt;&lt;description&gt;Jane&lt;/description&gt;&lt;role&gt;admin&lt;/role&gt;&lt;/user&gt;
 * &lt;/principals&gt;
 * </pre>
 */
public class InputPrincipalsXMLReader
{
	static final String DESCRIPTION = "description";

	public Vector users = new Vector();
	public Vector roles = new Vector();
	public Vector groups = new Vector();

	/**
	 * The loader that reads the file (as PrincipalManager numbers them).
	 */
	private int loaderType;

	public InputPrincipalsXMLReader(int loaderType)
	{
		this.loaderType = loaderType;
	}

	/**
	 * Appends to users, roles and groups without clearing them, so reading twice keeps both files'
	 * principals.
	 */
	public void ReaderFile(String path) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		Hashtable byName = new Hashtable();
		Vector memberships = new Vector();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (!(n instanceof Element))
				continue;
			Element e = (Element)n;
			String tag = e.getTagName();
			String name = null, desc = "";
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			{
				if (!(c instanceof Element))
					continue;
				Element ce = (Element)c;
				// The name is trimmed, the description kept as written and "" when absent.
				if (ce.getTagName().equals(PermissionXMLConst.ITEM_NAME))
					name = PermissionInfoXMLReader.text(ce).trim();
				else if (ce.getTagName().equals(DESCRIPTION))
					desc = PermissionInfoXMLReader.text(ce);
			}
			// An element without a name is skipped along with its memberships.
			if (name == null)
				continue;
			JRPrincipal p;
			if (tag.equals(PermissionXMLConst.PRICIPAL_USER))
				users.addElement(p = new JRUser(name, desc));
			else if (tag.equals(PermissionXMLConst.PRICIPAL_ROLE))
				roles.addElement(p = new JRRole(name, desc));
			else if (tag.equals(PermissionXMLConst.PRICIPAL_GROUP))
				groups.addElement(p = new JRGroup(name, desc));
			else
				continue;
			// Keyed by kind and name, so a role and a group may share a name; a repeated key keeps
			// the later principal for lookups, though both stay listed.
			byName.put(tag + ":" + name, p);
			memberships.addElement(new Object[] {p, e});
		}
		// parents are linked once every principal is known
		for (int i = 0; i < memberships.size(); i++)
		{
			Object[] m = (Object[])memberships.elementAt(i);
			for (Node c = ((Element)m[1]).getFirstChild(); c != null; c = c.getNextSibling())
			{
				if (!(c instanceof Element))
					continue;
				String tag = ((Element)c).getTagName();
				if (!tag.equals(PermissionXMLConst.PRICIPAL_ROLE) && !tag.equals(PermissionXMLConst.PRICIPAL_GROUP))
					continue;
				// A membership finds only a principal of the tag's kind; names that match none are
				// ignored.
				JRPrincipal parent = (JRPrincipal)byName.get(tag + ":" + PermissionInfoXMLReader.text((Element)c).trim());
				if (parent != null)
					((JRPrincipal)m[0]).addParent(parent);
			}
		}
	}
}
