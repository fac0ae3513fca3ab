package jet.bean;

import java.util.Vector;

/**
 * <code>Filenames</code> contains the filenames of a EFC report pages.
 */
public class Filenames
{
	/**
	 * Reason to tell the observers that export is to continue.
	 */
	public static final int GOON = 0;
	
	/**
	 * Reason to tell the observers that export is to stop.
	 */
	public static final int STOP = 1;
	
	/**
	 * Reason to tell the observers that export is to exit.
	 */
	public static final int EXIT = 2;
	
	boolean finished;
	int count;
	int updatedPage = -1;
	int lastPage = -1;
	/**
	 * Starts with room for 4 names and doubles when full: 4, 8, 16, and so on.
	 */
	String[] filenames = new String[4];
	Vector refreshListeners = new Vector();
	Vector stopListeners = new Vector();

	/**
     * Append the filename to this instance.
     *
     * @param filename the filename
     */
    public void add(String filename)
	{
		// Appends at the current count, so it goes through insert's locking and wake-up.
		insert(filename, count);
	}

	/**
     * Insert the filename to this instance.
     * The elements with respect to index and other elements after will be
     * shifted towards the upper bound.
     *
     * @param filename the filename
     */
    public synchronized void insert(String filename, int index)
		throws ArrayIndexOutOfBoundsException
	{
        // The index may equal count, which appends.
        if(index < 0 || index > count) {
            throw new ArrayIndexOutOfBoundsException("void index " + index);
        }

        if(count == filenames.length) {
            String[] temp = new String[count + count];

            System.arraycopy(filenames, 0, temp, 0, count);
            filenames = temp;
        }
        // Shifts later names up by one. For example, with count 3 and index 1, slots 1..2 move to
        // 2..3.
        System.arraycopy(filenames, index, filenames, index + 1, count - index);

        filenames[index] = filename;
		count++;

		// Wakes threads blocked in getFilename that are waiting for more pages.
		notifyAll();
	}

	/**
     * Remove the filename off this instance.
     *
     * @param filename the filename
     */
    public void remove(String filename)
	{
		// An unknown name gives index -1, which remove(int) rejects with
		// ArrayIndexOutOfBoundsException.
		remove(indexOf(filename));
	}

	/**
     * Remove the filename at index off this instance.
     */
    public synchronized void remove(int index)
		throws ArrayIndexOutOfBoundsException
	{
        if(index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException("void index " + index);
        }
        // Shifts down, then clears the freed last slot. Unlike insert, removal wakes no waiters.
        System.arraycopy(filenames, index + 1, filenames, index, count - index - 1);

        filenames[--count] = null;
	}	

	/**
     * Find the index of <code>filename</code>
     *
     * @param filename reference filename
     * @return if filename is null, or can not find the filename return -1
     */
    public int indexOf(String filename)
	{
        // Scans from the end, so the last matching name wins. A null argument matches nothing and
        // yields -1.
        int i = count;

		while(--i >= 0 && !filenames[i].equals(filename));

		return i;
	}

	/**
     * Get the size of the filenames.
     *
     * @return filenames' size
     */
    public int size()
	{
		return count;
	}

	/**
	 * Ask for the filename of page <i>pageno</i>. If the page is not exported
	 * yet, the thread will be blocked until the page is exported and ready
	 * to show.
	 *
	 * @param pageno which page the filename associates with
	 */
	public synchronized String getFilename(int pageno)
		throws ArrayIndexOutOfBoundsException
	{
		// Before finish, any non-negative page is accepted and waited for. After finish, pages at
		// or beyond count throw, except page 0.
		if(pageno < 0 || finished && pageno > 0 && pageno >= count) {
			throw new ArrayIndexOutOfBoundsException("void index " + pageno);
		}

		// wait if the page has not been exported and the generation is
		// still running
		while(!finished && (pageno >= count || updatedPage == pageno)) {
			// Interrupts are swallowed, and the loop re-checks its condition. Finishing ends the
			// wait even if the page never arrives.
			try {
				wait();
			}
			catch(InterruptedException e) {
			}
		}

		// wake up the other waiting threads
		notifyAll();

		// Page 0 is allowed even when no name was added, and then null is returned.
		if(pageno >= count && pageno != 0) {
			throw new ArrayIndexOutOfBoundsException("void index " + pageno);
		}
		else {
			return filenames[pageno];
		}
	}

