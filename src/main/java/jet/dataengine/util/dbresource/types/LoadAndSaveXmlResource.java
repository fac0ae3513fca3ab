/*
 * Reads and writes one version's type-mapping file as XML: a root element carrying the four
 * version attributes, databasetype children keyed by datatypenumber, and under each of them
 * datanonstandard rows with name, JDBC, IsNull, precision, scale and length. loadResource builds a
 * new DBResourceCache from such a file and stores it in the inherited cache field. saveResource
 * serialises whatever cache is held, so a cache must first come from loadResource or setCache. The
 * attribute names written and read match, so a saved file loads back into the same entries.
 */
package jet.dataengine.util.dbresource.types;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class LoadAndSaveXmlResource extends LoadAndSaveResource{
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document document;
	private DBVersion version;

	DBResourceCache loadResource(String fileName) throws DSException {
		factory = DocumentBuilderFactory.newInstance();
		try {
			// Files with a DOCTYPE declaration are rejected and surface as error 2622.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			builder = factory.newDocumentBuilder();
			document = builder.parse(fileName);
		}
		catch (ParserConfigurationException pce) {
			throw new DSException(2621, new String[] {pce.getMessage()});
		}
		catch (SAXException se) {
			throw new DSException(2622, new String[] {se.getMessage()});

		}
		catch (IOException ioe) {
			throw new DSException(2623, new String[] {ioe.getMessage()});
		}
		// The root element is read whatever its tag name; missing version attributes come back as
		// empty strings and make the DBVersion constructor throw.
		Element rootElement = document.getDocumentElement();
		version = new DBVersion(rootElement.getAttribute("databasename"),
							rootElement.getAttribute("databaseversion"),
							rootElement.getAttribute("drivername"),
							rootElement.getAttribute("driverVersion"));
		// A fresh cache replaces any earlier one, so loading discards changes held in this
		// object's previous cache.
		cache = new DBResourceCache(version);
		NodeList nodeList = rootElement.getElementsByTagName("databasetype");
		for (int i = 0; i < nodeList.getLength(); i++) {
			Element element = (Element) nodeList.item(i);
			// Numeric attributes go through Integer.valueOf, so a missing or non-numeric value
			// throws NumberFormatException rather than a DSException.
			int databaseType = (Integer.valueOf(element.getAttribute("datatypenumber")));
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList nodeList2 = element.getElementsByTagName("datanonstandard");
			for (int m = 0; m < nodeList2.getLength(); m++) {
				Element element2 = (Element) nodeList2.item(m);
				String databaseTypeName = element2.getAttribute("name");
				int jdbcType = (Integer.valueOf(element2.getAttribute("JDBC"))).
							   intValue();
				int isNull = (Integer.valueOf(element2.getAttribute("IsNull")));
				int precision = (Integer.valueOf(element2.getAttribute("precision")));
				int scale = (Integer.valueOf(element2.getAttribute("scale")));
				int length = (Integer.valueOf(element2.getAttribute("length")));
				// Arguments follow DBResourceCache.add's order: nullability before precision,
				// scale and length.
				cache.add(databaseType, databaseTypeName, jdbcType,isNull,
						  precision, scale, length);
			}
		}
		return cache;
	}

	void saveResource(String fileName) throws DSException {
		factory = DocumentBuilderFactory.newInstance();
		builder = null;
		try {
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			throw new DSException(2624, new String[] {e.getMessage()});
		}
		document = builder.newDocument();
		Element root = document.createElement("databaseInformation");
		// The header comes from the cache's parts, so after modify the file is written under the
		// new version.
		root.setAttribute("databasename", cache.getVersionParts()[0]);
		root.setAttribute("databaseversion", cache.getVersionParts()[1]);
		root.setAttribute("drivername", cache.getVersionParts()[2]);
		root.setAttribute("driverVersion", cache.getVersionParts()[3]);
		document.appendChild(root);

		Hashtable cache2 = cache.getMapping().getTable();
		// An empty mapping still produces a file holding just the root element.
		if (!cache2.isEmpty()) {
			Iterator it = cache2.keySet().iterator();
			while (it.hasNext()) {
				Integer key = (Integer) it.next();
				Element t = document.createElement("databasetype");
				t.setAttribute("datatypenumber", key.toString());
				root.appendChild(t);
				Vector content = (Vector) cache2.get(key);
				final int contentlength = content.size();
				for (int i = 0; i < contentlength; i++) {
					Mapping.NamingT namingT = (Mapping.NamingT) content.get(i);
					Element rowElement = document.createElement("datanonstandard");
					rowElement.setAttribute("name", namingT.getName());
					// Integers are written as decimal strings, the same form the loader parses
					// back.
					rowElement.setAttribute("JDBC", (new Integer(namingT.getJdbcType())).toString());
					rowElement.setAttribute("precision", (new Integer(namingT.getPrecision())).
											toString());
					rowElement.setAttribute("scale", (new Integer(namingT.getScale())).toString());
					rowElement.setAttribute("length", (new Integer(namingT.getLength())).toString());
					rowElement.setAttribute("IsNull", (new Integer(namingT.getNullable())).toString());
					t.appendChild(rowElement);
				}
			}
		}

		TransformerFactory tranFactory = TransformerFactory.newInstance();
		Transformer transformer;
		try {
			transformer = tranFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			File listFile = new File(fileName);
			// An existing file is deleted first, so the transformer writes it anew.
			if (listFile.exists())
				listFile.delete();
			else
				listFile.createNewFile();
			StreamResult result = new StreamResult(new File(fileName));
			transformer.transform(source, result);
		}
		catch (TransformerConfigurationException e1) {
			throw new DSException(2625,	new String[] {e1.getMessage()});
		}
		catch (TransformerException e2) {
			throw new DSException(2626,	new String[] {e2.getMessage()});
		}
		catch (IOException e3) {
			throw new DSException(2627,	new String[] {e3.getMessage()});
		}
	}

}
