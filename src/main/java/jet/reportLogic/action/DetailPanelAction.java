package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SectionObjectLogic;

/**
 * 详细区域动作类.<br>
 * 
 */
public class DetailPanelAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {
	/**
	 * 报表节对象逻辑类.<br>
	 */
	private SectionObjectLogic logic;

	/**
	 * 获取原始的容器(用于撤消重做).<br>
	 */
	private JetContainable container;

	/**
	 * 父容器所在的根对象(用于撤消重做).<br>
	 */
	private JetObject root;

	/**
	 * 获取原始的报表节对象(用于撤消重做).<br>
	 */
	private JetRptSectionObject sectionObject;

	/**
	 * 获取原始的详细区域(用于撤消重做).<br>
	 */
	private JetRptDetailPanel detailPanel;

	/**
	 * 获取创建原始的详细区域的索引(用于撤消重做).<br>
	 */
	private int index;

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
	public DetailPanelAction() {
		super(-1);
	}

	/**
	 * 初始化类的数据.<br>
	 * 
	 * @param actionType 动作类型
	 */
	private void initialize(int actionType) {
		// Each prepare call resets both flags and fetches fresh logic, so a reused instance never
		// carries undo state from an earlier action.
		this.actionType = actionType;

		// create logic class
		logic = ObjectLogicFactory.getSectionObjectLogic();

		redoable = false;
		undoable = false;
	}

	/**
	 * 准备创建详细区域.<br>
	 */
	public void prepareToCreate() {
		initialize(1);
	}

	/**
	 * 准备插入详细区域.<br>
	 * 
	 * @param parent 原始的父容器
	 * @param panel 插入的详细区域
	 * @param index 插入的位置
	 * @param isSectionObject 目标所在的容器是否是报表节对象
	 */
	public void prepareToInsert(Object parent, Object panel, int index, boolean isSectionObject) {
		initialize(2);

		// The flag only chooses the cast, so a flag that does not match the parent's real type
		// throws ClassCastException.
		if (isSectionObject) {
			// 目标所在的容器是否是报表节对象
			container = (JetRptSectionObject) parent;
		} else {
			// 目标所在的容器不是是报表节对象
			container = (JetRptGroupPanel) parent;
		}
		// The root is kept so that insert can look the container up again by its instance name.
		root = JetRptObject.getRoot((JetObject) parent);

		detailPanel = (JetRptDetailPanel) panel;
		this.index = index;
	}

	/**
	 * 准备删除详细区域.<br>
	 * 
	 * @param panel 删除的详细区域
	 */
	public void prepareToRemove(Object panel) {
		initialize(3);

		detailPanel = (JetRptDetailPanel) panel;
		// Removal climbs the parent chain to the nearest group panel or section object ancestor,
		// and undo re-adds the panel there.
		container = detailPanel.getParent();
		while (!(container instanceof JetRptGroupPanel)
				&& !(container instanceof JetRptSectionObject)) {
			container = ((JetRptObject) container).getParent();
		}
	}

	/**
	 * 执行原子性编辑动作.<br>
	 * 
	 * @return Object
	 */
	protected Object doAtomicAction() {
		// Case 1 leaves undoable false, so a creation cannot be undone through this action.
		switch (actionType) {
			case 1 :
				create();
				break;
			case 2 :
				insert();
				undoable = true;
				break;
			case 3 :
				remove();
				undoable = true;
				break;
		}

		// Every kind returns the panel: the newly created one, the inserted one or the removed
		// one.
		return detailPanel;
	}

	/**
	 * 写实体方法.<br>
	 */
	protected void export() {
	}

	/**
	 * 创建详细区域.<br>
	 */
	public void create() {
		detailPanel = logic.createDetailPanel();
	}

	/**
	 * 获取创建后的详细区域.<br>
	 * 
	 * @return Object
	 */
	public Object getCreation() {
		return detailPanel;
	}

	/**
	 * 插入详细区域.<br>
	 */
	public void insert() {
		// The container is resolved again through the root by instance name on every insert,
		// including redo, rather than reusing the reference captured at prepare time.
		if (root != null) {
			container = (JetContainable) root.nameToObject(((JetObject) container)
				.getInstName());
		}
		// If the container is neither type, nothing is added and sectionObject keeps its previous
		// value.
		if (container instanceof JetRptSectionObject) {
			// 目标所在的容器是否是报表节对象
			sectionObject = logic.addDetailPanel((JetRptSectionObject) container, detailPanel,
				index);
		} else if (container instanceof JetRptGroupPanel) {
			// 目标所在的容器不是是报表节对象
			sectionObject = logic.addDetailPanel((JetRptGroupPanel) container, detailPanel,
				index);
		}
	}

	/**
	 * 删除详细区域.<br>
	 */
	public void remove() {
		// get current index in children
		index = detailPanel.getIndexInChildren();
		// The index has already been read from the panel before it leaves its parent, so undo can
		// put it back at the same position; the returned section object is what undo and redo hand
		// back.
		sectionObject = logic.removeDetailPanel(detailPanel);
	}

	/**
	 * 撤消编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object undo() {
		switch (actionType) {
			case 2 :
				// The insert position is read again just before removal, so it reflects any shift
				// since the insert.
				index = detailPanel.getIndexInChildren();
				logic.removeDetailPanel(detailPanel);
				break;
			case 3 :
				// The panel is re-added to the container found in prepareToRemove, at the index
				// captured by remove.
				if (container instanceof JetRptSectionObject) {
					// 目标所在的容器是否是报表节对象
					sectionObject = logic.addDetailPanel((JetRptSectionObject) container, detailPanel,
						index);
				} else if (container instanceof JetRptGroupPanel) {
					// 目标所在的容器不是是报表节对象
					sectionObject = logic.addDetailPanel((JetRptGroupPanel) container, detailPanel,
						index);
				}
				break;
		}
		undoable = false;
		redoable = true;

		// On undoing an insert, removeDetailPanel's result is discarded, so this returns the
		// section object from the last insert.
		return sectionObject;
	}

	/**
	 * 重做编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object redo() {
		switch (actionType) {
			case 2 :
				// Redo repeats the forward step: insert resolves the container again by name, and
				// remove reads the current index again.
				insert();
				break;
			case 3 :
				remove();
				break;
		}
		undoable = true;
		redoable = false;

		return sectionObject;
	}

	/**
	 * 返回此实体动作的逆向动作.<br>
	 * 
	 * @return AtomicAction
	 */
	public AtomicAction getConverse() {
		// Returns null; reversal is done through undo and redo instead.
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
