package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

/**
 * A hierarchy of the levels of a dimension.
 */
public interface JLevelHierarchy
{
	public String getName();

	/**
	 * JValueBasedHierarchy redeclares this with the same return type.
	 */
	public JLevelHierarchy copy() throws DSException;
}
