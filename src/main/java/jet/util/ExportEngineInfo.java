package jet.util;

public class ExportEngineInfo {
    /**
     * Defaults to 0 until set.
     */
    int pageNumber;
    public ExportEngineInfo() {
    }

	/**
	 * set export page number
	 * @param pageNum
	 */	 
	public void setExportPageNumber(int pageNum)
	{
		pageNumber = pageNum;
	}
	
	/**
	 * get export page number
	 * @return page number
	 */
	public int getExportPageNumber()
	{
		return pageNumber;
	}
	
	public String toString() {
		return "pageNum=" + pageNumber;
	}
}
