package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * Builds the model creator that reads a model source of its type.
 */
public abstract class ModelCreatorFactory
{
	/**
	 * Each call returns a creator for the given source. SchemaURIInfo gives the kinds of source.
	 */
	public abstract ModelCreator build(XMLModelSource source) throws DSException;
}
