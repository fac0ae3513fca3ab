package jet.datasource;

import jet.bean.EngSInfo;

/**
 * A user data source that is told the engine instance it runs in before it is asked for data.
 */
public interface JRUserInstanceDataSource extends JRUserDataSource
{
	/**
	 * Called before getResultSet, so the instance is known when data is asked for.
	 */
	public void setInstance(EngSInfo instance);
}
