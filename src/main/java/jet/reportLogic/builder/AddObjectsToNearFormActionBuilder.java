/*
 * Wraps a set of objects in a new form placed inside their nearest suitable container. build first
 * picks the container. It then creates the form immediately, queues an action that inserts the
 * form into the container at offset 0, and queues a second action that moves the objects into the
 * form. The insert is queued before the move, so the form is in the tree before it receives the
 * objects.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * 添加将多个对象（元素）放入Form对象中的动作. 
 */
public class AddObjectsToNearFormActionBuilder extends EditingActionBuilder {

	private JetRptReport 		report;
	private Vector				objects;
	
	public AddObjectsToNearFormActionBuilder(JetRptReport report, Vector objects)
	{
		this.report = report;
		this.objects = objects;
	}
	
	
	/* 
	 * 定制的构造器，重载父类的方法处理action对象用于响应添加对象到FORM中的请求（消息）.
	 * @see jet.reportLogic.builder.ActionBuilder#build()
	 */
	public Action build() {
		
		BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();
		JetObject container = null;
		//首先得到近亲对象
		if(objects.size() == 1)
		{
			// A single selected object that is itself a container, other than a multi-value
			// container, becomes the parent of the new form.
			JetRptObject obj = (JetRptObject) objects.elementAt(0);
			if(obj instanceof JetContainable && !(obj instanceof JetRptMultiValueContainer))
				container = obj;
		}
		if(container == null)
		{
			// Otherwise the shared near parent of all objects is used. The three checks below run
			// in sequence, so a replace element inside a paragraph inside a text box climbs three
			// levels and ends at the text box's parent.
			container = (JetObject) componentLogic.getNearParent(objects);
			//如果对象的类型是替代元素，还需要再向上得到父的父对象
			if(container instanceof JetRptParaReplaceElement){
				container = (JetObject) container.getParent();
			}
			//如果对象的类型是Paragraph，需要向上得到父对象
			if(container instanceof JetRptParagraph) {
				container = (JetObject) container.getParent();
			}
			//如果是TextBox对象，需要向上得到父的对象
			if(container instanceof JetRptTextBox) {
				container = (JetObject) container.getParent();
			}
		}
		
		JetRptForm form = null;
		FormAction action = new FormAction();
		//创建一个FORM对象作为容器
		action.prepareToCreate();
		// create runs now, not when the composite action runs, because the new form must exist
		// before the insert and move actions can be prepared with it.
		action.create();
		//得到创建的FORM对象
		form = (JetRptForm)action.getCreation();
		//将FORM对象插入到对象树中
		OtherObjectAction action1 = new OtherObjectAction();
		//在容器的偏移为0的位置插入FORM对象
		action1.prepareToInsert(51, report, container, form, 0);
		getAction().addAtomicAction(action1);

		//将对象集合设置到FORM中
		FormAction action2 = new FormAction();
		// Moves the original objects into the new form after the insert action in the queue.
		action2.prepareToAddObjects(report, form, objects);
		getAction().addAtomicAction(action2);
		
		return getAction();
	}
}
