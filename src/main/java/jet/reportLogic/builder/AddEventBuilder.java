/*
 * Builds the action that attaches an event to a target object in a report. The constructor only
 * stores its arguments, casting the report. build prepares a single EventAction from them, appends
 * it to the inherited composite action and returns that action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;
import jet.reportset.JetRptReport;

/**
 * 添加事件的创建构件.
 */
public class AddEventBuilder extends EditingActionBuilder {

	JetRptReport report;
	Object target;
	int eventKind;
	int[] renderEvents;
	Object eventData;
	
	public AddEventBuilder(Object report, Object target, int eventKind,
			int[] renderEvents, Object eventData) {
		this.report = (JetRptReport) report;
		this.target = target;
		this.eventKind = eventKind;
		this.renderEvents = renderEvents;
		this.eventData = eventData;
	}
	
	public Action build() {
		
		EventAction eventAction = new EventAction();
		// The target, kind, render-event array and event data are handed over exactly as the
		// caller passed them; no checking happens here.
		eventAction.prepareToInsertEventToRender(report, target, eventKind, renderEvents, eventData);
		
		getAction().addAtomicAction(eventAction);
		
		return getAction();
	}

}
