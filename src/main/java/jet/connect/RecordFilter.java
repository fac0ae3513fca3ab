package jet.connect;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Decides which records of a data source are kept, such as by a record level security policy
 * whose conditions name parameters.
 */
public interface RecordFilter
{
	/**
	 * The values of the parameters the conditions use, by upper-cased name.
	 */
	public void setParameters(Hashtable parameters);

	/**
	 * Whether the record is kept.
	 */
	public boolean compare(JRecord record) throws DSException;
}
