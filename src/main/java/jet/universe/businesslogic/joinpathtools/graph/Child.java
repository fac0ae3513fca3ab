/*
 * Graph element that holds only the key passed to GraphElement.
 */
package jet.universe.businesslogic.joinpathtools.graph;

public class Child extends GraphElement {

	public Child(String key) {
		super(key);
	}
}
