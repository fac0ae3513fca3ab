package jet.rptservice.engine.infocenter;

import java.util.Vector;

import jet.rptservice.pub.RSDResultSet;

/**
 * the data set information
 *
 */
public class DataSetInfo
{
	private String dataDriver;
	private boolean initParamSet;
	private Vector usedParameters;
	private RSDResultSet rsdResultSet;
	private String[][] bindInfo;

	/**
	 * constructor
	 */
	public DataSetInfo()
	{
		// Null lists mean "none used"; containsUsedParameter and getUsedParameter both treat null
		// as empty.
		this.usedParameters = null;
		this.initParamSet = false;
		this.bindInfo = null;
	}

	/**
	 * set the driver name of this data set
	 * 
	 * @param driverName
	 */
	public void setDataDriver(String driverName)
	{
		this.dataDriver = driverName;
	}

	/**
	 * get the driver of this data set
	 * 
	 * @return
	 */
	public String getDataDriver()
	{
		return dataDriver;
	}

	/**
	 *set this data set owner the init parameters
	 */
	public void setHasInitParam()
	{
		this.initParamSet = true;
	}

	/**
	 * judge whether or not the init parameter is used
	 * 
	 * @return
	 */
	public boolean hasInitParam()
	{
		return this.initParamSet;
	}

	/**
	 * judge whether or not the table or sql used the parameter.
	 * 
	 * @param paramName
	 * @return
	 */
	public boolean containsUsedParameter(String paramName)
	{
		return (usedParameters != null && usedParameters.contains(paramName));
	}

	/**
	 * add a used parameter name.
	 * 
	 * @param paramName
	 */
	public void addUsedParameter(String paramName)
	{
		if (usedParameters == null)
			usedParameters = new Vector();
		// Duplicates are not filtered; the same name can be added more than once.
		usedParameters.addElement(paramName);
	}

	/**
	 * get the used parameter names.
	 * 
	 * @return
	 */
	public Vector getUsedParameter()
	{
		// A copy is returned so callers cannot change the stored list, but null is returned when
		// nothing was added.
		return (usedParameters == null) ? null : (Vector) usedParameters
				.clone();
	}

	/**
	 * set the data source result set
	 * 
	 * @param rsdResultSet
	 */
	public void setRsdResultSet(RSDResultSet rsdResultSet)
	{
		this.rsdResultSet = rsdResultSet;
	}

	/**
	 *
	 * get the data source result set
	 *
	 * @return
	 */
	public RSDResultSet getRsdResultSet()
	{
		return rsdResultSet;
	}

	/**
	 *
	 * bind the column with parameter if the parameter value is not null
	 *
	 * @param bindInfo
	 */
	public void setBindInfo(String[][] bindInfo)
	{
		this.bindInfo = bindInfo;
	}

	/**
	 * get the info what columns bind on the parameter
	 *
	 * @return
	 */

	public String[][] getBindInfo()
	{
		return bindInfo;
	}

	/**
	 * call this method when data changes to clear the parameter information
	 */
	public void resetInitUsedParameter()
	{
		// Both the flag and the list are cleared, so the next fill starts as if fresh.
		this.initParamSet = false;
		if (this.usedParameters != null)
		{
			this.usedParameters.clear();
			this.usedParameters = null;
		}
	}

}
