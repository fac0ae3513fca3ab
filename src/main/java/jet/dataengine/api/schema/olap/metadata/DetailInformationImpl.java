/*
 * Implements detail information metadata, which reports its type as DETAILINFORMATION. It can turn
 * itself into a dimension or a measure of the same name. Each conversion builds a new object and
 * passes the relation and the default attribute to it through the target's setters.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

/**
 * Detail information metadata: an attribute shown with the cells but neither grouped nor
 * aggregated.
 */
public class DetailInformationImpl extends ACubeMetaData
{
	public DetailInformationImpl(String name) throws DSException
	{
		super(name, DataSchemaObjectType.DETAILINFORMATION);
	}

	public JCubeMetaDataType getCubeMetaDataType() throws DSException
	{
		return JCubeMetaDataType.DETAILINFORMATION;
	}

	public JCubeMetaData convertToDimension() throws DSException
	{
		DimensionImpl dimension = new DimensionImpl(getName());
		dimension.setRelation(relation);
		dimension.setDefaultAttribute(defaultAttribute);
		return dimension;
	}

	public JCubeMetaData convertToMeasure() throws DSException
	{
		MeasureImpl measure = new MeasureImpl(getName());
		measure.setRelation(relation);
		measure.setDefaultAttribute(defaultAttribute);
		return measure;
	}

	/**
	 * Converting to its own kind goes through copy, so the caller always gets a new object and
	 * never this one.
	 */
	public JCubeMetaData convertToDetailInfo() throws DSException
	{
		return copy();
	}

	public JCubeMetaData copy() throws DSException
	{
		DetailInformationImpl copy = new DetailInformationImpl(getName());
		// The fields are assigned directly, so the copy refers to the same relation and default
		// attribute objects as this one.
		copy.relation = relation;
		copy.defaultAttribute = defaultAttribute;
		return copy;
	}
}
