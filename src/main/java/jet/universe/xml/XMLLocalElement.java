/*
 * An XMLElement whose only change is the "XMLLocalElement" instance prefix; constructors delegate
 * unchanged.
 */
package jet.universe.xml;

public class XMLLocalElement
    extends XMLElement
{

	public XMLLocalElement() {
		super();
	}

	/**
	 * @param name
	 */
	public XMLLocalElement(String name) {
		this();
		setName(name);
	}


	public String getInstancePrefix() {
		return "XMLLocalElement";
	}

}
