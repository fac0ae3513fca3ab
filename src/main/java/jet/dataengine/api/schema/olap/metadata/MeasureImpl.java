/*
 * Measure metadata that adds an ordered list of aggregation types to the inherited relation and
 * default attribute. Converting to a dimension or to a detail-information object carries over the
 * name, relation and default attribute. Converting to a measure goes through copy, which also
 * duplicates the aggregation list. setAggregationTypes replaces the whole list, while add and
 * remove change one entry at a time.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

public class MeasureImpl extends ACubeMetaData implements JMeasure {
	/**
	 * Kept in insertion order with no duplicate check, so the same type can appear more than once.
	 */
	private List aggregationTypes = new LinkedList();

	public MeasureImpl(String name) throws DSException {
		super(name, DataSchemaObjectType.MEASURE);
	}

	@Override
	public JCubeMetaDataType getCubeMetaDataType() throws DSException {
		return JCubeMetaDataType.MEASURE;
	}

	@Override
	public JCubeMetaData convertToDimension() throws DSException {
		DimensionImpl dimension = new DimensionImpl(getName());
		dimension.setRelation(relation);
		dimension.setDefaultAttribute(defaultAttribute);
		return dimension;
	}

	@Override
	public JCubeMetaData convertToMeasure() throws DSException {
		return copy();
	}

	@Override
	public JCubeMetaData convertToDetailInfo() throws DSException {
		DetailInformationImpl detailInfo = new DetailInformationImpl(getName());
		detailInfo.setRelation(relation);
		detailInfo.setDefaultAttribute(defaultAttribute);
		return detailInfo;
	}

	@Override
	public JCubeMetaData copy() throws DSException {
		MeasureImpl copy = new MeasureImpl(getName());
		// Relation and default attribute are shared references, but the aggregation list is a new
		// list holding the same entries.
		copy.relation = relation;
		copy.defaultAttribute = defaultAttribute;
		copy.aggregationTypes.addAll(aggregationTypes);
		return copy;
	}

	@Override
	public AggregationType[] getAggregationTypes() throws DSException {
		// Passing an array of the right size lets toArray fill it, so callers get an array that is
		// separate from the internal list.
		return (AggregationType[]) aggregationTypes.toArray(new AggregationType[aggregationTypes
				.size()]);
	}

	@Override
	public void setAggregationTypes(AggregationType[] aggregationTypes)
			throws DSException {
		// Clearing first makes this a replacement rather than an append: a list with two entries
		// followed by a one-element array ends up with one entry.
		this.aggregationTypes.clear();
		int len = aggregationTypes.length;
		for (int i = 0; i < len; i++) {
			this.aggregationTypes.add(aggregationTypes[i]);
		}
	}

	@Override
	public void addAggregationType(AggregationType aggregationType)
			throws DSException {
		aggregationTypes.add(aggregationType);
	}

	@Override
	public boolean removeAggregationType(AggregationType aggregationType)
			throws DSException {
		// List.remove drops only the first equal entry and returns false when none matches.
		return aggregationTypes.remove(aggregationType);
	}

	@Override
	public void dump() {
		log.debug("---- benig measure");
		log.indent("MeasureImpl");
		super.dump();
		log.debug("AggregationTypes: " + aggregationTypes.size());
		log.indent("MeasureImpl");
		for (Iterator it = aggregationTypes.iterator(); it.hasNext();) {
			AggregationType aType = (AggregationType) it.next();
			log.debug(aType.toString());
		}
		log.deIndent("MeasureImpl");
		log.deIndent("MeasureImpl");
		log.debug("---- end measure");
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MeasureImpl)) {
			return false;
		}
		MeasureImpl other = (MeasureImpl) obj;
		// Only the default attribute is compared, so the name, relation and aggregation types do
		// not affect equality.
		if (!defaultAttribute.equals(other.getDefaultAttribute())) {
			return false;
		}

		return true;
	}
}
