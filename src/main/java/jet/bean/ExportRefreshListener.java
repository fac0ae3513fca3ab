package jet.bean;

/**
 * <code>ExportRefreshListener</code> An observer that is notified when exporting an
 * EFC page.
 */
public interface ExportRefreshListener
{
	/**
	 * Called when an EFC page has been exported.
	 * 
	 * @param pageno
	 *                  page that has exported.
	 */
	public void exportRefreshed(int pageno);

	/**
	 * Called when exportion cause error
	 */
	public void exportFault(Throwable ex);
}
