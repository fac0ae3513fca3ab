/*
 * Parses an XML stream whose root holds user, role and group elements into JetUser, JetRole and
 * JetGroup objects, each marked as coming from the server, and collects them into three vectors
 * that getUsersAndRoles hands back. readInputStream must run first for getUsersAndRoles to return
 * anything. Each call appends to the same vectors, so reading twice accumulates entries. texts
 * supplies the name lists for each element.
 */
package jet.cs.secinfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jet.acl.JetGroup;
import jet.acl.JetRole;
import jet.acl.JetUser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the security information the report server sends (command jrs.get.securityInfo):
 *
 * <pre>
 * &lt;securityInfo&gt;
 *   &lt;user name="bob" email="bob@example.com"&gt;&lt;role&gt;sales&lt;/role&gt;&lt;group&gt;east&lt;/group&gt;&lt;/user&gt;
 *   &lt;role name="sales"&gt;&lt;parentRole&gt;staff&lt;/parentRole&gt;&lt;group&gt;east&lt;/group&gt;&lt;/role&gt;
 *   &lt;group name="east"&gt;&lt;role&gt;sales&lt;/role&gt;&lt;parentGroup&gt;all&lt;/parentGroup&gt;&lt;/group&gt;
 * &lt;/securityInfo&gt;
 * </pre>
 *
 * into the users, roles and groups of the server (sources of type server).
 */
public class SecInfoXMLReader {

	private Vector users = new Vector();
	private Vector roles = new Vector();
	private Vector groups = new Vector();

	public SecInfoXMLReader() {
	}

	public void readInputStream(InputStream in) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc = builder.parse(in);
		Element root = doc.getDocumentElement();
		NodeList nodes = root.getChildNodes();
		// Only the root's direct children are read, and elements with any tag other than user,
		// role or group are ignored.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Skips text, whitespace and comment nodes that lie between the elements.
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			String name = e.getAttribute("name");
			if ("user".equals(e.getTagName())) {
				JetUser user = new JetUser();
				user.setName(name);
				user.setEmail(e.getAttribute("email"));
				user.setRoles(texts(e, "role"));
				user.setGroups(texts(e, "group"));
				user.setSourceType(JetUser.SERVER_SOURCE);
				users.addElement(user);
			} else if ("role".equals(e.getTagName())) {
				JetRole role = new JetRole();
				role.setName(name);
				role.setParentRoles(texts(e, "parentRole"));
				role.setGroups(texts(e, "group"));
				role.setSourceType(JetRole.SERVER_SOURCE);
				roles.addElement(role);
			} else if ("group".equals(e.getTagName())) {
				JetGroup group = new JetGroup();
				group.setName(name);
				group.setRoles(texts(e, "role"));
				group.setParentGroups(texts(e, "parentGroup"));
				group.setSourceType(JetGroup.SERVER_SOURCE);
				groups.addElement(group);
			}
		}
	}

	/**
	 * The tag is matched at any depth below parent, not only among its direct children, in
	 * document order. Each text is trimmed and blank ones are dropped, so "  sales " becomes
	 * "sales" and "   " adds nothing.
	 */
	private static Vector texts(Element parent, String tag) {
		Vector v = new Vector();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			String t = nodes.item(i).getTextContent();
			if (t != null && t.trim().length() > 0)
				v.addElement(t.trim());
		}
		return v;
	}

	/**
	 * The users, roles and groups read (JetUser, JetRole, JetGroup), in that order.
	 */
	public Vector[] getUsersAndRoles() {
		// Hands out the reader's own vectors, so later reads and any changes a caller makes show
		// up in both.
		return new Vector[] { users, roles, groups };
	}
}
