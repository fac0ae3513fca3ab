/*
 * Keeps a cube's dimensions, measures and detail informations in one vector, in the order they
 * were added. Each getter filters that vector by the part's cube metadata type, so every call
 * builds a fresh array in add order. copy() builds a new cube of the same name from each part's
 * own copy(), and comapreDimensions matches dimensions by name only.
 */
package jet.dataengine.api.schema.olap;

import java.util.Vector;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

/**
 * A cube made of parts added in order; the parts are sorted by kind when read.
 */
public class CubeImpl extends ASchemaObject implements JCube
{
	private Vector metaData = new Vector();

	public CubeImpl(String name) throws DSException
	{
		super(name, DataSchemaObjectType.CUBE);
	}

	public void addCubeMetaData(JCubeMetaData part) throws DSException
	{
		metaData.addElement(part);
	}

	private Vector parts(JCubeMetaDataType type) throws DSException
	{
		Vector v = new Vector();
		for (int i = 0; i < metaData.size(); i++)
		{
			JCubeMetaData part = (JCubeMetaData) metaData.elementAt(i);
			// Types are compared with ==, not equals.
			if (part.getCubeMetaDataType() == type)
				v.addElement(part);
		}
		return v;
	}

	public JDimension[] getDimensions() throws DSException
	{
		Vector v = parts(JCubeMetaDataType.DIMENSION);
		JDimension[] result = new JDimension[v.size()];
		v.copyInto(result);
		return result;
	}

	public JMeasure[] getMeasures() throws DSException
	{
		Vector v = parts(JCubeMetaDataType.MEASURE);
		JMeasure[] result = new JMeasure[v.size()];
		v.copyInto(result);
		return result;
	}

	public JCubeMetaData[] getDetailInformations() throws DSException
	{
		Vector v = parts(JCubeMetaDataType.DETAILINFORMATION);
		JCubeMetaData[] result = new JCubeMetaData[v.size()];
		v.copyInto(result);
		return result;
	}

	/**
	 * A cube with copies of the parts of this one.
	 */
	public JCube copy() throws DSException
	{
		CubeImpl copy = new CubeImpl(getName());
		for (int i = 0; i < metaData.size(); i++)
			copy.addCubeMetaData(((JCubeMetaData) metaData.elementAt(i)).copy());
		return copy;
	}

	public void dump()
	{
		log.debug("Cube: " + getName() + ", parts: " + metaData.size());
		for (int i = 0; i < metaData.size(); i++)
			((JCubeMetaData) metaData.elementAt(i)).dump();
	}

	public int comapreDimensions(JCube cube) throws DSException
	{
		JDimension[] mine = getDimensions();
		JDimension[] others = cube.getDimensions();
		// Every dimension of the other cube must match one of this cube's by name, or the result
		// is -1; after that, equal counts give 0 and anything else gives 1. With this cube A, B,
		// C: other A, C gives 1; other A, D gives -1; other C, A, B gives 0.
		for (int i = 0; i < others.length; i++)
		{
			boolean found = false;
			for (int j = 0; j < mine.length && !found; j++)
				found = mine[j].getName().equals(others[i].getName());
			if (!found)
				return -1;
		}
		return others.length == mine.length ? 0 : 1;
	}
}
