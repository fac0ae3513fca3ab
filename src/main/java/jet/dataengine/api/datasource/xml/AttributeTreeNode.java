/*
 * Marker interface for attribute tree nodes; declares nothing beyond TreeNode.
 */
package jet.dataengine.api.datasource.xml;

public interface AttributeTreeNode extends TreeNode{

}
