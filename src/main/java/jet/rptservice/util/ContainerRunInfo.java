/*
 * Holds a container's instance name, display name, data-inherit flag and data buffer settings, all
 * set once in the constructor; with no setters, callers can only read these values through the
 * getters.
 */
package jet.rptservice.util;

public class ContainerRunInfo 
{
	private boolean dataInherit = false;
	private String instName = null;
	private String displayName = null;
	private DataBufferRunInfo dataBufferRunInfo = null;
	
	public ContainerRunInfo(String instName, String displayName, boolean dataInherit, DataBufferRunInfo dataBufferRunInfo)
	{
		this.instName = instName;
		this.displayName = displayName;
		this.dataInherit = dataInherit;
		this.dataBufferRunInfo = dataBufferRunInfo;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public String getInstName()
	{
		return instName;
	}
	
	public boolean getDataInherit()
	{
		return dataInherit;
	}
	
	public DataBufferRunInfo getDataBufferRuntimeInfo()
	{
		return dataBufferRunInfo;
	}
}
