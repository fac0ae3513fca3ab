package jet.dataengine.api.schema.olap;

/**
 * A schema of cubes that a connection works in.
 */
public interface JOlapSchema
{
	public String getName();

	public String getQualifyName();
}
