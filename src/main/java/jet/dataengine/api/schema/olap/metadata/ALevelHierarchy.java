package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * The name and schema type shared by level hierarchies.
 */
public abstract class ALevelHierarchy extends ASchemaObject implements JLevelHierarchy
{
	/**
	 * Name and schema object type go to ASchemaObject unchanged. This class adds no state.
	 */
	public ALevelHierarchy(String name, DataSchemaObjectType type) throws DSException
	{
		super(name, type);
	}
}
