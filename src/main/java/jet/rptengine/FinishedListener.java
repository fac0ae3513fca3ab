package jet.rptengine;

/**
 * Registered with an engine (addFinishedListener) to be told when its run is over; the
 * communicator of the run holds these listeners.
 */
public interface FinishedListener {
}
