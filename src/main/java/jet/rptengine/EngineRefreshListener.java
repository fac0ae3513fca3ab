package jet.rptengine;

/**
 * Told by the communicator of a pipelined run when a page it has made changes (refresh) and when
 * all of them may have (refreshAll), so that an export running beside the engine writes them
 * again.
 */
public interface EngineRefreshListener {

	/**
	 * page is the page that changed; refreshAll stands for every page.
	 */
	public void refresh(int page);

	public void refreshAll();
}
