/*
 * Map of graph elements stored under each element's own key, so adding one whose key exists
 * replaces the older entry.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.HashMap;

public abstract class GraphElements extends HashMap {

    public void add(GraphElement graphElement) {
		super.put(graphElement.getKey(),graphElement);
    }
    
    public void markAsDeleted(String key) {
    	get( key ).markAsDeleted();	
    }

	public GraphElement get( String key ) {
		return (GraphElement)super.get( key );
	}
}
