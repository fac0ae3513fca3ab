/*
 * Writes small XSD schemas to a temporary folder, runs XSDCreator on them and checks the element
 * tree held by its MetadataContainerImpl. The checks cover repetition from maxOccurs, which
 * attributes are counted, elements with inline and named types, and the rejection of an unknown
 * root name. A third test fills the container directly and checks that a later lookup of a root
 * element hands back the same tree node made when the element was added.
 */
package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * D3: an XSD becomes the metadata tree the XML data source reads tuples through.
 */
public class XSDCreatorTest {
    /**
     * Gives each test a fresh folder for its schema file, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * One named list type, one named complex type with three attributes (one of them prohibited)
     * used by the repeating order element, and an inline-typed note element with one attribute.
     */
    private static final String XSD = "<?xml version=\"1.0\"?>\n"
        + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
        + " <xs:simpleType name=\"codeList\"><xs:list itemType=\"xs:int\"/></xs:simpleType>\n"
        + " <xs:complexType name=\"OrderType\">\n"
        + "  <xs:sequence>\n"
        + "   <xs:element name=\"id\" type=\"xs:int\"/>\n"
        + "   <xs:element name=\"customer\" type=\"xs:string\"/>\n"
        + "  </xs:sequence>\n"
        + "  <xs:attribute name=\"currency\" type=\"xs:string\"/>\n"
        + "  <xs:attribute name=\"codes\" type=\"codeList\"/>\n"
        + "  <xs:attribute name=\"internal\" type=\"xs:string\" use=\"prohibited\"/>\n"
        + " </xs:complexType>\n"
        + " <xs:element name=\"orders\">\n"
        + "  <xs:complexType><xs:sequence>\n"
        + "   <xs:element name=\"order\" type=\"OrderType\" maxOccurs=\"unbounded\"/>\n"
        + "   <xs:element name=\"note\"><xs:complexType><xs:sequence>\n"
        + "    <xs:element name=\"text\" type=\"xs:string\"/>\n"
        + "   </xs:sequence><xs:attribute name=\"lang\" type=\"xs:string\"/></xs:complexType></xs:element>\n"
        + "  </xs:sequence></xs:complexType>\n"
        + " </xs:element>\n"
        + "</xs:schema>\n";

    @Test
    public void buildsElementTreeFromSchema() throws Exception {
        // The schema is written to a real file because XSDCreator is given a path.
        File xsd = tmp.newFile("orders.xsd");
        FileWriter w = new FileWriter(xsd);
        w.write(XSD);
        w.close();

        // The first listed name is the root element orders, checked before process() builds the
        // tree.
        XSDCreator creator = new XSDCreator(xsd.getPath(), "orders");
        assertEquals("orders", creator.getNameList()[0]);
        creator.process();
        MetadataContainerImpl container = (MetadataContainerImpl) creator.getMetadataContainer();
        XMLElement root = container.getEltNodeByName("orders");
        assertNotNull(root);
        XMLElement order = root.getSubEltByName("order");
        // maxOccurs unbounded makes order multi, while customer keeps the default single
        // occurrence.
        assertTrue(order.isMulti());
        assertNotNull(order.getSubEltByName("id"));
        assertFalse(order.getSubEltByName("customer").isMulti());
        // the prohibited attribute is left out; the list typed one is an array
        assertEquals(2, order.getAttributes().length);
        // a nested element whose type is written inline has its children and attributes too
        XMLElement note = root.getSubEltByName("note");
        assertNotNull(note.getSubEltByName("text"));
        assertEquals(1, note.getAttributes().length);
        // setRootName with a name that no global element has must throw DSException.
        try {
            new XSDCreator(xsd.getPath(), "nosuch").setRootName("nosuch");
            fail("unknown root element");
        } catch (DSException expected) {
        }
    }

    @Test
    public void globalElementKeepsItsNamedSimpleType() throws Exception {
        File xsd = tmp.newFile("totals.xsd");
        FileWriter w = new FileWriter(xsd);
        w.write("<?xml version=\"1.0\"?>\n"
            + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
            + " <xs:simpleType name=\"money\"><xs:restriction base=\"xs:decimal\"/></xs:simpleType>\n"
            + " <xs:element name=\"total\" type=\"money\"/>\n"
            + " <xs:element name=\"totals\">\n"
            + "  <xs:complexType><xs:sequence><xs:element ref=\"total\" maxOccurs=\"unbounded\"/></xs:sequence></xs:complexType>\n"
            + " </xs:element>\n"
            + "</xs:schema>\n");
        w.close();

        XSDCreator creator = new XSDCreator(xsd.getPath(), "totals");
        creator.process();
        MetadataContainerImpl container = (MetadataContainerImpl) creator.getMetadataContainer();
        // total is a global element typed by the named simple type money, a restriction of
        // xs:decimal, so even when reached by reference from totals it reports decimal.
        assertEquals("decimal", container.getEltNodeByName("total").getType());
    }

    /** repeated lookups keep one tree node, and so one listener, for each root element */
    @Test
    public void lookupsKeepOneTreeNodePerRootElement() throws Exception {
        // No schema here; the node from getTreeList must be the same instance that getTreeNodes
        // returns after getEltNodeByName has looked the element up.
        MetadataContainerImpl container = new MetadataContainerImpl();
        container.add(new XMLGlobalElement("orders"));
        ElementTreeNode tree = container.getTreeList()[0];
        container.getEltNodeByName("orders");
        assertSame(tree, container.getTreeNodes("/orders")[0]);
    }
}
