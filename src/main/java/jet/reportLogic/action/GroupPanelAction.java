/*
 * Wraps group-panel edits on a report as undoable actions. A caller picks one prepare method,
 * which sets actionType (1 create, 2 add or insert, 3 remove, 4 drill or pivot) and captures the
 * operands; doAtomicAction then dispatches to create, insert, remove or edit. Undo reverses each
 * kind through the section object logic, using state the prepare call saved, such as the parent,
 * child index and child list for a removal or the prior grouping values for a drill. Every prepare
 * call clears both flags; a do of kinds 2 to 4, or any redo, enables undo, and an undo enables
 * redo.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class GroupPanelAction extends AtomicAction implements Creatable,
		Insertable, Removable, Editable, UndoRedoable {
	/**
	 * Values kept in mode so that edit and undo can choose between drillTo and pivotGroupPanel.
	 */
	public static final int EDIT_DRILL = 109;
	public static final int EDIT_PIVOT = 110;
	private JetContainable target;
	private JetRptGroupPanel groupPanel;
	private JetRptGroupPanel pivotPanel;
	/**
	 * Position within the target's children, used by add and by undo of a removal; prepareToInsert
	 * leaves it as it was.
	 */
	private int childIndex;
	private int mode;
	private int pivotColumn;
	/**
	 * This field and drillColumnValue hold the panel's inspector values from before a drill, so
	 * undo can call drillTo with them.
	 */
	private String groupByValue;
	private String panelName;
	private String drillColumnValue;
	private String sectionName;
	/**
	 * Copy of the removed panel's children, taken before removal so undo can move them back into
	 * the panel.
	 */
	private Vector savedChildren;
	/**
	 * Set by prepareToAdd for a group-panel target, so insert and undo choose addGroupPanel over
	 * insertGroupPanel for that target.
	 */
	private boolean addToGroup;
	private boolean undoable;
	private boolean detachChildren;
	private boolean redoable;

	public GroupPanelAction() {
		super(-1);
	}

	/**
	 * Every prepare method starts here, so reusing an action discards its earlier undo and redo
	 * state.
	 */
	private void setActionType(int actionType) {
		this.actionType = actionType;
		redoable = false;
		undoable = false;
	}

	public void prepareToCreate(String sectionName, String panelName) {
		setActionType(1);
		this.sectionName = sectionName;
		this.panelName = panelName;
	}

	/**
	 * With isSection true the target is a section object; otherwise it is a group panel. In both
	 * cases the panel is added as a child at index.
	 */
	public void prepareToAdd(Object target, Object groupPanel, int index,
			boolean isSection) {
		setActionType(2);
		if (isSection)
			this.target = (JetRptSectionObject) target;
		else {
			addToGroup = true;
			this.target = (JetRptGroupPanel) target;
		}
		this.groupPanel = (JetRptGroupPanel) groupPanel;
		childIndex = index;
	}

	/**
	 * A detail-panel target, or a group-panel target when isDetailPanel is false, takes the panel
	 * through insertGroupPanel rather than as an indexed child.
	 */
	public void prepareToInsert(Object target, Object groupPanel,
			boolean isDetailPanel) {
		setActionType(2);
		if (isDetailPanel)
			this.target = (JetRptDetailPanel) target;
		else {
			addToGroup = false;
			this.target = (JetRptGroupPanel) target;
		}
		this.groupPanel = (JetRptGroupPanel) groupPanel;
	}

	public void prepareToRemove(Object groupPanel, boolean detachChildren) {
		setActionType(3);
		this.groupPanel = (JetRptGroupPanel) groupPanel;
		target = this.groupPanel.getParent();
		childIndex = this.groupPanel.getIndexInChildren();
		this.detachChildren = detachChildren;
		savedChildren = new Vector();
		savedChildren.addAll(this.groupPanel.getChildren());
	}

	public void prepareToDrillToOther(Object groupPane, String destinationName,
			String columnName) {
		setActionType(4);
		mode = 109;
		groupPanel = (JetRptGroupPanel) groupPane;
		// The current groupBy and column values are read before edit runs drillTo, which gives
		// undo the settings to drill back to.
		groupByValue = groupPanel.nameToProperty(groupPanel.groupBy.getName()).getInspValue();
		panelName = destinationName;
		drillColumnValue = groupPanel.nameToProperty(groupPanel.blColumnName.getName()).getInspValue();
		sectionName = columnName;
	}

	public void prepareToPivot(Object destGroupPanel, Object sourceGroupPanel,
			int groupIndex) {
		setActionType(4);
		mode = 110;
		// Edit calls pivotGroupPanel with destination then source; undo calls it with the two
		// swapped.
		groupPanel = (JetRptGroupPanel) destGroupPanel;
		pivotPanel = (JetRptGroupPanel) sourceGroupPanel;
		pivotColumn = groupIndex;
	}

	/**
	 * Create does not set undoable, so a creation is not offered for undo, while the other kinds
	 * are.
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
		case 1:
			create();
			break;

		case 2:
			insert();
			undoable = true;
			break;

		case 3:
			remove();
			undoable = true;
			break;

		case 4:
			edit();
			undoable = true;
			break;
		}
		return groupPanel;
	}

	protected void export() {

	}

	public void create() {
		groupPanel = ObjectLogicFactory.getSectionObjectLogic()
				.createGroupPanel(sectionName, panelName, true);
		// Relies on the new panel's first child being a group header whose first child is a system
		// field; that field is sized 100 by 20.
		JetRptSystemField systemField = (JetRptSystemField) ((JetRptGroupHeaderPanel) groupPanel
				.getChildren().get(0)).getChildren().get(0);
		systemField.width.set(100);
		systemField.height.set(20);
	}

	public Object getCreation() {
		return groupPanel;
	}

	public void insert() {
		if (target instanceof JetRptSectionObject)
			ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
					(JetRptSectionObject) target, groupPanel, childIndex, false);
		else if (target instanceof JetRptDetailPanel)
			ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel(
					(JetRptDetailPanel) target, groupPanel);
		else if ((target instanceof JetRptGroupPanel) && addToGroup)
			ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
					(JetRptGroupPanel) target, groupPanel, childIndex, false);
		else
			ObjectLogicFactory.getSectionObjectLogic().insertGroupPanel(
					(JetRptGroupPanel) target, groupPanel, 99);
		// Only the header and footer children of the inserted panel receive the style.
		Vector headerVector = new Vector(0); 
		Vector children = groupPanel.getChildren() == null? new Vector() : groupPanel.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object object = (Object) children.elementAt(i);
			if (object instanceof JetRptGroupHeaderPanel
					|| object instanceof JetRptGroupFooterPanel)
				headerVector.add(object);
		}
		applyStyle(headerVector);
	}

	/**
	 * Style names come from the owner's parent when the owner inherits style. Otherwise they come
	 * from the owner itself when a CSS file is named, is not blank and is not "None*.css". With
	 * neither case, nothing is applied.
	 */
	private void applyStyle(Vector headerVector) {
		String cssFile = ObjectLogicFactory.getViewLogic().getCSSFileName(
				groupPanel);
		// get the object in wich the css file is applied
		JetRptObject owner = ObjectLogicFactory.getViewLogic()
				.getApplyStyleObject((JetRptObject) target);
		// check wether the css is inherited
		if (ObjectLogicFactory.getViewLogic().isStyleInherit(owner)) {
			Vector inheritFonts = ObjectLogicFactory.getViewLogic()
					.getStyleNameList((JetRptObject) owner.getParent());
			for (int i = 0; i < headerVector.size(); i++) {
				ObjectLogicFactory.getViewLogic().applyStyle(
						headerVector.elementAt(i), inheritFonts, true);
			}
		} else {
			if (cssFile != null && cssFile.trim().length() != 0
					&& !cssFile.equals("None*.css")) {
				// get the style names of the object the css file is applied to
				Vector vector = ObjectLogicFactory.getViewLogic()
						.getStyleNameList(owner);
				for (int i = 0; i < headerVector.size(); i++) {
					ObjectLogicFactory.getViewLogic().applyStyle(
							headerVector.elementAt(i), vector, true);
				}

			}
		}
	}

	public void remove() {
		ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(groupPanel,
				detachChildren);
	}

	public void edit() {
		if (mode == 109)
			ObjectLogicFactory.getSectionObjectLogic().drillTo(groupPanel,
					panelName, sectionName);
		else
			ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(
					groupPanel, pivotPanel, pivotColumn);
	}

	public Object undo() {
		switch (actionType) {
		case 1:
		case 4:
		default:
			break;

		// Mirrors insert: a panel added to a section, or added into a group through addToGroup, is
		// removed with true, and a panel inserted on a detail or group panel is removed with
		// false.
		case 2:
			if (target instanceof JetRptSectionObject)
				ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(
						groupPanel, true);
			else if (target instanceof JetRptDetailPanel)
				ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(
						groupPanel, false);
			else if ((target instanceof JetRptGroupPanel) && addToGroup)
				ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(
						groupPanel, true);
			else
				ObjectLogicFactory.getSectionObjectLogic().removeGroupPanel(
						groupPanel, false);
			break;

		case 3:
			// A page-panel parent means the panel sat directly in a section, so it is re-added to
			// that page panel's parent section object at its old index.
			if (target instanceof JetRptSectionPagePanel)
				ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
						(JetRptSectionObject) ((JetRptSectionPagePanel) target)
								.getParent(), groupPanel, childIndex);
			else if (target instanceof JetRptGroupPanel)
				ObjectLogicFactory.getSectionObjectLogic().addGroupPanel(
						(JetRptGroupPanel) target, groupPanel, childIndex, false);
			// When children were not detached, each saved child is taken from where it now sits
			// and appended back into the restored panel in saved order.
			if (!detachChildren) {
				for (int i = 0; i < savedChildren.size(); i++) {
					ObjectLogicFactory.getBasicComponentLogic().remove(
							(JetObject) savedChildren.get(i));
					ObjectLogicFactory.getBasicComponentLogic().add(groupPanel,
							(JetObject) savedChildren.get(i), -1, false);
				}
			}
			break;
		}
		// A second switch, so drill and pivot undo run apart from the structural cases; drill undo
		// restores the saved groupBy and column values.
		switch (actionType) {
		case 4:
			if (mode == 109)
				ObjectLogicFactory.getSectionObjectLogic().drillTo(groupPanel,
						groupByValue, drillColumnValue);
			else
				ObjectLogicFactory.getSectionObjectLogic().pivotGroupPanel(
						pivotPanel, groupPanel, pivotColumn);
			break;

		default:
			break;
		}
		undoable = false;
		redoable = true;
		return groupPanel;
	}

	/**
	 * Kind 1 has no redo branch, but the flags still flip.
	 */
	public Object redo() {
		switch (actionType) {
		case 2:
			insert();
			break;

		case 3:
			remove();
			break;

		case 4:
			edit();
			break;
		}
		undoable = true;
		redoable = false;
		return groupPanel;
	}

	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
