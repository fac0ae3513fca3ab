package jet.rptservice.engine.infocenter;

import java.util.List;

/**
 * the dimension desc objects what actually shows in the crosstab
 */
public class CubeViewInfo
{
	/**
	 * constructor
	 * @param rowDimDescs
	 * @param colDimDescs
	 * @param mDimDescs
	 * @param addDimDescs
	 */
	public CubeViewInfo(List rowDimDescs, List colDimDescs, List mDimDescs, List addDimDescs)
	{
		// The four lists are kept as given, not copied, so later changes by the caller show
		// through the getters.
		this.rowDimDescs = rowDimDescs;
		this.colDimDescs = colDimDescs;
		this.mDimDescs = mDimDescs;
		this.addDimDescs = addDimDescs;
	}
	
	public List getRowDimDescs() {
		return rowDimDescs;
	}

	public List getColDimDescs() {
		return colDimDescs;
	}

	public List getMDimDescs() {
		return mDimDescs;
	}

	public List getAddDimDescs() {
		return addDimDescs;
	}
	
	private List rowDimDescs;
	
	private List colDimDescs;
	
	private List mDimDescs;
	
	private List addDimDescs;
}
