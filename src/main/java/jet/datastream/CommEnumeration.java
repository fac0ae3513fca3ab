package jet.datastream;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * Walks the pages (DSPage) of a report result in print order: the pages of the communicator,
 * then those of each linked report. When the engine is still running, it waits for the engine
 * before it says there are no more pages. With mainOnly the linked reports are left out.
 */
public class CommEnumeration implements Enumeration {

	private Communicator comm;
	private Communicator current;
	private Vector comms = new Vector();
	private int commIndex = 0;
	private int pageIndex = 0;

	public CommEnumeration(Communicator comm) {
		this(comm, false);
	}

	public CommEnumeration(Communicator comm, boolean mainOnly) {
		this.comm = comm;
		comms.addElement(comm);
		if (!mainOnly) {
			// Links that are not communicators, or that are comm itself, are skipped so the main
			// pages are not walked twice.
			Vector links = comm.getLinkComms();
			if (links != null)
				for (int i = 0; i < links.size(); i++)
					if (links.elementAt(i) instanceof Communicator && links.elementAt(i) != comm)
						comms.addElement(links.elementAt(i));
		}
		// Before the first nextElement, current is the main communicator.
		current = comm;
	}

	/**
	 * The communicator of the page nextElement gave last.
	 */
	public Communicator getCurrentCommunicator() {
		return current;
	}

	public Communicator getComm() {
		return comm;
	}

	public boolean hasMoreElements() {
		while (commIndex < comms.size()) {
			Communicator c = (Communicator) comms.elementAt(commIndex);
			// pageIndex counts the pages already given from this communicator; pages are 1-based,
			// so the next one is pageIndex + 1.
			if (pageIndex < c.getPageNum())
				return true;
			// While the engine runs, this blocks until it finishes and then checks again for pages
			// made in the meantime.
			if (!c.isFinish() && !c.isEngineFinished()) {
				c.waitFinished();
				if (pageIndex < c.getPageNum())
					return true;
			}
			// Moves to the next communicator, whose pages start again at 1.
			commIndex++;
			pageIndex = 0;
		}
		return false;
	}

	public Object nextElement() {
		if (!hasMoreElements())
			throw new NoSuchElementException();
		current = (Communicator) comms.elementAt(commIndex);
		// Incremented first, so the first page asked for is 1.
		pageIndex++;
		try {
			return current.getPage(pageIndex);
		} catch (JRStopEngineException e) {
			// A stopped engine ends the walk as if there were no more pages.
			throw new NoSuchElementException(e.toString());
		}
	}
}
