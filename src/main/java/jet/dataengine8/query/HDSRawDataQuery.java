/*
 * A minimal query type that runs no checks of its own, yields null when copied, and always reports
 * the shared default raw data option.
 */
package jet.dataengine8.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AQueryOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.RawDataQueryOption;

public class HDSRawDataQuery extends AQuery
{

	public HDSRawDataQuery(QueryManager manager, int id) throws DSException
	{
		super("HDSRawDataQuery", manager, id); //$NON-NLS-1$
	}

	/**
	 * Deliberately empty, and it does not call the inherited check.
	 */
	public void check() throws DSException, JRStopEngineException
	{
	}

	public JQuery copy(int newId) throws DSException
	{
		// No copy is made; callers receive null instead of a new query.
		return null;
	}

	public AQueryOption getQueryOption() throws DSException
	{
		// Every instance returns the same shared default object.
		return RawDataQueryOption.defaultOption;
	}

}
