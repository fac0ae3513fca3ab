/*
 * Adds one interactive event action to a report object's current renderer, or removes all of them,
 * and supports undo and redo. initialize records the kind (2 insert, 3 remove) and the report, and
 * starts an empty eventData list. The insert path fills that list with event ID, action ID array
 * and action at positions 0 to 2, while remove appends the two removed lists at positions 0 and 1.
 * Every operation is applied both to the object returned by getOriginalObject for the report and
 * to rptObject. Redo simply reruns doAtomicAction.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.common.RptAction;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;

/**
 * 事件动作类.<br>
 * 
 */
public class EventAction extends AtomicAction implements Insertable, Removable, UndoRedoable {
	/**
	 * 模式渲染器逻辑类.<br>
	 */
	private ModeRendererLogic logic;

	/**
	 * 获取原始的报表.<br>
	 */
	private JetRptReport report;

	/**
	 * 获取原始的报表对象(用于撤消重做).<br>
	 */
	private JetRptObject rptObject;

	/**
	 * 事件数据列表(用于撤消重做).<br>
	 */
	private List eventData;

	/**
	 * 重做标志(若为真表示可以重做).<br>
	 */
	private boolean redoable;

	/**
	 * 撤消标志(若为真表示可以撤消).<br>
	 */
	private boolean undoable;

	/**
	 * Construct event action class.
	 */
	public EventAction() {
		super(-1);
	}

	/**
	 * 初始化类的数据.<br>
	 * 
	 * @param actionType 动作类型
	 * @param report 报表集实体
	 */
	private void initialize(int actionType, JetRptReport report) {
		this.actionType = actionType;
		this.report = report;

		// create logic class
		logic = ObjectLogicFactory.getModeRendererLogic();

		// A new list on every prepare call; insert and undo read the entries by position, so their
		// order is a fixed contract.
		eventData = new LinkedList();
		redoable = false;
		undoable = false;
	}

	/**
	 * 准备增加事件.<br>
	 * 
	 * @param report 报表集实体
	 * @param object 报表对象
	 * @param eventID 事件类型 
	 * @param actionID 事件类型的显示是的值 
	 * @param action 交互动作
	 */
	public void prepareToInsertEventToRender(Object report,
												Object object,
												int eventID,
												int[] actionID,
												Object action) {
		initialize(2, (JetRptReport) report);

		this.rptObject = (JetRptObject) object;
		// Position 0 is the boxed event ID, 1 the action ID array and 2 the action; insert and the
		// insert branch of undo read exactly these slots.
		eventData.add(new Integer(eventID));
		eventData.add(actionID);
		eventData.add((RptAction) action);
	}

	/**
	 * 准备删除所有事件.<br>
	 * 
	 * @param report 报表集实体
	 * @param object 报表对象
	 */
	public void prepareToRemoveAllEvents(Object report, Object object) {
		initialize(3, (JetRptReport) report);

		this.rptObject = (JetRptObject) object;
	}

	/**
	 * 执行原子性编辑动作.<br>
	 * 
	 * @return Object
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
			case 2 :
				insert();
				undoable = true;
				break;
			case 3 :
				remove();
				undoable = true;
				break;
		}

		return rptObject;
	}

	/**
	 * 写实体方法.<br>
	 */
	protected void export() {
	}

	/**
	 * 插入交互动作.<br>
	 */
	public void insert() {
		// The event is first added to whatever getOriginalObject returns for this report and
		// object.
		JetRptObject originalObject = (JetRptObject) getOriginalObject(report, rptObject);
		logic.addEventActionToCurrentRenderer(
			originalObject,
			(Integer) eventData.get(0),
			(int[]) eventData.get(1),
			(RptAction) eventData.get(2));
		// When that lookup gives a different instance, rptObject also gets the event, but with the
		// result of deepDup on the action instead of the same reference; the cast requires the
		// stored action to be a JetRptAction.
		if (originalObject != rptObject) {
			logic.addEventActionToCurrentRenderer(
				rptObject,
				(Integer) eventData.get(0),
				(int[]) eventData.get(1),
				(RptAction) ((JetRptAction) eventData.get(2)).deepDup());
		}
	}

	/**
	 * 删除所有事件.<br>
	 */
	public void remove() {
		// The removed lists are appended in a fixed order, first from the looked-up object and
		// then from rptObject, because undo reads them back as Vectors at positions 0 and 1, in
		// that order.
		eventData.add(logic.removeAllEventActionInCurrentRenderer((JetRptObject) getOriginalObject(
			report, rptObject)));
		eventData.add(logic.removeAllEventActionInCurrentRenderer(rptObject));
	}

	/**
	 * 撤消编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object undo() {
		switch (actionType) {
			case 2 :
				// Undoing an insert removes the event with the same stored ID, array and action
				// from both objects.
				logic.removeEventActionFromCurrentRenderer((JetRptObject) getOriginalObject(
					report, rptObject), (Integer) eventData.get(0),
					(int[]) eventData.get(1),
					(RptAction) eventData.get(2));
				logic.removeEventActionFromCurrentRenderer(rptObject,
					(Integer) eventData.get(0),
					(int[]) eventData.get(1),
					(RptAction) eventData.get(2));
				break;
			case 3 :
				// Undoing a removal gives each object back the list that was removed from it,
				// passing true as the third argument.
				logic.addEventActionListToCurrentRender((JetRptObject) getOriginalObject(report,
					rptObject), (Vector) eventData.get(0), true);
				logic.addEventActionListToCurrentRender(rptObject,
					(Vector) eventData.get(1), true);
				break;
		}
		undoable = false;
		redoable = true;

		return rptObject;
	}

	/**
	 * 重做编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object redo() {
		// doAtomicAction already sets undoable to true; it is set again here alongside clearing
		// redoable.
		doAtomicAction();
		undoable = true;
		redoable = false;

		return rptObject;
	}

	/**
	 * 返回此实体动作的逆向动作.<br>
	 * 
	 * @return AtomicAction
	 */
	public AtomicAction getConverse() {
		return null;
	}

	/**
	 * 判断当前动作实体是否可以撤消.<br>
	 * 
	 * @return boolean
	 */
	public boolean isUndoable() {
		return undoable;
	}

	/**
	 * 判断当前动作实体是否可以重做.<br>
	 * 
	 * @return boolean
	 */
	public boolean isRedoable() {
		return redoable;
	}
}
