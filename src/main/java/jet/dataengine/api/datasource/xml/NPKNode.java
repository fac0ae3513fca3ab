package jet.dataengine.api.datasource.xml;

/**
 * The non-primary-key node of an element: the generated key that ties the element's rows to the
 * rows of its sub elements when the element has no key of its own.
 */
public class NPKNode
{
	/**
	 * Holds no state; only its type marks the node.
	 */
	public NPKNode()
	{
	}
}
