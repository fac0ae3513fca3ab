/*
 * Links an ordinate operator to the dimension view given at construction, which getOrdinate hands
 * back as the ordinate. The two operator slots are kept apart: setOperator/getOperator and
 * setOrdinateOperator/getOrdinateOperator read and write separate fields, so a value set through
 * one pair is not seen through the other.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.OperatorReference;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public class OperatorReferenceImpl implements OperatorReference
{
	/**
	 * Fixed at construction with no setter to replace it; a null passed to the constructor is
	 * stored as given and later returned by getOrdinate.
	 */
	private DimensionView dimensionView;

	private OrdinateOperator operator;
	private OrdinateOperator ordinateOperator;

	public OperatorReferenceImpl(DimensionView dimensionView)
	{
		this.dimensionView = dimensionView;
	}

	public void setOperator(OrdinateOperator oredinateOperator) throws DSException
	{
		this.operator = oredinateOperator;
	}

	public OrdinateOperator getOperator() throws DSException
	{
		return operator;
	}

	public OrdinateOperator createOrdinateOperator() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	public Ordinate getOrdinate() throws DSException
	{
		return dimensionView;
	}

	public void setOrdinateOperator(OrdinateOperator ordinateOperator) throws DSException
	{
		this.ordinateOperator = ordinateOperator;
	}

	public OrdinateOperator getOrdinateOperator() throws DSException
	{
		return ordinateOperator;
	}
}
