/*
 * Declares a value-based level hierarchy and redeclares copy with the same return type.
 */
package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;

public interface JValueBasedHierarchy extends JLevelHierarchy
{
	public JLevelHierarchy copy() throws DSException;
}
