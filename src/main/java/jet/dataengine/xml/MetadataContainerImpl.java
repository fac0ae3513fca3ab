/*
 * Holds the settings of an XML data source (schema URI and type, root element name, instance URI
 * and its type, time zone, locale, validation flag) as named Jet properties, and keeps top-level
 * XML nodes as its children. setInstanceSource and setModelSource copy a source's settings into
 * those properties, while getInstSource and getSchemaSource build source objects back from them.
 * The element arrays used for trees and execution are rebuilt from the children on each
 * getNodeList or getTreeList call, and getTreeNodes resolves a slash-separated path through those
 * trees. A recursive walk over elements and attributes either pushes a property-edit flag down to
 * every node or collects the paths of nodes that need a format pattern, checking default or fixed
 * values against their patterns. Static tables map each property name to an index and group names
 * for display.
 */
package jet.dataengine.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.DataValueCheck;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.api.datasource.xml.XMLNode;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.dataengine.util.DSLog;
import jet.universe.JetUXMLConnection;
import jet.universe.xml.AttributeTreeImpl;
import jet.universe.xml.ElementTreeImpl;
import jet.universe.xml.XMLAttribute;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLRefAttribute;
import jet.universe.xml.XMLRefElement;
import jet.util.HashVector;

public class MetadataContainerImpl extends XMLElement
		implements
			MetadataContainer {
	/**
	 * Each Jet property is created with this container as owner and a property name, and every one
	 * of these names is also a key in indecialMap.
	 */
	public JetNumber type = new JetNumber(this, "MetadataType");
	public JetString uriStr = new JetString(this, "MetadataURI");
	public JetString rootName = new JetString(this, "RootName");
	public JetString insturi = new JetString(this, "InstanceURI");
	public JetString tzStr = new JetString(this, "TimeZone");
	/**
	 * Defaults to 0; setInstanceSource only ever stores 0 or 1 here.
	 */
	public JetNumber instURIType = new JetNumber(this, "InstanceURIType",
			0);
	public JetBoolean bValid = new JetBoolean(this, "Validate", false);
	public JetString country = new JetString(this, "Country");
	public JetString language = new JetString(this, "Language");
	public JetString variant = new JetString(this, "Variant");
	/**
	 * Filled in step by refreshNodes, so index i in elements and index i in elementTrees always
	 * belong to the same element; refreshNodes relies on this to reuse wrappers.
	 */
	private ArrayList elements;//设置用。
	private ElementTreeNode[] treeNodes;//树用
	private ArrayList elementTrees;//设置用。
	private ElementNode[] elementNodes;//执行用
	/**
	 * instanceSource is replaced on every getInstSource call, while modelSource is built at most
	 * once in getSchemaSource unless setModelSource replaces it.
	 */
	XMLInstanceSource instanceSource;
	XMLModelSource modelSource;
	// 需要pattern的节点路径
	private String[] needPattPaths = new String[0];
	// 是否收集需要pattern的path
	private boolean collectPattPaths = false;
	// 需要设置properties editable的propName
	private String propEditName = null;
	/**
	 * propEditName and propEditType keep the values from the last setPropertiesEditFlag call and
	 * are read by visitElement during its reset walk.
	 */
	private int propEditType = 0;

	/**
	 * Holds every JetObject passed to add, but only XMLElement entries become element and tree
	 * nodes in refreshNodes.
	 */
	private Vector children;
	private static DSLog logger = DSLog.getDSLog(MetadataContainerImpl.class
			.getName());
	public MetadataContainerImpl() {

		children = new Vector();
		changeListener = new XmlSchemaTreeNodeChangeListener(this);

	}
	/**
	 * Field initializers run before the constructor body, so this null is overwritten by the
	 * listener the constructor creates.
	 */
	XmlSchemaTreeNodeChangeListener changeListener = null;

	// //////////////////////from MetadataContainer................//////////
	/**
	 * get Root Element name
	 * 
	 * @return
	 */
	public String getSchemaRootName() {
		return rootName.get();
	}

	/**
	 * get Schema Source URI
	 * 
	 * @return
	 */
	public String getSchemaURI() {
		return uriStr.get();
	}

	/**
	 * insturi and instanceSource are assigned before the checks, so if the URI type is not 0 or 1
	 * (error 4113) or the locale is null (error 4126), those values stay set while the later
	 * properties keep their old values.
	 */
	public void setInstanceSource(XMLInstanceSource source) throws DSException {
		this.instanceSource = source;
		InstanceURIInfo uriInfo = source.getURIInfo();
		insturi.set(uriInfo.getURI());
		switch (uriInfo.getType()) {
			case 0 :
			case 1 :
				instURIType.set(uriInfo.getType());
				break;
			default :
				throw new DSException(4113,
						new Object[]{new Integer(uriInfo.getType())});
		}
		tzStr.set(source.getTimeZone());
		Locale lcl = source.getLocale();
		if (lcl == null) {
			throw new DSException(4126);
		}
		country.set(lcl.getCountry());
		language.set(lcl.getLanguage());
		variant.set(lcl.getVariant());
		bValid.set(source.needValidate());
	}

	/**
	 * Builds a new source on every call from the stored properties and attaches the schema source
	 * from getSchemaSource.
	 */
	public synchronized XMLInstanceSource getInstSource() throws DSException {
		instanceSource = new XMLInstanceSource(new InstanceURIInfo(insturi
				.get(), instURIType.get()), tzStr.get());
		// Rebuilds the locale from the language, country and variant that setInstanceSource stored
		// separately.
		instanceSource.setLocale(new Locale(language.get(), country
				.get(), variant.get()));
		instanceSource.setValidate(bValid.get());
		instanceSource.setXMLModelSource(getSchemaSource());
		return instanceSource;
	}

	/**
	 * When the URI info is null the type and URI properties keep their earlier values, but the
	 * model source is still replaced.
	 */
	void setModelSource(XMLModelSource source) {
		this.modelSource = source;
		SchemaURIInfo uriInfo = source.getURIInfo();
		if (uriInfo != null) {
			type.set(uriInfo.getType());
			uriStr.set(uriInfo.getURI());
		}
	}

	/**
	 * Built once from the current type and URI; later changes to those properties do not reach the
	 * cached source.
	 */
	public XMLModelSource getSchemaSource() {
		if (modelSource == null) {
			modelSource = new XMLModelSource(new SchemaURIInfo(uriStr.get(),
					type.get()));
		}
		return modelSource;
	}

	/**
	 * 是否是根节点
	 * 
	 * @param name
	 * @return
	 */
	public boolean isAbsolutePath(String name) {
		// The first element child is taken as the root, so at least one element child must exist.
		elementNodes = getNodeList();
		return elementNodes[0].getName().equals(name);
	}

	/**
	 * Get Root ElementNode and SubElementNodes
	 */
	public ElementNode[] getNodeList() {
		refreshNodes();
		return elementNodes;
	}

	public ElementTreeNode[] getTreeList() {
		refreshNodes();
		return treeNodes;
	}

	/**
	 * Rebuilds both arrays from the current children on every call. An element kept from the
	 * last call keeps its tree wrapper; only a new element gets a wrapper, which is added as its
	 * property change listener.
	 */
	private void refreshNodes() {
		ArrayList oldElements = elements, oldTrees = elementTrees;
		elementTrees = new ArrayList();
		elements = new ArrayList();

		for (int i = 0; i < children.size(); i++) {
			XMLNode node = (XMLNode) children.get(i);
			if (node instanceof XMLElement) {
				// indexOf finds the element's position in the previous list, which is also its
				// wrapper's position in oldTrees; -1 marks an element not seen before.
				int old = oldElements == null ? -1 : oldElements.indexOf(node);
				ElementTreeImpl elementNodeTree = old != -1
						? (ElementTreeImpl) oldTrees.get(old)
						: new ElementTreeImpl(this, (XMLElement) node);
				if (old == -1) {
					// Only new wrappers register the shared tree change listener, so repeated
					// refreshes do not register it again.
					elementNodeTree.addTreeNodeChangeLister(changeListener);
					((XMLElement) node)
							.addPropertyChangeListener(elementNodeTree);
				}
				elementTrees.add(elementNodeTree);
				elements.add(node);

			}
		}
		treeNodes = (ElementTreeNode[]) elementTrees
				.toArray(new ElementTreeNode[0]);
		elementNodes = (ElementNode[]) elements.toArray(new ElementNode[0]);

	}

	/**
	 * Linear search over the top-level elements only, returning the first with an equal name or
	 * null.
	 */
	public XMLElement getEltNodeByName(String name) {
		ElementNode[] eltArr = getNodeList();
		for (int i = 0; i < eltArr.length; i++) {
			if (eltArr[i].getName().equals(name)) {
				return (XMLElement) eltArr[i];
			}
		}
		return null;
	}

	private ElementTreeImpl findElementTree(String name) {
		ElementTreeNode[] eltArr = getTreeList();
		for (int i = 0; i < eltArr.length; i++) {
			if (eltArr[i].getName().equals(name)) {
				return (ElementTreeImpl) eltArr[i];
			}
		}
		return null;
	}

	public TreeNode[] getTreeNodes(String xpath) throws DSException {
		// 处理xPath，先处理//,再处理/ 如果找不到，报错误
		int idx = xpath.indexOf("//");
		if (idx == -1) {
			idx = xpath.indexOf("/");
		}
		// Everything up to and including the first "//", or else the first "/", is dropped; e.g.
		// "x//b/c" becomes "b/c". The path must leave at least one name, since the first token is
		// read unchecked.
		String realPath = xpath.substring(idx + 1);
		StringTokenizer st = new StringTokenizer(realPath, "/");
		int countTokens = 0;
		ArrayList allElements = new ArrayList();
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			allElements.add(name);
			countTokens++;
		}
		TreeNode[] result = new TreeNode[countTokens];
		// 先得到root节点
		String rootName = (String) allElements.get(0);
		ElementTreeImpl cur = findElementTree(rootName);
		if (cur != null) {
			result[0] = cur;
		} else {
			throw new DSException(4092,
					new Object[]{xpath});
		}
		AttributeTreeImpl aimTree = null;
		for (int i = 1; i < countTokens; i++) {
			String name = (String) allElements.get(i);
			// A leading "@" marks an attribute step; the attribute name is the text after the "@".
			boolean attFlag = name.startsWith("@");
			ArrayList subElements = null;
			if (attFlag) {
				subElements = cur.getSubAttNodesByName(name.substring(name
						.indexOf("@") + 1));
			} else {
				subElements = cur.getSubEltNodesByName(name);
			}
			if (subElements.size() > 1 || subElements.size() == 0) {
				throw new DSException(4091, new Object[]{xpath});// none or multiple results

			}
			if (attFlag) {
				aimTree = (AttributeTreeImpl) subElements.get(0);
				result[i] = aimTree;
				// An attribute ends the walk, so any later tokens are ignored and their result
				// slots stay null.
				break;
			} else {
				cur = (ElementTreeImpl) subElements.get(0);
				result[i] = cur;
			}
		}
		return result;
	}

	/**
	 * With flag true, getNeedPattNodePaths recomputes the paths on each call instead of returning
	 * xpaths.
	 */
	void setNeedPattPaths(String[] xpaths, boolean flag) {
		needPattPaths = xpaths;
		collectPattPaths = flag;
	}

	/**
	 * Each top-level element is flagged here, and visitElement in reset mode then flags all its
	 * attributes and nested sub-elements; the list receives nothing in this mode.
	 */
	public void setPropertiesEditFlag(String propName, int flag)
			throws DSException {
		propEditName = propName;
		propEditType = flag;
		ElementNode[] eltNodes = getNodeList();
		ArrayList list = new ArrayList();
		for (int i = 0; i < eltNodes.length; i++) {// 每个元素同名属性设置
			eltNodes[i].setPropEditFlag(propEditName, propEditType);
			visitElement(eltNodes[i], list, true);
		}
	}

	/**
	 * Collecting also runs validatePattern on every node, so this can throw 4122 when a default or
	 * fixed value does not fit its pattern.
	 */
	public String[] getNeedPattNodePaths() throws DSException {
		if (collectPattPaths) {// 收集pattPaths
			ElementNode[] eltNodes = getNodeList();
			ArrayList list = new ArrayList();
			for (int i = 0; i < eltNodes.length; i++) {
				visitElement(eltNodes[i], list, false);
			}
			needPattPaths = (String[]) list.toArray(new String[0]);
		}
		return needPattPaths;
	}

	/**
	 * In reset mode the node passed in is not flagged here: callers flag it first
	 * (setPropertiesEditFlag for top-level elements, the loop below for sub-elements). In collect
	 * mode the node and each of its attributes are collected and validated, and sub-elements are
	 * handled by recursion.
	 */
	private void visitElement(ElementNode node, ArrayList list, boolean reset)
			throws DSException {
		if (!reset) {// 不是设置，是测试need conflict path
			collectNeedPattPath(node, list);
			validatePattern(node);
		}
		AttributeNode[] attNodes = node.getAttributes();
		for (int i = 0; i < attNodes.length; i++) {
			if (reset) {// 重设属性编辑标志
				attNodes[i].setPropEditFlag(propEditName, propEditType);
			} else {
				collectNeedPattPath(attNodes[i], list);
				validatePattern(attNodes[i]);
			}
		}
		ElementNode[] curNodes = node.getSubElements();
		for (int i = 0; i < curNodes.length; i++) {
			if (reset) {
				curNodes[i].setPropEditFlag(propEditName, propEditType);
			}
			visitElement(curNodes[i], list, reset);
		}
	}

	/**
	 * The default value is checked in preference to the fixed value, and nothing is checked when
	 * neither exists or the pattern is blank.
	 */
	private void validatePattern(XMLNode node) throws DSException {
		String patt = node.getPattern();
		if (patt != null && patt.trim().length() > 0) {// 存在pattern
			String value = null;
			if (node.getDefault() != null) {
				value = node.getDefault();
			} else {
				if (node.getFixed() != null) {
					value = node.getFixed();
				}
			}
			if (value != null) {// 存在defaultValue或fixedValue

				int dataType = XSDTypes.getXSDIntTypeByStr(node.getType());
				int pattType = node.getPatternIntType();
				// The two conditions together reduce to pattType == 1; the locale comes from
				// getInstSource, which builds a new source on each call.
				if (pattType != -1 && pattType == 1) {
					if (!DataValueCheck.checkValue(dataType, value, patt, node
							.getPatternIntType(), getInstSource().getLocale())) {// 不匹配，报错
						throw new DSException(
								4122, new Object[]{
										node.getType(), value, patt,
										node.getXPathExpression()});
					}
				}

			}

		}
	}

	/**
	 * 测试是否需要pattern
	 */
	private void collectNeedPattPath(XMLNode xNode, ArrayList list) {
		// 去掉引用的情况
		boolean isRef = false;
		// Reference elements and attributes are never listed.
		if (xNode instanceof XMLRefElement || xNode instanceof XMLRefAttribute) {
			isRef = true;
		}
		// A node is listed when XSDTypes says its type needs a pattern, its pattern is null or
		// blank, and its pattern type is not 0.
		if (!isRef && XSDTypes.isNeedPattern(xNode.getType())
				&& (xNode.getPattern() == null || xNode.getPattern().trim()
						.length() == 0) && xNode.getPatternIntType() != 0) {// //需要pattern

			String xpath = null;
			// For a node that is neither an XMLElement nor an XMLAttribute, xpath stays null and
			// null is added to the list.
			if (xNode instanceof XMLElement) {
				xpath = ((XMLElement) xNode).getXPathExpression();
			}
			if (xNode instanceof XMLAttribute) {
				xpath = ((XMLAttribute) xNode).getXPathExpression();
			}
			list.add(xpath);
		}

	}

	// ////////////////////JetUXMLConnection_nodeCollection///////////
	public JetObject add(JetObject obj) {
		// A null is returned unchanged; an object already owned by this container is returned
		// without being added twice; otherwise it is first removed from its old parent, then
		// appended and reparented.
		if (obj != null) {
			JetContainable parent = obj.getParent();
			if (parent != null) {
				if (parent == this) {
					return obj;
				}
				parent.remove(obj);
			}
			children.addElement(obj);
			obj.setParent(this);
		}
		return obj;
	}

	public JetObject remove(JetObject obj) {
		// The parent is cleared only when the object really was a child.
		if (children.contains(obj)) {
			children.removeElement(obj);
			obj.setParent(null);
		}
		return obj;
	}

	public void broadcast(JetObject obj, int flag) {

	}

	/**
	 * Returns the Vector itself, so changes made through it appear on the next refreshNodes call.
	 */
	public Vector getChildren() {
		return children;
	}

	/**
	 * 得到ParnetXmlConnection实例
	 * 
	 * @return
	 */
	public JetUXMLConnection getXMLConnection() {
		// The parent must be a JetUXMLConnection, otherwise the cast throws ClassCastException.
		return (JetUXMLConnection) getParent();

	}

	public String getInstancePrefix() {
		return "MetadataContainer";
	}

	/**
	 * Maps 20 property names to the fixed indexes 0 to 19, including element property names such
	 * as DataType and FormatPattern that are not fields of this class.
	 */
	private static final HashMap indecialMap = new HashMap(20);
	static {
		indecialMap.put("Validate", new Integer(0));
		indecialMap.put("MetadataURI", new Integer(1));
		indecialMap.put("ListDelimiter", new Integer(2));
		indecialMap.put("Language", new Integer(3));
		indecialMap.put("Country", new Integer(4));
		indecialMap.put("FormatPatternType", new Integer(5));
		indecialMap.put("InstanceURIType", new Integer(6));
		indecialMap.put("DataType", new Integer(7));
		indecialMap.put("InstanceURI", new Integer(8));
		indecialMap.put("IsMultiple", new Integer(9));
		indecialMap.put("Conflict", new Integer(10));
		indecialMap.put("FixedValue", new Integer(11));
		indecialMap.put("FormatPattern", new Integer(12));
		indecialMap.put("Variant", new Integer(13));
		indecialMap.put("TimeZone", new Integer(14));
		indecialMap.put("Name", new Integer(15));
		indecialMap.put("DefaultValue", new Integer(16));
		indecialMap.put("List", new Integer(17));
		indecialMap.put("RootName", new Integer(18));
		indecialMap.put("MetadataType", new Integer(19));

	}

	public HashMap getIndecialMap() {
		return indecialMap;
	}

	/**
	 * A single group, "General", listing nine property names in the order they are added.
	 */
	private static final HashVector propGroups;
	static {
		propGroups = new HashVector(1);
		HashVector Metadata = null;
		{
			String groupName = "General";
			Vector groups = new Vector(9);

			groups.add("Name");
			groups.add("DataType");
			groups.add("FormatPatternType");
			groups.add("FormatPattern");
			groups.add("IsMultiple");
			groups.add("List");
			groups.add("ListDelimiter");
			groups.add("DefaultValue");// add DefaultValue
			groups.add("FixedValue");
			propGroups.put(groupName, groups);
		}
	}

	public HashVector getPropGrpsDesc() {
		return propGroups;
	}

}
