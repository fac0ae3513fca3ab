package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;
import jet.universe.JetUXMLConnection;

/**
 * The XML model of an XML data source: where its schema and its instance come from, and the
 * elements of the schema, as nodes and as a tree.
 */
public interface MetadataContainer
{
	/**
	 * The name of the element taken as the root of the model.
	 */
	public String getSchemaRootName();

	public String getSchemaURI();

	public XMLModelSource getSchemaSource();

	/**
	 * Unlike getSchemaSource, this may fail with DSException. setInstanceSource replaces what it
	 * gives.
	 */
	public XMLInstanceSource getInstSource() throws DSException;

	public void setInstanceSource(XMLInstanceSource source) throws DSException;

	public ElementNode[] getNodeList();

	/**
	 * The same model as a tree; getTreeNodes searches within it.
	 */
	public ElementTreeNode[] getTreeList();

	/**
	 * The tree nodes an XPath (with / and //) selects.
	 */
	public TreeNode[] getTreeNodes(String xpath) throws DSException;

	public boolean isAbsolutePath(String name);

	/**
	 * The paths of the nodes whose type needs a pattern and that have none.
	 */
	public String[] getNeedPattNodePaths() throws DSException;

	public JetUXMLConnection getXMLConnection();
}
