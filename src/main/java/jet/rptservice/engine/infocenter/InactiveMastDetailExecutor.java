package jet.rptservice.engine.infocenter;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.exception.JRScheduleException;

/* the basic operation for record block*/
public interface InactiveMastDetailExecutor
{

	/**
	 * any record seek operation will recount the record index.
	 */
	public void blockRecord();
	
	/**
	 * judge whether or not the drill result has been blocked!
	 * @return
	 */
	public boolean isBlockRecord();

	/**
	 *whether or not has the higher index record
	 * @return
	 * @throws JRScheduleException
	 */
	public boolean hasNext() throws JRScheduleException;

	/**
	 *whether or not has the lower index record
	 * @return
	 * @throws JRScheduleException
	 */
	public boolean hasPrev() throws JRScheduleException;

	/**
	 * seek and step forward<br>
	 * Caution: will recount the record index.
	 * @return
	 * @throws JRScheduleException
	 */
	public JRecord next() throws JRScheduleException;

	/**
	 * seek and step backwards<br>
	 * Caution: will recount the record index.
	 * @return
	 * @throws JRScheduleException
	 */
	public JRecord prev() throws JRScheduleException;

	/**
	 * get the record information where the cursor is.
	 * @return
	 */
	public JRecord current();

	/**
	 *close the drill manager, release the resources!
	 */
	public void close();

}
