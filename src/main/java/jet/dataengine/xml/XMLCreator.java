/*
 * Reads the document at the schema URI once into an ElementNode tree and caches it. process()
 * mirrors that tree into a MetadataContainerImpl: one global element for the document root, with
 * local attributes and sub-elements nested below it. Only the document root can be chosen as root
 * name.
 */
package jet.dataengine.xml;

import java.util.Enumeration;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;
import jet.xml.model.ElementNode;
import jet.xml.model.FetchXMLStruct;

public class XMLCreator extends ModelCreatorImpl {
	private String schemaUri;
	ElementNode rootNode;
	private MetadataContainerImpl metadataContainer = new MetadataContainerImpl();
	public XMLCreator(XMLModelSource modelSource) {
		SchemaURIInfo uriInfo = modelSource.getURIInfo();
		this.metadataContainer.setModelSource(modelSource);

		if (uriInfo != null) {
			this.schemaUri = uriInfo.getURI();

		}
	}
	/**
	 * This constructor does not pass a model source to the container, so its URI and type
	 * properties stay unset.
	 */
	public XMLCreator(String schemaUri) {
		this.schemaUri = schemaUri;

	}
	/**
	 * Fails with 4102 for a blank or null URI and with 4104 when fetching yields no root.
	 */
	private ElementNode getRoot() throws DSException {
		if (this.rootNode == null) {
			if (this.schemaUri == null || this.schemaUri.trim().length() <= 0)
				throw new DSException(4102, new Object[]{
						this.schemaUri});

			this.rootNode = FetchXMLStruct.fetch(this.schemaUri);
			if (this.rootNode == null)
				throw new DSException(4104, new Object[]{
						this.schemaUri});

		}
		return this.rootNode;
	}
	public String[] getNameList() throws DSException {
		String[] names = new String[1];
		this.rootNode = getRoot();
		names[0] = this.rootNode.getName();
		return names;

	}
	/**
	 * The name is compared to the root case-insensitively but stored exactly as passed.
	 */
	public void setRootName(String name) throws DSException {
		this.rootNode = getRoot();
		if (name == null || name.trim().length() <= 0
				|| !name.equalsIgnoreCase(this.rootNode.getName()))
			throw new DSException(4103, new Object[]{
					name});
		this.metadataContainer.rootName.set(name);

	}
	/**
	 * Each call adds another global element to the same container.
	 */
	public void process() throws DSException {
		this.rootNode = getRoot();

		XMLGlobalElement first = new XMLGlobalElement(this.rootNode.getName());
		this.metadataContainer.add(first);
		build(this.rootNode, first);

	}
	private void build(ElementNode node, XMLElement element) {
		// attributes
		Enumeration att = node.getAttNames();
		while (att.hasMoreElements()) {
			String attName = (String) att.nextElement();

			XMLLocalAttribute xmlLocalAttr = new XMLLocalAttribute(attName);

			// Attributes are always typed "string" with an empty pattern, because
			// normalizeType(null, true) returns "string".
			xmlLocalAttr.setType(normalizeType(null, true));

			xmlLocalAttr.setPattern(nullToEmpty(null));
			element.add(xmlLocalAttr);
		}
		// children /subElements
		Vector nodes = node.getChildren();

		for (int i = 0; i < nodes.size(); i++) {
			ElementNode child = (ElementNode) nodes.elementAt(i);
			String subName = child.getName();
			// A child with no children and no attributes is typed "string"; any other child gets a
			// null type, since normalizeType(null, false) returns null, and is built recursively.
			boolean checked = (child.getChildren().size() == 0)
					&& (child.getAttributs().size() == 0);
			XMLLocalElement xmlLocalEle = new XMLLocalElement(subName);
			xmlLocalEle.setPattern(null); // pattern
			xmlLocalEle.setType(normalizeType(null, checked));
			element.add(xmlLocalEle);
			if (checked == false)
				build(child, xmlLocalEle);

		}

	}
	public MetadataContainer getMetadataContainer() {

		return this.metadataContainer;
	}
}
