/*
 * Keyed graph item: the key is set once in the constructor, and the deleted flag can only be
 * switched on.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public abstract class GraphElement {

    private String key;
    private boolean	deleted = false;

    public GraphElement(String key) {
    	this.key = key;
    }
    
    public String getKey() {
	return key;
    }

	public boolean isDeleted() {
		return deleted;
	}

	public void markAsDeleted() { 
		deleted = true; 
	}
}
