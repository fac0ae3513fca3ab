/*
 * Hands out increasing ids starting at 1, one per synchronized call.
 */
package jet.dataengine.api;

public class DataBlockSetIDGenerator {
	private int idCounter = 1;

	public synchronized int getNextID() {
		return idCounter++;
	}
	
	public int getCurrentID(){
		return this.idCounter;
	}
}
