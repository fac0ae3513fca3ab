/*
 * Input to an ordinate operator: exposes its ordinate for reading only, plus an ordinate operator
 * reference that can be set.
 */
package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public interface OperatorInput {

	public Ordinate getOrdinate() throws DSException;

	public void setOrdinateOperator(OrdinateOperator ordinateOperator)
			throws DSException;

	public OrdinateOperator getOrdinateOperator() throws DSException;
}
