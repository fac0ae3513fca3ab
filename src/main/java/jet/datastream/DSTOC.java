package jet.datastream;

import jet.report.JetRptObject;
import jet.util.Propertiable;

/**
 * The table of contents of a report result: its tree of nodes. Its template holds how it shows
 * (font size and so on).
 */
public class DSTOC extends JRObjectResult {

	TOCNode root;

	/** the report's contents object: the contents show in its font and colors */
	JetRptObject style;

	public DSTOC() {
	}

	public void setStyle(JetRptObject style) {
		this.style = style;
	}

	public Propertiable getPropertyByName(String name) {
		// A property of the contents object wins. The result's own property is used when there is
		// no style or the style lacks the name.
		Propertiable p = style == null ? null : style.nameToProperty(name);
		return p != null ? p : super.getPropertyByName(name);
	}

	public TOCNode getTOCNode() {
		return root;
	}

	public void setTOCNode(TOCNode root) {
		this.root = root;
	}

	public Object clone() {
		return dup(new DSTOC());
	}

	public DSTOC dup(DSTOC result) {
		super.dup(result);
		// The clone shares the node tree and the style object; neither is copied.
		result.root = root;
		result.style = style;
		return result;
	}
}
