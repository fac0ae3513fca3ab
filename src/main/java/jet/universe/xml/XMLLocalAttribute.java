/*
 * An XMLAttribute whose only change is the "XMLLocalAttribute" instance prefix; constructors
 * delegate unchanged.
 */
package jet.universe.xml;

public class XMLLocalAttribute
    extends XMLAttribute
{

	public XMLLocalAttribute() {
		super();
	}

	/**
	 * @param name
	 */
	public XMLLocalAttribute(String name) {
		super(name);
	}


	public String getInstancePrefix() {
		return "XMLLocalAttribute";
	}

}
