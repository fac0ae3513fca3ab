/*
 * Element view exposing child elements, attributes, an NPKNode, and conflict, reference and simple
 * flags.
 */
package jet.dataengine.api.datasource.xml;

/**
 *  包含所以子节点和属性节点
 *
 */
public interface ElementNode extends InterNode{
	ElementNode[] getSubElements();
	AttributeNode[] getAttributes();
	NPKNode getNPKNode();
	/**
	 * 节点是否有冲突
	 */
	boolean isConflict();
	/**
	 * 节点是否为主外键中主键节点
	 */
	boolean isReference();
	/**
	 * 是否为简单节点
	 */
	boolean isSimple();
}