	/**
	 * Get the filename of last page. If the generation is still running,
	 * current thread has to wait until it is finished.
	 *
	 */
	public synchronized String getLastPage()
		throws ArrayIndexOutOfBoundsException
	{
		// Waits for finish first and then for setLastPage while the exporter is still registered
		// (a stop keeps it until its own finish with EXIT). An export that ends without a last page
		// throws ArrayIndexOutOfBoundsException.
		while(!finished) {
			try {
				wait();
			}
			catch(InterruptedException e) {
			}
		}

		// ensure the lastPage field has been set by calling the setLastPage method
		while(lastPage == -1 && !stopListeners.isEmpty()) {
			try {
				wait();
			}
			catch(InterruptedException e) {
			}
		}

		// wake up the other waiting threads
		notifyAll();

		// The monitor is reentrant, so this nested synchronized call does not block on the lock
		// already held.
		return getFilename(lastPage);
	}

	/**
	 * Add a export refreshed listener.
	 */
	public void addListener(ExportRefreshListener l) {
		// Listener lists are guarded by their own locks, and duplicates are ignored.
		synchronized(refreshListeners) {
			if(!refreshListeners.contains(l)) {
				refreshListeners.addElement(l);
			}
		}
	}

	/**
	 * Remove a export refreshed listener.
	 */
	public void removeListener(ExportRefreshListener l) {
		synchronized(refreshListeners) {
			refreshListeners.removeElement(l);
		}
	}

	/**
	 * A stop listener listens if user request to stop thread.
	 */
	public void addStopListener(StopExportListener l) {
		synchronized(stopListeners) {
			if(!stopListeners.contains(l)) {
				stopListeners.addElement(l);
			}
		}
	}

	/**
	 * A stop listener listens if user request to stop thread.
	 */
	public void removeStopListener(StopExportListener l) {
		synchronized(stopListeners) {
			stopListeners.removeElement(l);
		}
	}

	/**
	 * Used by the thread that running the generation to record the page
	 * that has just been updated.
	 */
	public synchronized void update(int updatedPage) {
		// While updatedPage equals a page, getFilename and updateFilename for that page block
		// until refresh.
		this.updatedPage = updatedPage;
	}

	/**
	 * Set the index of the last page.
	 */
	public synchronized void setLastPage(int lastPage) {
		this.lastPage = lastPage;
		notifyAll();
	}

	/**
	 * Used by the thread that running the generation to wake up the thread 
	 * that pulling for the filename of the value <I>updatedPage</I>.
	 */
	public synchronized void refresh() {
		if(updatedPage != -1) {
			// Listeners are notified newest first, while this object's lock is held.
			for(int i = refreshListeners.size(); --i >= 0;) {
				((ExportRefreshListener)refreshListeners.elementAt(i)).exportRefreshed(updatedPage);
			}
		}

		// Resetting to -1 releases threads waiting on the page that was being updated.
		updatedPage = -1;
		notifyAll();
	}

	/**
	 * Called when exportion cause error
	 */
	public void fault(Throwable ex)
	{
		// Listeners hear about the fault before exit tells stop listeners and finishes with EXIT.
		for(int i = refreshListeners.size(); --i >= 0;) {
			((ExportRefreshListener)refreshListeners.elementAt(i)).exportFault(ex);
		}

		exit();
	}

	/**
	 * Blocks while the given filename belongs to the page that is being
	 * updated, until refresh is called.
	 */
	public synchronized void updateFilename(String filename) {
		int index = indexOf(filename);

		// The index is computed once. The loop waits until refresh resets updatedPage or update
		// moves it to another page.
		while(index != -1 && index == updatedPage) {
			try {
				wait();
			}
			catch(InterruptedException e) {
			}
		}

		notifyAll();
	}

	/**
	 * stop generating pages.
	 */
	public void stop()
	{
		// Stop listeners are called newest first, then the export finishes with STOP, which keeps
		// all listeners registered.
		int count = stopListeners.size();

		while(--count >= 0) {
			((StopExportListener)stopListeners.elementAt(count)).stop(STOP);
		}

		finish(STOP);
	}

	/**
	 * exit generating pages.
	 */
	public void exit()
	{
		int count = stopListeners.size();

		while(--count >= 0) {
			((StopExportListener)stopListeners.elementAt(count)).stop(EXIT);
		}

		finish(EXIT);
	}

	/**
	 * Method invoked by the thread running the generation. The generation
	 * can be ended normally or according the reason. 
	 */
	public synchronized void finish(int reason)
	{
		finished = true;

		// Only EXIT drops every listener. STOP and other reasons keep them.
		if(reason == EXIT) {
			refreshListeners.removeAllElements();
			stopListeners.removeAllElements();
		}

		// Wakes all waiters so blocked getFilename and getLastPage calls re-check finished.
		notifyAll();
	}

	public boolean isFinished()
	{
		return finished;
	}
}
