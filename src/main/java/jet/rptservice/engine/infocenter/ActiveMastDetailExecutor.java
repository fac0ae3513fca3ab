package jet.rptservice.engine.infocenter;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailContext;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;

/*active the master detail query, provide the common function for seek backwards, forward, reset, ... */
public interface ActiveMastDetailExecutor extends InactiveMastDetailExecutor
{
	/**
	 * filter and sort the data
	 * @param sInfo
	 * @throws JRScheduleException
	 */
	public SeekInfo search(SearchInfo sInfo) throws JRScheduleException;

	/**
	 * active the charts in the same data container
	 * @param sInfo
	 * @throws JRScheduleException
	 */
	public boolean seek(SeekInfo sInfo) throws JRScheduleException;
	
	/**
	 * get the context info
	 * @return
	 */
	public MasterDetailContext getContextInfo();
	
}
