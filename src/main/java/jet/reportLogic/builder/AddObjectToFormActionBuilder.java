/*
 * Builds the action that moves a set of objects into a given form. The constructor stores the
 * report, form and vector as passed. build prepares one FormAction with them, appends it to the
 * inherited composite action and returns that action.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportset.JetRptReport;

/**
 * 添加将多个对象（元素）放入Form对象中的动作. 
 */
public class AddObjectToFormActionBuilder extends EditingActionBuilder {

	private JetRptReport 		report;
	private Vector				objects;
	private JetRptForm		form;
	public AddObjectToFormActionBuilder(JetRptReport report, JetRptForm form, Vector objects)
	{
		this.report = report;
		this.form = form;
		this.objects = objects;
	}
	
	/* 
	 * 构造基本的action对象用于响应添加对象到FORM中的请求（消息）.
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	public Action build() {
		
		FormAction action = new FormAction();
		
		// The vector is handed over as passed, not copied, so later changes to it by the caller
		// are visible to the action.
		action.prepareToAddObjects(report, form, objects);
		
		getAction().addAtomicAction(action);

		return getAction();
	}
}
