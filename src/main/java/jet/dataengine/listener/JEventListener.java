package jet.dataengine.listener;

/**
 * Marker interface for query event listeners.
 * 
 */
public interface JEventListener {


}
