package jet.rptengine;

import jet.datastream.Communicator;
import jet.datastream.DataStream;

/**
 * The main data stream of a run of the engine: besides the pages it keeps the recycler that
 * makes the results the creators lay out.
 */
public class JDataStream extends DataStream {
	private DSObjectRecycler recycler = new DSObjectRecycler();

	public JDataStream(Communicator communicator) {
		super(communicator);
	}

	public DSObjectRecycler getRecycler() {
		return recycler;
	}

	public void clearMem() {
		super.clearMem();
		// A fresh recycler after clearing, so objects held by the old one are not reused for the
		// next run.
		recycler = new DSObjectRecycler();
	}
}
