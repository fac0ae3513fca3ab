/*
 * Marker interface for attribute nodes; declares nothing beyond InterNode.
 */
package jet.dataengine.api.datasource.xml;

public interface AttributeNode extends InterNode{
	
}
