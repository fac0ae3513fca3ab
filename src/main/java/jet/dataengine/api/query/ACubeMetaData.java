package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * The name shared by the parts of a cube query: its dimensions, measures and details.
 */
public abstract class ACubeMetaData
{
	protected String name;

	public ACubeMetaData(String name) throws DSException
	{
		// The name is kept as given, with no check here, null included.
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract void dump();
}
