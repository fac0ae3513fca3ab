/*
 * Engine factory whose create step builds a DataEngineImpl, handing the given engine option
 * straight to its constructor.
 */
package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.JDataEngine;

public class DataEngineConcreteFactory extends DataEngineFactory
{

	protected JDataEngine create( DataEngineOption engineOption )
			throws DSException
	{
		return new DataEngineImpl( engineOption );
	}

}
