/*
 * Typed reference property: set stores a JetRptDataSource through setReference, and get casts the
 * stored object back.
 */
package jet.report;

import jet.controls.JetObject;
import jet.controls.JetReference;

public class JetRptDataSourceProperty extends JetReference {
	private JetRptDetailPanel detailPanel = null;
	public JetRptDataSourceProperty(JetObject obj, String fn) {
		super(obj, fn);
	}
	
	public void set(JetRptDataSource t) {
		setReference(t);
	}
	
	public JetRptDataSource get() {
		return (JetRptDataSource) getObject();
	}
}
