package jet.datastream;

/**
 * The table of contents of a report result: its tree of nodes. Its template holds how it shows
 * (font size and so on).
 */
public class DSTOC extends JRObjectResult {

	TOCNode root;

	public DSTOC() {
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
		result.root = root;
		return result;
	}
}
