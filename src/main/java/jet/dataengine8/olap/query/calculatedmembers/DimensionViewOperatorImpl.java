/*
 * An ordinate operator for dimension views that has nothing beyond the inherited operator, inputs
 * and null handling.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewOperator;

public class DimensionViewOperatorImpl extends  OrdinateOperatorImpl implements DimensionViewOperator
{
	public DimensionViewOperatorImpl()
	{
		super();
	}

}
