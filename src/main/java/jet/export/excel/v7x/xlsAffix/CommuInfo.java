package jet.export.excel.v7x.xlsAffix;

import jet.datastream.Communicator;

/**
 * A communicator met while walking the pages (the report's own or a linked report's) and the
 * page number at which it began.
 */
public class CommuInfo
{
	private Communicator commu;
	private int pageNo;

	public CommuInfo(Communicator commu, int pageNo)
	{
		this.commu = commu;
		this.pageNo = pageNo;
	}

	public Communicator getCommu()
	{
		return commu;
	}

	public int getPageNo()
	{
		return pageNo;
	}
}
