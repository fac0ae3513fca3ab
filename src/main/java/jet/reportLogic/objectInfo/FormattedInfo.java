package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

/**
 * A description of an object (a map, an area...) that can be written to XML and read back: its
 * properties as texts by name, and the descriptions or report objects it holds.
 */
public interface FormattedInfo {
	/** The name of the XML element the description is written as. */
	public String getXMLTagName();

	/** Property name to its value as text. */
	public Hashtable getToXMLProperties();

	/** Property name to Boolean.TRUE where the value is a formula rather than a plain value. */
	public Hashtable getToXMLPropMarks();

	/** The descriptions (FormattedInfo) and report objects held, in order. */
	public List getToXMLChildren();

	/** Sets the property tag from its text; mark as in getToXMLPropMarks. */
	public void setXMLProperty(String tag, String value, boolean mark);

	/**
	 * The counterpart of getToXMLChildren: the children read back, in order. A description with no
	 * children can ignore them, as AreaInfo does.
	 */
	public void setXMLChildren(List children);
}
