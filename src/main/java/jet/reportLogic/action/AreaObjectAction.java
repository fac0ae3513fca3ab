/*
 * Creates an area object through MapLogic from an AreaInfo and reports it to Action through the
 * UndoRedoable flags. prepareToCreate must run before doAtomicAction, because it sets actionType,
 * fetches mapLogic and stores the info. Undoing a creation removes nothing: it only sets redoable,
 * and redo calls createAreaObject again, replacing createdArea.
 */
package jet.reportLogic.action;

import jet.report.JetRptArea;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class AreaObjectAction extends AtomicAction implements Creatable,
		UndoRedoable {
	
	public static final int EDIT_SECTIONOBJECT_FORMAT = 125;

	private MapLogic mapLogic;
	
	private JetRptArea createdArea;

	private AreaInfo createAreaObject;

	private boolean redoable;

	private boolean edit;

	public AreaObjectAction() {
		super(-1);
	}

	/**
	 * Only CREATEOBJECT fetches mapLogic; any other type leaves it null.
	 */
	private void initialize(int actionType) {
		this.actionType = actionType;

		switch (actionType) {
		case ActionConstant.CREATEOBJECT:
			this.mapLogic = ObjectLogicFactory.getMapLogic();
		}
		redoable = false;
		
		edit = false;
	}

	public void prepareToCreate(AreaInfo bean) {
		initialize(ActionConstant.CREATEOBJECT);

		this.createAreaObject = bean;
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case ActionConstant.CREATEOBJECT:
			create();
			break;
		case ActionConstant.EDITOBJECT:
			edit();
			edit=true;
		}

		return createdArea;
	}

	public void create() {
		// With null info, createdArea keeps its earlier value, which is null if nothing was
		// created, and doAtomicAction returns that value.
		if (createAreaObject != null) {
			this.createdArea = mapLogic.createAreaObject(createAreaObject);
		}
	}

	public Object getCreation() {
		return this.createdArea;
	}

	public void edit() {
		format();
	}

	public Object undo() {
		switch (actionType) {
		case ActionConstant.CREATEOBJECT:
			break;
		case ActionConstant.EDITOBJECT:
			undoFormat();
		}
		edit=false;
		redoable = true;

		return createdArea;
	}

	public Object redo() {
		doAtomicAction();
		redoable = false;

		return createdArea;
	}

	public AtomicAction getConverse() {
		return null;
	}

	/**
	 * Only the EDITOBJECT path sets edit, so after a create this reports not undoable.
	 */
	public boolean isUndoable() {
		return edit;
	}

	public boolean isRedoable() {
		return redoable;
	}

	private void format() {
	}

	private void undoFormat() {
   }
}
