package jet.rptengine.creator;

import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportBodyLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSubReportMissedException;

/**
 * Lays out a sub report for the record of its parent: the engine of the sub report (made when
 * the report view was pre-initialized) takes the values of the links (its parameter links set
 * its parameters, its link containers filter the data containers they target), runs, and the
 * objects of its report body are laid out into the result (a JDSSubReport), one below the other.
 */
public class SubReportCreator extends AbstractCreator {

	private JetRptSubReport subReport;

	public SubReportCreator(JetRptSubReport subReport, ExecuteEnv env) {
		this.subReport = subReport;
		this.env = env;
	}

	public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
		this.layoutManager = layoutManager;
	}

	public JRObjectTemplate getTemplate() {
		return subReport;
	}

	public JRVisiableResult doLayout(boolean breakable) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		JReportEngine mainEngine = env.engine;
		JDSSubReport result = (JDSSubReport) mainEngine.getRecycler().recycleADSObject(subReport.getObjectType());
		result.setTemplate(subReport);
		result.setTemplateIndex((short) subReport.getTemplateIndex());
		result.setCommunicator(mainEngine.getCommunicator());
		result.setBounds(subReport.iNX, subReport.iNY, subReport.iNWidth, subReport.iNHeight);
		// The creator is marked finished before the engine is looked up, so with no sub engine it
		// still ends, giving an empty result at the template's bounds.
		stateCode = FINISHED;
		JSubReportEngine subEngine;
		try {
			subEngine = mainEngine.getSubReportEngine(subReport);
		} catch (JRSubReportMissedException e) {
			// A missing sub report becomes a schedule exception and stops this layout.
			throw new JRScheduleException(e);
		}
		if (subEngine == null)
			return result;

		JRecord record = layoutManager.getCurrentRecord();
		Vector links = new Vector();
		List paramLinks = subReport.getParameterLinks();
		if (paramLinks != null && !paramLinks.isEmpty()) {
			JSubLinkContainer slc = new JSubLinkContainer();
			// The parameter links go into one container that has no target names, ahead of the
			// link containers.
			slc.initialSubLinks(mainEngine, new Vector(paramLinks), record);
			links.addElement(slc);
		}
		List containers = subReport.getSubLinkContainers();
		for (int i = 0; containers != null && i < containers.size(); i++) {
			JetRptSubLinkContainer c = (JetRptSubLinkContainer) containers.get(i);
			JSubLinkContainer slc = new JSubLinkContainer();
			slc.getDataContainerNames().addAll(c.targetCompInst.get());
			slc.initialSubLinks(mainEngine, new Vector(c.getSubLinks()), record);
			links.addElement(slc);
		}
		subEngine.setSubLinkContainers(links);
		subEngine.setCommunicator(mainEngine.communicator);
		// the data of the record before was for other link values
		subEngine.closeAllGroups();
		subEngine.start();

		SubReportBodyLayoutManager lm = new SubReportBodyLayoutManager(subEngine, subReport.suppressEmpty.get());
		lm.currentResult = result;
		// The height is effectively unbounded, so the sub report is never split over pages here.
		// It is halved so that adding a y to it stays within int.
		lm.setAvailableSpace(0, 0, subReport.iNWidth, Integer.MAX_VALUE / 2);
		// The child env shares the stop, listener, page values and TOC with the main env, but its
		// results come from the sub engine.
		ExecuteEnv subEnv = new ExecuteEnv(env);
		subEnv.engine = subEngine;
		Vector children = subEngine.getReport().getRptBody().getChildren();
		int bottom = 0;
		for (int i = 0; children != null && i < children.size(); i++) {
			if (!(children.elementAt(i) instanceof JRObjectTemplate))
				continue;
			AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) children.elementAt(i), subEnv);
			creator.init(lm);
			// a container gives its parts until it is finished, another object its result
			boolean more;
			do {
				JRVisiableResult r = creator.doLayout(false);
				// The sub report result itself is never added to itself. Other results are stacked
				// top to bottom in the order they come.
				if (r != null && r != result) {
					r.setY(bottom);
					result.add(r);
					bottom += r.getHeight();
				}
				// A non-container creator runs once. A container runs until its state code is
				// FINISHED.
				more = creator instanceof ContainerCreator && creator.getStateCode() != FINISHED;
			} while (more);
		}
		// The result is never lower than the template's own height.
		result.setHeight(Math.max(bottom, subReport.iNHeight));
		return result;
	}
}
