/*
 * Base of the cube parts: to the schema object's name and type it adds a relation and a default
 * attribute, both unset until their setters are called.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * The name, relation and default attribute shared by the parts of a cube.
 */
public abstract class ACubeMetaData extends ASchemaObject implements JCubeMetaData
{
	/**
	 * The relation the part is read from.
	 */
	protected Object relation;
	protected JAttribute defaultAttribute;

	public ACubeMetaData(String name, DataSchemaObjectType type) throws DSException
	{
		super(name, type);
	}

	public Object getRelation()
	{
		return relation;
	}

	public void setRelation(Object relation)
	{
		this.relation = relation;
	}

	public JAttribute getDefaultAttribute()
	{
		return defaultAttribute;
	}

	public void setDefaultAttribute(JAttribute attribute)
	{
		defaultAttribute = attribute;
	}

	public void dump()
	{
		log.debug("Name: " + getName());
		// Writes the alias name of the default attribute, or the text null while none has been
		// set.
		log.debug("Default attribute: "
			+ (defaultAttribute == null ? "null" : defaultAttribute.getAliasName()));
	}
}
