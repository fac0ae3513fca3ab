package jet.rptengine.creator;

import java.util.Vector;

import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;

/**
 * Gives the creator that lays out a template: section objects (banded objects)
 * by a JDSSectionObjectCreator, tables by a TableCreator, crosstabs by a CrossTabCreator, sub reports by a SubReportCreator, tabulars by a TabularCreator, paragraphs by a ParagraphCreator, rectangles that hold objects by a flow container creator,
 * the other objects by a simple component creator.
 */
public class CreatorFactory {

	public static ReportBodyCreator getCreator(JetRptReportBody body, ExecuteEnv env) {
		return new ReportBodyCreator(body, env);
	}

	public static AbstractCreator getCreator(JRObjectTemplate template, ExecuteEnv env) {
		AbstractCreator creator;
		// A report body always gets a ReportBodyCreator, and this test comes before all the
		// others.
		if (template instanceof JetRptReportBody)
			return getCreator((JetRptReportBody) template, env);
		// The tests run in this order and the first match wins, so a template of several of these
		// types gets the first creator listed.
		if (template instanceof JetRptSectionObject)
			creator = new JDSSectionObjectCreator((JetRptSectionObject) template, env);
		else if (template instanceof jet.report.table.JetRptNewTable)
			creator = new jet.table.TableCreator((jet.report.table.JetRptNewTable) template, env);
		else if (template instanceof jet.report.chart.JetRptChartPlatform)
			creator = new ChartCreator((jet.report.chart.JetRptChartPlatform) template, env);
		else if (template instanceof jet.report.JetRptCTCrossTab)
			creator = new CrossTabCreator((jet.report.JetRptCTCrossTab) template, env);
		else if (template instanceof jet.report.JetRptSubReport)
			creator = new SubReportCreator((jet.report.JetRptSubReport) template, env);
		else if (template instanceof jet.report.paragraph.build.JetRptParagraph)
			creator = new ParagraphCreator((jet.report.paragraph.build.JetRptParagraph) template, env);
		else if (template instanceof jet.report.tabular.JetRptTabular)
			creator = new TabularCreator((jet.report.tabular.JetRptTabular) template, env);
		else if (template instanceof JetRptRectangle && hasChildren(template)) {
			creator = new FlowContainerCreator((JetRptRectangle) template);
			// This constructor takes no env, so the env must be set here before the creator is
			// used.
			creator.env = env;
		} else
			creator = new SimpleComponentCreator(template, env);
		return creator;
	}

	private static boolean hasChildren(JRObjectTemplate t) {
		// A null list and an empty one both count as no children.
		Vector v = t.getChildren();
		return v != null && v.size() > 0;
	}
}
