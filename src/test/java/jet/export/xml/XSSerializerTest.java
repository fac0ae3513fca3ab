/*
 * Builds an XML schema with XSSerializer while elements of a separate data document are created.
 * The schema is serialized through a JAXP transformer and read back with setExistXSInputStream.
 * The test then checks the notation, the root element, where a child may stand under its parent,
 * and the default values of a complex type, looked up both by type name and by element name.
 */
package jet.export.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XSSerializerTest
{
	/**
	 * A schema built while a document is written reads back with its notation, elements, where
	 * they may stand, the attributes and the default values of the object type.
	 */
	@Test
	public void schemaBuiltWhileWritingReadsBack() throws Exception
	{
		Document data = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The schema lives in its own document; the data document only supplies the element
		// objects whose positions and attributes are registered.
		XSSerializer s = new XSSerializer(DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument(), false, "1.2");
		s.setNotation("CatalogToXML");
		Element catalog = data.createElement("Catalog");
		Element table = data.createElement("Table");
		Element table2 = data.createElement("Table");
		s.registerElement("Catalog", null);
		s.registerElement("Table", null);
		s.registerPosition(catalog, table);
		s.registerPosition(catalog, table2);
		// T1 is the first value registered for Name, so it is taken as the default and true comes
		// back.
		assertTrue(s.registerAttribute(table, new XSAttribute("Name", "string", "T1")));
		// a value other than the default must be written
		assertFalse(s.registerAttribute(table2, new XSAttribute("Name", "string", "T2")));
		XSComplexType type = s.createComplexType("TableType", "jet.universe.JetUTable");
		// Asking to create TableType a second time yields null rather than a second type under the
		// same name.
		assertNull(s.createComplexType("TableType"));
		s.addElement(type, "RowCount", "int", false, "10", false);
		s.addElement(type, "Formula", "string", false, "x", true);
		// Links the element Table to TableType, which is why the lookup by "Table" at the end
		// gives the same default of 10 as the lookup by type name.
		s.mapTypeName("Table", "TableType");
		// The registered elements, positions and types are added to the schema node here, before
		// it is serialized.
		s.addAllNodes();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(s.getSchemaNode()), new StreamResult(out));
		// Reading from bytes gives a schema that already exists, so isNewXS is false.
		XSSerializer read = XSSerializer.setExistXSInputStream(new ByteArrayInputStream(out.toByteArray()), false);
		assertFalse(read.isNewXS());
		assertEquals("CatalogToXML", read.getNotation());
		assertNotNull(read.getRootElement("Catalog"));
		// The answer comes from the Catalog-to-Table position registered above; View was never
		// registered under Catalog, so its lookup gives null.
		assertEquals("Table", read.findChild(catalog, "Table"));
		assertNull(read.findChild(catalog, "View"));
		assertEquals("10", read.getComplexType("TableType").getValue("RowCount"));
		// a value set by a formula has no default
		assertNull(read.getComplexType("TableType").getValue("Formula"));
		assertEquals("10", read.getComplexType("Table").getValue("RowCount"));
	}
}
