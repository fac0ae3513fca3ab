/*
 * Declares lookups between report pages and their contents: a page panel's data set and data
 * container, a report's page panels, and the page that holds an object.
 */
package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public interface PageLogic {
	public DataSet getDataSetOfPage(JetRptPagePanel panel);
	public JetRptDataContainer getDataContainer(JetRptPagePanel panel, boolean ne);
	public Vector getPagePanels(JetRptReport report);
	public boolean isContainedInPage(JetRptObject object);
	public JetRptPagePanel getPage(JetRptObject object);
}

