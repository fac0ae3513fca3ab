package jet.reportLogic.objectLogic.paragraphLogic;

import jet.report.JetRptObject;

/**
 * A report object placed in the text of a paragraph; it takes one place of the text (none when
 * it is positioned outside the flow).
 */
public interface ReplaceElement {
	public JetRptObject getObject();

	/**
	 * The number of places of the text it takes: 1 in the flow, 0 when positioned outside it.
	 */
	public int length();
}
