/*
 * Implements dimension metadata. Besides the relation and default attribute from the base class,
 * it keeps a key description and an array of detail field names. It reports the DIMENSION type and
 * returns its plain name as its qualified name. It converts to a measure or to detail information
 * by building a new object with the same name, relation and default attribute, and neither the key
 * description nor the details carry over into that object.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ADimensionKeyDescription;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

/**
 * Dimension metadata: the default attribute, the key description and the detail field names.
 */
public class DimensionImpl extends ACubeMetaData implements JDimension
{
	private ADimensionKeyDescription keyDescription;
	/**
	 * The array starts empty, and setDetails turns null into an empty array, so copy and dump can
	 * read its length and clone it without checking for null.
	 */
	private String[] details = new String[0];

	public DimensionImpl(String name) throws DSException
	{
		super(name, DataSchemaObjectType.DIMENSION);
	}

	public String getQualifyName()
	{
		return getName();
	}

	public JCubeMetaDataType getCubeMetaDataType() throws DSException
	{
		return JCubeMetaDataType.DIMENSION;
	}

	public ADimensionKeyDescription getDimensionKeyDescription()
	{
		return keyDescription;
	}

	public void setDimensionKeyDescription(ADimensionKeyDescription description)
	{
		keyDescription = description;
	}

	/**
	 * Returns the array the object holds, not a copy, so any change the caller makes to its
	 * elements shows in this dimension.
	 */
	public String[] getDetails()
	{
		return details;
	}

	public void setDetails(String[] details)
	{
		this.details = details == null ? new String[0] : details;
	}

	/**
	 * Goes through copy, so the caller gets a new dimension instead of this one.
	 */
	public JCubeMetaData convertToDimension() throws DSException
	{
		return copy();
	}

	public JCubeMetaData convertToMeasure() throws DSException
	{
		MeasureImpl measure = new MeasureImpl(getName());
		measure.setRelation(relation);
		measure.setDefaultAttribute(defaultAttribute);
		return measure;
	}

	public JCubeMetaData convertToDetailInfo() throws DSException
	{
		DetailInformationImpl detailInfo = new DetailInformationImpl(getName());
		detailInfo.setRelation(relation);
		detailInfo.setDefaultAttribute(defaultAttribute);
		return detailInfo;
	}

	/**
	 * Shares relation, default attribute and key description; the details array is copied.
	 */
	public JCubeMetaData copy() throws DSException
	{
		DimensionImpl copy = new DimensionImpl(getName());
		copy.relation = relation;
		copy.defaultAttribute = defaultAttribute;
		copy.keyDescription = keyDescription;
		copy.details = details.clone();
		return copy;
	}

	/**
	 * Each dump writes begin and end markers around the base class dump and logs only the number
	 * of detail names.
	 */
	public void dump()
	{
		log.debug("---- begin dimension");
		super.dump();
		log.debug("Details: " + details.length);
		log.debug("---- end dimension");
	}
}
