package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

/**
 * A cube: its dimensions, its measures and its detail informations.
 */
public interface JCube
{
	public String getName();

	public JDimension[] getDimensions() throws DSException;

	public JMeasure[] getMeasures() throws DSException;

	public JCubeMetaData[] getDetailInformations() throws DSException;

	/**
	 * Parts of any kind go in here, and each of the three getters returns the parts of one kind.
	 */
	public void addCubeMetaData(JCubeMetaData metaData) throws DSException;

	public JCube copy() throws DSException;

	/**
	 * 0 when the cube has the dimensions of this one, 1 when it has only some of them, -1 when it
	 * has a dimension this one lacks.
	 */
	public int comapreDimensions(JCube cube) throws DSException;

	public void dump();
}
