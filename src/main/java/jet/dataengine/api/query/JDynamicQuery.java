package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;

/**
 * This interface represents an DynamicQuery
 */
public interface JDynamicQuery extends JRawDataQuery {
	/**
	 * This method gets the data description.
	 * 
	 * @return the data description.
	 * @exception DSException
	 */
	DataDescription getDataDescription() throws DSException;

	/**
	 * This method set the data description.
	 * 
	 * @param dataDescription
	 *            data description.
	 * @exception DSException
	 */
	void setDataDescription(DataDescription dataDescription) throws DSException;

	/**
	 * This method get the 1 pass formula items of the query.
	 * 
	 * @return 1 pass formula items of the query.
	 * @exception DSException
	 */
	JetRptFormula[] getPass1Formulas() throws DSException;

	/**
	 * This method set the 1 pass formula items of the query.
	 * 
	 * @param formulas
	 *            1 pass formula items.
	 * @exception DSException
	 */
	void setPass1Formulas(JetRptFormula[] formulas) throws DSException;
}
