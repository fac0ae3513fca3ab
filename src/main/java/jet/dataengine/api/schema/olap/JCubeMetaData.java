package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.DSException;

/**
 * A part of a cube: a dimension, a measure or a detail information, read from one attribute
 * (its default attribute) of the cube's relation.
 */
public interface JCubeMetaData
{
	public String getName();

	public JCubeMetaDataType getCubeMetaDataType() throws DSException;

	public JAttribute getDefaultAttribute();

	public void setDefaultAttribute(JAttribute attribute);

	/**
	 * Returns a new object, never this one. Detail information becomes a dimension sharing its
	 * relation and default attribute. A dimension returns a copy of itself.
	 */
	public JCubeMetaData convertToDimension() throws DSException;

	public JCubeMetaData convertToMeasure() throws DSException;

	public JCubeMetaData convertToDetailInfo() throws DSException;

	public JCubeMetaData copy() throws DSException;

	public void dump();
}
