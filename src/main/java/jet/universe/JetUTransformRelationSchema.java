/*
 * Wraps a relational schema object as a catalog resource: the constructor or the setter stores it,
 * and the getter hands back that same reference unchanged.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformRelationSchema;

import jet.dataengine.api.DSException;

/**
 * The relational schema into which the XML data of a connection is transformed.
 */
public class JetUTransformRelationSchema extends JetUResourceContainer
{
	/**
	 * Null until set; being transient, Java serialization leaves it out.
	 */
	private transient TransformRelationSchema schema = null;

	public JetUTransformRelationSchema()
	{
		super();
	}

	public JetUTransformRelationSchema(TransformRelationSchema schema) throws DSException
	{
		super();
		setTransformRelationSchema(schema);
	}

	public TransformRelationSchema getTransformRelationSchema() throws jet.JRException
	{
		return schema;
	}

	public void setTransformRelationSchema(TransformRelationSchema schema) throws DSException
	{
		this.schema = schema;
	}

	public String getInstancePrefix()
	{
		return "TransformRelationSchema";
	}
}
