package jet.datastream;

/**
 * Where a search of a result's texts found the text: the page (1-based), the object on it and
 * where in the object's text the match starts.
 */
public class FindResult {

	public int pageNum;
	public JRObjectResult result;
	public int position;

	public FindResult() {
	}

	/**
	 * pageNum counts from 1; position is the index in the object's text where the match begins.
	 */
	public FindResult(int pageNum, JRObjectResult result, int position) {
		this.pageNum = pageNum;
		this.result = result;
		this.position = position;
	}

	public int getPageNum() {
		return pageNum;
	}

	public JRObjectResult getResult() {
		return result;
	}

	public int getPosition() {
		return position;
	}
}
