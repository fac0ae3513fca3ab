package jet.dataengine.api.group;

import jet.dataengine.api.dbbuffer.JRecord;

public class MSInfo extends MsetInfo
{
	/**
	 * Package-private, so MContextInfo assigns it directly.
	 */
	int[][] grpPath;


	/**
	 * Leaves grpPath null until setGrpPath is called.
	 */
	public MSInfo()
	{
	}

	public MSInfo(int fldIdx,int[][] grpPath,JRecord psr)
	{
		this.fieldIndex = fldIdx;
		this.grpPath = grpPath;
		this.record = psr;
	}

	/**
	 * For one field of parent record, maybe refer several child groups in a GroupModel, but only one child group matched.
	 * <br/>
	 * So, use int[][] to serve this function.
	 */

	public int[][] getGrpPath()
	{
		return grpPath;
	}

    public void setGrpPath(int[][] grpPath)
    {
    	this.grpPath = grpPath;
    }


}
