/*
 * Element view over TreeNode; its child, attribute and simple-flag lookups may throw DSException,
 * unlike those in ElementNode.
 */
package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * 包含所以子节点和属性节点
 *
 */
public interface ElementTreeNode extends TreeNode{
	ElementTreeNode[] getSubTreeNodes()throws DSException;
	AttributeTreeNode[] getAttributeTreeNodes() throws DSException;
	NPKNode getNPKNode();
	boolean isConflict();
	boolean isReference();
	boolean isSimple() throws DSException;	
	public boolean hasTextDef();
}
