package jet.dataengine.api.group;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * Walks the detail records that belong to a master record, forwards and backwards.
 */
public interface MastDetailExecutor
{
	/**
	 * Every executor the factory builds, in open or close mode, is walked through these methods.
	 */
	public boolean hasNext() throws DSException;

	public boolean hasPrev() throws DSException;

	public JRecord next() throws DSException;

	public JRecord prev() throws DSException;

	public void close() throws DSException;
}
