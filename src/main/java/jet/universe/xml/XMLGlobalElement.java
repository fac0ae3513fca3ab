/*
 * An XMLElement whose constructors all reuse XMLElement's setup; its only change is reporting
 * "XMLGlobalElement" as its instance prefix.
 */
package jet.universe.xml;

public class XMLGlobalElement
    extends XMLElement
{

	public XMLGlobalElement(String name, String type, String pattern,
			String patternType, boolean multi, boolean array, String arrDelim,
			boolean conflict) {
		super(name, type, pattern, patternType, multi, array, arrDelim,
				conflict);
	}

	public XMLGlobalElement(String name) {
		this();
		setName(name);
	}

	public XMLGlobalElement() {
		super();
	}


	public String getInstancePrefix() {
		return "XMLGlobalElement";
	}

}
