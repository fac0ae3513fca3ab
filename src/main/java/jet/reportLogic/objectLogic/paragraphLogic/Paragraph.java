package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Map;

/**
 * A paragraph of a text box: text segments, style nodes and replace elements under one root.
 */
public interface Paragraph {
	/**
	 * Copies of the paragraph's default text styles, by style name (StyleTypeDef.TYPE_NAME), that
	 * every text segment starts from.
	 */
	public Map getSegmentDefaultStyles();
}
