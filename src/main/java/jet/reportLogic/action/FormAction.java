/*
 * Creates a report form, or adds a set of report objects to a form or deletes them from it, with
 * undo and redo. Kind 1 builds the form through FormLogic. Kind 4 works through edit, with
 * editType 112 for adding and 113 for deleting. Each edit and undo looks up the form and every
 * object through getOriginalObject. When the form found that way is a different instance from the
 * stored one, the change goes to the looked-up objects and ViewLogic.refreshObject then syncs each
 * pair by index; otherwise the stored objects are changed directly. Before an add, each object's
 * current form and its index in that form's formComps are saved in originalPositions, so that undo
 * can put the objects back where they were.
 */
package jet.reportLogic.action;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptForm;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.FormLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;

/**
 * 表单动作类.<br>
 * 
 */
public class FormAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	/**
	 * 向表单中增加对象.<br>
	 */
	public static final int EDIT_FORM_ADD_OBJECT = 112;
	/**
	 * 删除表单中的对象.<br>
	 */
	public static final int EDIT_FORM_DEL_OBJECT = 113;

	/**
	 * 视图逻辑类.<br>
	 */
	private ViewLogic viewLogic;

	/**
	 * 表单对象逻辑类.<br>
	 */
	private FormLogic formLogic;

	/**
	 * 获取原始的用于添加对象的报表集(用于撤消重做).<br>
	 */
	private JetRptReport report;

	/**
	 * 获取原始的并删除/添加的容器(用于撤消重做).<br>
	 */
	private JetContainable container;

	/**
	 * 获取原始的创建的报表表单(用于撤消重做).<br>
	 */
	private JetRptForm form;

	/**
	 * 获取原始的并删除/添加的对象(用于撤消重做).<br>
	 */
	private Vector objects;

	/**
	 * 获取原始的并删除的对象和其所在的表单和在表单中的位置(用于撤消重做).<br>
	 */
	private Hashtable originalPositions;

	/**
	 * 执行原子性编辑动作的编辑类型.<br>
	 * 这里所指的是向表单中增加对象动作或删除表单中的对象动作.<br>
	 */
	private int editType;

	/**
	 * 撤消标志(若为真表示可以撤消).<br>
	 */
	private boolean undoable;

	/**
	 * 重做标志(若为真表示可以重做).<br>
	 */
	private boolean redoable;

	/**
	 * 构造器.<br>
	 */
	public FormAction() {
		super(-1);
	}

	/**
	 * 初始化类的数据.<br>
	 * 
	 * @param actionType 动作类型
	 */
	private void initialize(int actionType) {
		this.actionType = actionType;

		// Creation needs only FormLogic; editing also needs ViewLogic for the refresh step. Any
		// other kind fetches neither.
		switch (actionType) {
			case 1 :
				// create logic class
				formLogic = ObjectLogicFactory.getFormLogic();
				break;
			case 4 :
				// 向表单中增加对象/删除表单中的对象
				// create logic class
				viewLogic = ObjectLogicFactory.getViewLogic();
				formLogic = ObjectLogicFactory.getFormLogic();
				break;
		}

		redoable = false;
		undoable = false;
	}

	/**
	 * 准备创建表单.<br>
	 */
	public void prepareToCreate() {
		initialize(1);
	}

	/**
	 * 准备编辑表单中的对象.<br>
	 * 
	 * @param editType 编辑类型
	 * @param report 获取原始用于添加的报表集参数
	 * @param form 获取原始的创建的报表表单
	 */
	private void prepareToEdit(int editType, JetRptReport report, JetRptForm form) {
		// Reached only through prepareToAddObjects and prepareToDeleteObjects, which supply the
		// matching edit type.
		initialize(4);

		this.editType = editType;
		this.report = report;
		this.form = form;
	}

	/**
	 * 准备增加对象到表单.<br>
	 * 
	 * @param report 获取原始用于添加的报表集
	 * @param form 创建的报表表单
	 * @param addedObjects 要增加的对象列表
	 */
	public void prepareToAddObjects(
									JetRptReport report,
									JetRptForm form,
									Vector addedObjects) {
		prepareToEdit(EDIT_FORM_ADD_OBJECT, report, form);

		// The vector is kept as given. edit and undo walk it in step with the looked-up list by
		// index, so its contents must stay the same between the forward call and undo.
		objects = addedObjects;
	}

	/**
	 * 准备从表单中删除对象.<br>
	 * 
	 * @param report 获取原始用于添加的报表集
	 * @param form 创建的报表表单
	 * @param deletedObjects 要删除的对象列表
	 */
	public void prepareToDeleteObjects(
										JetRptReport report,
										JetRptForm form,
										Vector deletedObjects) {
		prepareToEdit(EDIT_FORM_DEL_OBJECT, report, form);

		objects = deletedObjects;
	}

	/**
	 * 执行原子性编辑动作.<br>
	 * 
	 * @return Object
	 */
	protected Object doAtomicAction() {
		// Creation returns straight away, so undoable stays false for it.
		switch (actionType) {
			case 1 :
				create();
				return getCreation();
			case 4 :
				edit();
				undoable = true;
				break;
		}

		return form;
	}

	/**
	 * 创建表单.<br>
	 */
	public void create() {
		form = formLogic.createForm();
	}

	/**
	 * 获取创建后的表单.<br>
	 * 
	 * @return Object
	 */
	public Object getCreation() {
		return form;
	}

	/**
	 * 向表单中增加对象/删除表单中的对象.<br>
	 */
	public void edit() {
		// The lookups are repeated on every call, so redo works on whatever getOriginalObject
		// returns at that time.
		Object originalForm = getOriginalObject(report, form);
		Vector originalObjects = new Vector();
		for (int i = 0; i < objects.size(); i++) {
			originalObjects.add(getOriginalObject(report, objects.elementAt(i)));
		}

		switch (editType) {
			case FormAction.EDIT_FORM_ADD_OBJECT :
				// 向表单中增加对象
				originalPositions = new Hashtable();
				for (int i = 0; i < originalObjects.size(); i++) {
					Object obj = originalObjects.get(i);
					Object[] position = new Object[2];
					position[0] = formLogic.getObjectBelongFrom((JetRptObject) obj);
					if (position[0] != null) {
						position[1] = new Integer(((JetRptForm) position[0]).formComps.get()
							.indexOf(((JetObject) obj).getInstName()));
						if (((Integer) position[1]).intValue() != -1) {
							originalPositions.put(obj, position);
						}
					}
				}

				// This is an identity comparison: different instances take the path that changes
				// the looked-up objects and then refreshes the pairs.
				if (originalForm != form) {
					formLogic.addObjectsToForm((JetRptForm) originalForm, originalObjects);

					// 刷新表单对象和表单中的对象
					viewLogic.refreshObject((JetRptObject) originalForm, form);
					// The looked-up objects and the stored ones are paired by the same index i.
					for (int i = 0; i < originalObjects.size(); i++) {
						viewLogic.refreshObject((JetRptObject) originalObjects.elementAt(i),
							(JetRptObject) objects.elementAt(i));
					}
				} else {
					formLogic.addObjectsToForm(form, objects);
				}

				break;
			case FormAction.EDIT_FORM_DEL_OBJECT :
				// 删除表单中的对象
				if (originalForm != form) {
					formLogic.deleteObjectsFromForm((JetRptForm) originalForm, originalObjects);
					// 刷新表单对象和表单中的对象
					viewLogic.refreshObject((JetRptObject) originalForm, form);
					for (int i = 0; i < originalObjects.size(); i++) {
						viewLogic.refreshObject((JetRptObject) originalObjects.elementAt(i),
							(JetRptObject) objects.elementAt(i));
					}
				} else {
					// No positions are recorded on delete, so undo puts the objects back through
					// addObjectsToForm at whatever place that method chooses.
					formLogic.deleteObjectsFromForm(form, objects);
				}
		}
	}

	/**
	 * 撤消编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object undo() {
		switch (actionType) {
			case 4 :
				// Undo repeats the same lookups as edit, so it changes the same set of instances
				// that the forward step changed.
				Object originalForm = getOriginalObject(report, form);
				Vector originalObjects = new Vector();
				for (int i = 0; i < objects.size(); i++) {
					originalObjects.add(getOriginalObject(report, objects.elementAt(i)));
				}
				switch (editType) {
					case FormAction.EDIT_FORM_ADD_OBJECT :
						// 向表单中增加对象
						if (originalForm != form) {
							formLogic.deleteObjectsFromForm((JetRptForm) originalForm, originalObjects);

							// 刷新表单对象和表单中的对象
							viewLogic.refreshObject((JetRptObject) originalForm, form);
							for (int i = 0; i < originalObjects.size(); i++) {
								viewLogic.refreshObject((JetRptObject) originalObjects.elementAt(i),
									(JetRptObject) objects.elementAt(i));
							}
						} else {
							formLogic.deleteObjectsFromForm(form, objects);
						}

						// 把对象放回原来的表单和位置
						Vector keys = new Vector(originalPositions.keySet());
						Collections.sort(keys, new Comparator() {
							public int compare(Object a, Object b) {
								return ((Integer) ((Object[]) originalPositions.get(a))[1])
									.compareTo((Integer) ((Object[]) originalPositions.get(b))[1]);
							}
						});
						Enumeration enum2 = keys.elements();
						while (enum2.hasMoreElements()) {
							Object obj = enum2.nextElement();
							Object[] position = (Object[]) originalPositions.get(obj);
							// After addObjectToForm, the object's name is taken out of formComps
							// and put back at its saved index. If the index is at or past the end
							// it is appended instead; for example, a saved index of 5 with 3 names
							// left appends.
							formLogic.addObjectToForm((JetRptForm) position[0], (JetRptObject) obj);
							Vector comps = ((JetRptForm) position[0]).formComps.get();
							comps.remove(comps.indexOf(((JetObject) obj).getInstName()));
							if (((Integer) position[1]).intValue() < comps.size()) {
								comps.add(((Integer) position[1]).intValue(),
									((JetObject) obj).getInstName());
							} else {
								comps.add(((JetObject) obj).getInstName());
							}
						}

						break;
					case FormAction.EDIT_FORM_DEL_OBJECT :
						// 删除表单中的对象
						if (originalForm != form) {
							formLogic.addObjectsToForm((JetRptForm) originalForm, originalObjects);

							// 刷新表单对象和表单中的对象
							viewLogic.refreshObject((JetRptObject) originalForm, form);
							for (int i = 0; i < originalObjects.size(); i++) {
								viewLogic.refreshObject((JetRptObject) originalObjects.elementAt(i),
									(JetRptObject) objects.elementAt(i));
							}
						} else {
							formLogic.addObjectsToForm(form, objects);
						}
				}
				undoable = false;
				redoable = true;
				// Undo of an edit returns the stored form; other kinds fall through to return
				// container.
				return form;
		}

		return container;
	}

	/**
	 * 重做编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object redo() {
		// Redo reruns the forward step; for an add, edit saves the positions again first.
		Object obj = doAtomicAction();
		undoable = true;
		redoable = false;
		return obj;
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
