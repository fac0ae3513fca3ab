package jet.dataengine.api.datasource.xml;

import jet.dataengine.api.DSException;

/**
 * Reads an XML model (XSD, DTD or a sample XML file) into a metadata container.
 */
public interface ModelCreator
{
	/**
	 * The names of the global elements that can be the root.
	 */
	public String[] getNameList() throws DSException;

	public void setRootName(String rootName) throws DSException;

	/**
	 * Reads the model with the root set before. getMetadataContainer then gives the result.
	 */
	public void process() throws DSException;

	public MetadataContainer getMetadataContainer();
}
