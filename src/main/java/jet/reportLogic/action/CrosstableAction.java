/*
 * An undoable action that either builds a new crosstab report object or applies one edit to an
 * existing crosstab. A prepareTo method picks the mode (1 for create, 4 for edit), records the
 * target crosstab and the edit kind, and fills the positional params list with the inputs. For
 * many edits it also stores the value read before the change. doAtomicAction then calls create or
 * edit, and edit dispatches on editType to a do method. Several do methods append state returned
 * by the crosstab logic; the matching undo method hands that state back and then removes it, so
 * that redo, which simply runs edit again, finds the list in its prepared shape. Every change to
 * the crosstab goes through the logic objects obtained from ObjectLogicFactory.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.css.JCSSException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.JetRptReport;

/**
 * Holds one prepared action at a time: each prepareTo call goes through setup, which replaces
 * actionType and params. A prepare call must therefore come before doAtomicAction, undo or redo.
 */
public class CrosstableAction extends AtomicAction implements Creatable, Editable, UndoRedoable{

	/**
	 * Edit kinds stored in editType and matched by value in the switches of edit and undo. They
	 * are never ordered or compared as ranges, so the numbering only needs to stay unique.
	 */
	public static final int EDIT_CROSSTAB_INSERT_AGGREGATION  = 200;
	public static final int EDIT_CROSSTAB_INSERT_COLUMN       = 202;
	public static final int EDIT_CROSSTAB_INSERT_ROW          = 203;
	public static final int EDIT_CROSSTAB_MOVE_AGGREGATION    = 205;
	public static final int EDIT_CROSSTAB_MOVE_COLUMN         = 206;
	public static final int EDIT_CROSSTAB_MOVE_ROW            = 207;
	public static final int EDIT_CROSSTAB_PIVOT_HEADER        = 208;
	public static final int EDIT_CROSSTAB_REMOVE_AGGREGATION  = 209;
	public static final int EDIT_CROSSTAB_REMOVE_COLUMN       = 210;
	public static final int EDIT_CROSSTAB_REMOVE_ROW          = 211;
	public static final int EDIT_CROSSTAB_RESET_AGGREGATION   = 212;
	public static final int EDIT_CROSSTAB_RESET_COLUMN        = 214;
	public static final int EDIT_CROSSTAB_RESET_ROW           = 215;
	public static final int EDIT_CROSSTAB_RESET_SPECIALAGG    = 216;
	public static final int EDIT_CROSSTAB_ROTATE              = 217;	
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT = 218;
	public static final int EDIT_CROSSTAB_SET_AGGFIELD_WIDTH  = 219;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT = 220;
	public static final int EDIT_CROSSTAB_SET_AGGTITLE_WIDTH  = 221;
	public static final int EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT  = 223;
	public static final int EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH   = 224;
	public static final int EDIT_CROSSTAB_SET_REPEAT_AGGREGATION      = 222;
	public static final int EDIT_CROSSTAB_SET_VERTICAL_LAYOUT         = 225;
	public static final int EDIT_CROSSTAB_RESET_HEIGHT                = 226;
	public static final int EDIT_CROSSTAB_RESET_WIDTH                 = 227;
	public static final int EDIT_CROSSTAB_FORMAT                      = 228;
	public static final int EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL       = 229;
	public static final int EDIT_CROSSTAB_SUPPRESS_SUBTOTAL           = 230;
	
	/**
	 * The edited crosstab, or the one built by create; doAtomicAction, undo and redo all return
	 * it.
	 */
	private JetRptCTCrossTab crossTab;
	/**
	 * Only doAtomicAction in edit mode sets undoable. undo then switches to redoable, and redo
	 * switches back.
	 */
	private boolean undoable,redoable;	
	private int editType;
	/**
	 * Positional arguments. The inputs come first, then the values captured before the change,
	 * then whatever state a do step appends for its undo. Every do and undo method reads this list
	 * by fixed index.
	 */
	private List params;
	/**
	 * Read from the crosstab in prepareToFormat, then written into the snapshot info that format
	 * keeps for undo.
	 */
	private boolean styleInherit;
	/**
	 * Root of the crosstab's object tree, captured in prepareToFormat; applyProperties resolves
	 * stored positions against it.
	 */
	private JetRptObject rootObject;
	/**
	 * Built by collectProperties during format. Each key comes from checkPos, and each value maps
	 * properties to their unit strings; applyProperties reads the keys back as int arrays.
	 */
	private Hashtable propsByObject;
	/**
	 * Loaded on first use in prepareToSuppressSubTotal and reused afterwards.
	 */
	static Class textFieldClass;

	/**
	 * Starts with actionType -1. If doAtomicAction runs before any prepare call, it matches no
	 * case and returns a null crosstab.
	 */
	public CrosstableAction(){
		super(-1);
	}
	
	/**
	 * Gives every preparation a fresh empty params list and clears both flags, so nothing from an
	 * earlier preparation is read by index.
	 */
	private void setup(int actionType){
		this.actionType = actionType;
		this.params = new LinkedList();
		redoable = false;
		undoable = false;				
	}
	
	/**
	 * Mode 1; params[0] holds the info that create passes to the crosstab logic.
	 */
	public void prepareToCreate(CrosstableInfo crossTabInfo){
		// 1: create object
		setup(1);		
		this.params.add(crossTabInfo);
	}	
	
	/**
	 * Mode 4. The cast means the target must be a JetRptCTCrossTab, or a ClassCastException is
	 * thrown before any params are added.
	 */
	private void beginEdit(int editType, Object object){
		// 4: edit object
		setup(4);
		this.editType = editType;	
		crossTab = (JetRptCTCrossTab)object;
	}

	/**
	 * params[0] is the new format info. The style inheritance flag and the root are read here,
	 * before format changes anything. format later appends the current info at index 1 for undo.
	 */
	public void prepareToFormat(Object object, Object crossTabInfo) {
		this.beginEdit(EDIT_CROSSTAB_FORMAT, object);
		this.params.add(crossTabInfo);
		this.styleInherit = crossTab.styleInherit.get();
		this.rootObject = (JetRptObject)JetObject.getRoot(crossTab);
	}	
	/**
	 * Prepare to insert a aggregation
	 * @param info
	 * @param position
	 */
	public void prepareToInsertAggregation(Object target, Object info, int position){
		// Layout is [info, position]. undoInsertAggregation needs only the position at index 1.
		this.beginEdit(EDIT_CROSSTAB_INSERT_AGGREGATION,target);	
		this.params.add((CTSumFldInfo)info);
		this.params.add(new Integer(position));	
	}

	/**
	 * Prepare to insert a column
	 * @param info
	 * @param position
	 */
	public void prepareToInsertColumn(Object target, Object info, int position){
		// Layout is [info, position, info of the whole crosstab]; the snapshot is taken before the
		// insert runs.
		this.beginEdit(EDIT_CROSSTAB_INSERT_COLUMN,target);	
		this.params.add((CTHdFldInfo)info);
		this.params.add(new Integer(position));
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crossTab);
		this.params.add(crosstableInfo);
	}

	/**
	 * Prepare to insert a row
	 * @param info
	 * @param position
	 */
	public void prepareToInsertRow(Object target, Object info, int position){
		this.beginEdit(EDIT_CROSSTAB_INSERT_ROW,target);	
		this.params.add((CTHdFldInfo)info);
		this.params.add(new Integer(position));
		CrosstableInfo crosstableInfo = CrosstableInfo.getCrosstableInfo(crossTab);
		this.params.add(crosstableInfo);
	}

	/**
	 * Prepare to move a Aggregation
	 * @param target
	 * @param movingIndex
	 * @param expectIndex
	 */
	public void prepareToMoveAggregation(Object target, int movingIndex, int expectIndex){
		// Layout is [moving, expected]. Undo swaps the two, so moving index 0 to 2 is undone by
		// moving 2 to 0.
		this.beginEdit(EDIT_CROSSTAB_MOVE_AGGREGATION,target);
		this.params.add(new Integer(movingIndex));
		this.params.add(new Integer(expectIndex));
	}

	/**
	 * Prepare to move a column
	 * @param target
	 * @param movingIndex
	 * @param expectIndex
	 */
	public void prepareToMoveColumn(Object target, int movingIndex, int expectIndex){
		// Layout is [moving, expected]; doMoveColumn appends the vector returned by the logic at
		// index 2 for undo.
		this.beginEdit(EDIT_CROSSTAB_MOVE_COLUMN,target);
		this.params.add(new Integer(movingIndex));
		this.params.add(new Integer(expectIndex));
	}

	/**
	 * Prepare to move a row
	 * @param target
	 * @param movingIndex
	 * @param expectIndex
	 */
	public void prepareToMoveRow(Object target, int movingIndex, int expectIndex){
		this.beginEdit(EDIT_CROSSTAB_MOVE_ROW,target);	
		this.params.add(new Integer(movingIndex));
		this.params.add(new Integer(expectIndex));
	}

	/**
	 * Prepare to remove an aggregation
	 * @param target
	 * @param position
	 */
	public void prepareToRemoveAggregation(Object target, int position){
		// Layout is [position]; doRemoveAggregation appends the removed state at index 1.
		this.beginEdit(EDIT_CROSSTAB_REMOVE_AGGREGATION,target);
		this.params.add(new Integer(position));
	}

	/**
	 * Prepare to remove a column
	 * @param target
	 * @param position
	 */
	public void prepareToRemoveColumn(Object target, int position){
		// Layout is [position]; doRemoveColumn appends the logic's vector at index 1, and undo
		// passes it back with the same position.
		this.beginEdit(EDIT_CROSSTAB_REMOVE_COLUMN,target);
		this.params.add(new Integer(position));
	}

	/**
	 * Prepare to remove a row
	 * @param target
	 * @param position
	 */
	public void prepareToRemoveRow(Object target, int position){
		this.beginEdit(EDIT_CROSSTAB_REMOVE_ROW,target);	
		this.params.add(new Integer(position));
	}

	/**
	 * Prepare to reset aggregation
	 * @param target
	 * @param info
	 * @param depth
	 */
	public void prepareToResetAggregation(Object target, Object info, int depth){
		// Layout is [new info, depth]. The do step uses the depth at index 1 as the position into
		// the sum list, and appends the old entry at index 2.
		this.beginEdit(EDIT_CROSSTAB_RESET_AGGREGATION,target);
		this.params.add((CTSumFldInfo)info);	
		this.params.add(new Integer(depth));	
	}

	/**
	 * Prepare to reset column
	 * @param target
	 * @param info
	 * @param depth
	 */
	public void prepareToResetColumn(Object target, Object info,  int depth){
		// Layout is [new info, layoutIndex]. resetHeaderField grows the list to six entries, and
		// undoResetHeaderField trims it back to these two.
		this.beginEdit(EDIT_CROSSTAB_RESET_COLUMN,target);
		this.params.add((CTHdFldInfo)info);	
		this.params.add(new Integer(depth));	
	}

	/**
	 * Prepare to reset row
	 * @param target
	 * @param info
	 * @param depth
	 */
	public void prepareToResetRow(Object target, Object info, int depth){
		this.beginEdit(EDIT_CROSSTAB_RESET_ROW,target);	
		this.params.add((CTHdFldInfo)info);	
		this.params.add(new Integer(depth));	
	}

	/**
	 * Prepare to reset special aggregation
	 * @param target
	 * @param info
	 * @param depth
	 */
	public void prepareToResetSpecialAggregation(Object target, Object info, int depth){
		this.beginEdit(EDIT_CROSSTAB_RESET_SPECIALAGG,target);
		this.params.add((CTSpecialFldInfo)info);	
		this.params.add(new Integer(depth));	
	}

	/**
	 * Prepare to reset height of a crosstab
	 * @param target
	 * @param height
	 */
	public void prepareToResetCTHeight(Object target, int height){
		// Layout is [new height, current height]. For example, with a target of 300 and a current
		// height of 240, do sets 300 and undo sets 240.
		this.beginEdit(EDIT_CROSSTAB_RESET_HEIGHT,target);
		this.params.add(new Integer(height));
		this.params.add(new Integer(
			ObjectLogicFactory.getCrosstabLogic().getCrosstabHeight(crossTab)));
	}

	/**
	 * Prepare to reset width of a crosstab
	 * @param target
	 * @param width
	 */
	public void prepareToResetCTWidth(Object target, int width){
		// Layout is [new width, current width], read from the logic before any change.
		this.beginEdit(EDIT_CROSSTAB_RESET_WIDTH, target);
		this.params.add(new Integer(width));
		this.params.add(new Integer(ObjectLogicFactory.getCrosstabLogic().getCrosstabWidth(crossTab)));
	}

	public void prepareToRotate(Object target){
		this.beginEdit(EDIT_CROSSTAB_ROTATE,target);	
		// params[0] is a geometry snapshot of the crosstab before rotation; doRotate appends the
		// logic's vector at index 1, and undoRotate uses it.
		this.params.add(new CrosstableGeometryState((JetRptCTCrossTab)target));
	}

	/**
	 * Prepare to set Height of an aggregation field
	 * @param target
	 * @param aggrIndex
	 * @param depth
	 * @param height
	 */
	public void prepareToSetAggFieldHeight(Object target, int aggrIndex, int depth, int height){
		// Layout is [aggrIndex, depth, new height, old height]. The old height is read from a
		// fresh geometry state before the edit; do uses index 2 and undo uses index 3.
		this.beginEdit(EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT,target);	
		this.params.add(new Integer(aggrIndex));
		this.params.add(new Integer(depth));
		this.params.add(new Integer(height));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getAggFieldHeight(aggrIndex, depth)));
	}

	/**
	 * Prepare to set Width of an aggregation field
	 * @param target
	 * @param aggrIndex
	 * @param depth
	 * @param width
	 */
	public void prepareToSetAggFieldWidth(Object target,  int aggrIndex, int depth, int width){
		this.beginEdit(EDIT_CROSSTAB_SET_AGGFIELD_WIDTH,target);	
		this.params.add(new Integer(aggrIndex));
		this.params.add(new Integer(depth));
		this.params.add(new Integer(width));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getAggFieldWidth(aggrIndex, depth)));
	}

	/**
	 * Prepare to set Height of an aggregation title
	 * @param target
	 * @param aggrIndex
	 * @param height
	 */
	public void prepareToSetAggTitleHeight(Object target,  int aggrIndex,int height){
		// Layout is [aggrIndex, new height, old height]; undo restores from index 2.
		this.beginEdit(EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT,target);	
		this.params.add(new Integer(aggrIndex));
		this.params.add(new Integer(height));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getHorizontalAggTitleHeight(aggrIndex)));
	}

	/**
	 * Prepare to set Width of an aggregation title
	 * @param target
	 * @param aggrIndex
	 * @param width
	 */
	public void prepareToSetAggTitleWidth(Object target,  int aggrIndex, int width){
		this.beginEdit(EDIT_CROSSTAB_SET_AGGTITLE_WIDTH,target);	
		this.params.add(new Integer(aggrIndex));
		this.params.add(new Integer(width));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getVerticalAggTitleWidth(aggrIndex)));
	}

	/**
	 * Prepare to set height of a column header DB field
	 * @param target
	 * @param columnIndex
	 * @param height
	 */
	public void prepareToSetClmHeaderDBFieldHeight(Object target, int columnIndex, int height){
		// Layout is [columnIndex, new height, old height]; the old value is read from a geometry
		// state built now.
		this.beginEdit(EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT, target);
		
		this.params.add(new Integer(columnIndex));
		this.params.add(new Integer(height));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getColCTDBFieldHeight(columnIndex)));
	}
	
	/**
	 * Prepare to set width of a row header DB field
	 * @param target
	 * @param rowIndex
	 * @param width
	 */
	public void prepareToSetRowHeaderDBFieldWidth(Object target, int rowIndex, int width){
		// Layout is [rowIndex, new width, old width]; undo writes back index 2.
		this.beginEdit(EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH, target);
		
		this.params.add(new Integer(rowIndex));
		this.params.add(new Integer(width));
		this.params.add(new Integer(new CrosstableGeometryState(this.crossTab)
			.getRowCTDBFieldWidth(rowIndex)));
	}

	/**
	 * Prepare To set repeat aggregation
	 * @param target
	 * @param hasRepeat
	 */
	public void prepareToSetRepeatAgg(Object target, boolean hasRepeat){
		// Layout is [new flag, old flag]; the old flag is read from the crosstab's repeatAgg
		// property before the edit.
		this.beginEdit(EDIT_CROSSTAB_SET_REPEAT_AGGREGATION,target);
		this.params.add(Boolean.valueOf(hasRepeat));
		this.params.add(Boolean.valueOf(crossTab.repeatAgg.get()));
	}

	/**
	 * Prepare To set Vertical Layout
	 * @param target
	 * @param VLayout
	 */
	public void prepareToSetVerticalLayout(Object target, boolean VLayout){
		// Layout is [new flag, old flag]; undoSetVerticalLayout restores index 1.
		this.beginEdit(EDIT_CROSSTAB_SET_VERTICAL_LAYOUT,target);
		this.params.add(Boolean.valueOf(VLayout));
		this.params.add(Boolean.valueOf(crossTab.verticalLayout.get()));
	}

	/**
	 * Layout is [isRow, new flag, old flag]. The old flag is asked from the logic for the same
	 * axis, so undo restores only that axis.
	 */
	public void prepareToSuppressGroudTotal(Object target, boolean isRow, boolean ifSuppress){
		this.beginEdit(EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL,target);
		this.params.add(new Boolean(isRow));
		this.params.add(new Boolean(ifSuppress));
		this.params.add(new Boolean(ObjectLogicFactory.getCrosstabLogic().isSuppressGroundTotal(crossTab, isRow)));
	}

	/**
	 * Layout is [isRow, new flag, table of previous states]. The do step sets all subtotals at
	 * once, so undo needs each text field's own earlier value.
	 */
	public void prepareToSuppressSubTotal (Object target, boolean isRow, boolean ifSuppress){
		this.beginEdit(EDIT_CROSSTAB_SUPPRESS_SUBTOTAL, target);
		
		this.params.add(new Boolean(isRow));
		this.params.add(new Boolean(ifSuppress));
		// Only direct children of the crosstab are scanned.
		Vector children = crossTab.getChildren();
		Hashtable table = new Hashtable();
		
		for(int i = 0; i < children.size(); i ++){
			JetRptObject object = (JetRptObject)(children.get(i));
			
			// Compares exact class names, so only objects whose runtime class is
			// JetRptCTHdTextField itself are recorded, not subclasses.
			if(object.getClass().getName().equals(
					(textFieldClass == null ? textFieldClass = loadClass("jet.report.JetRptCTHdTextField") : textFieldClass).getName())){
				table.put(object, new Boolean(((JetRptCTHdTextField)object).suppressAggreate.booleanValue()));
			}
		}
		
		this.params.add(table);
	}

	/**
	 * Both modes return the crosstab, but only edit mode marks the action undoable.
	 */
	protected Object doAtomicAction() {
		switch(actionType){
			case 1:
				create();	
				break;
			case 4:
				edit();
				undoable=true;	
				break;
		}	
		return crossTab;
	}
	
	protected void export(){
	}
	
	/**
	 * Reads the info stored by prepareToCreate and keeps the built crosstab so getCreation and
	 * doAtomicAction can return it.
	 */
	public void create(){
		CrosstableInfo crossTabInfo = (CrosstableInfo)this.params.get(0);
		crossTab = ObjectLogicFactory.getCrosstabLogic().createCrossTable(crossTabInfo);
	}
	
	public Object getCreation(){
		return crossTab;
	}
	
	/**
	 * Called by doAtomicAction and again by redo. Edit kinds with no case leave the crosstab
	 * untouched. The do steps that append to params rely on the previous undo having removed that
	 * entry, so the indexes match on every redo.
	 */
	public void edit() {
		
		switch(this.editType){
			case EDIT_CROSSTAB_FORMAT:
				this.format();
				break;
			case EDIT_CROSSTAB_INSERT_AGGREGATION:
				this.doInsertAggregation();
				break;
			case EDIT_CROSSTAB_INSERT_COLUMN:
				this.doInsertColumn();
				break;
			case EDIT_CROSSTAB_INSERT_ROW:
				this.doInsertRow();
				break;
			case EDIT_CROSSTAB_MOVE_AGGREGATION:
				this.doMoveAggregation();
				break;
			case EDIT_CROSSTAB_MOVE_COLUMN:
				this.doMoveColumn();
				break;
			case EDIT_CROSSTAB_MOVE_ROW:
				this.doMoveRow();
				break;
			case EDIT_CROSSTAB_PIVOT_HEADER:
				this.doPivotHeader();
				break;
			case EDIT_CROSSTAB_REMOVE_AGGREGATION:
				this.doRemoveAggregation();
				break;
			case EDIT_CROSSTAB_REMOVE_COLUMN:
				this.doRemoveColumn();
				break;
			case EDIT_CROSSTAB_REMOVE_ROW:
				this.doRemoveRow();
				break;
			case EDIT_CROSSTAB_RESET_AGGREGATION:
				this.doResetAggregation();
				break;
			case EDIT_CROSSTAB_RESET_COLUMN:
				this.doResetColumn();
				break;
			case EDIT_CROSSTAB_RESET_ROW:
				this.doResetRow();
				break;
			case EDIT_CROSSTAB_RESET_SPECIALAGG:
				this.doResetSpecialAggregation();
				break;
			case EDIT_CROSSTAB_RESET_HEIGHT:
				this.doResetHeight();
				break;
			case EDIT_CROSSTAB_RESET_WIDTH:
				this.doResetWidth();
				break;
			case EDIT_CROSSTAB_ROTATE:
				this.doRotate();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
				this.doSetAggFieldHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
				this.doSetAggFieldWidth();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
				this.doSetAggTitleHeight();
				break;
			case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
				this.doSetAggTitleWidth();
				break;
			case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
				this.doSetClmHeaderHeight();
				break;
			case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
				this.doSetRowHeaderWidth();
				break;
			case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
				this.doSetRepeatAgg();
				break;
			case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
				this.doSetVerticalLayout();
				break;
			case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
				this.doSuppressGroundTotal();
				break;
			case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
				this.doSuppressSubTotal();
			
		}		
	}
	
	/**
	 * Only edit mode restores anything. The flags are flipped in both modes, so undoing a create
	 * reports redoable without changing the crosstab.
	 */
	public Object undo(){
		switch(actionType){
			case 4:
				switch(this.editType){
					case EDIT_CROSSTAB_FORMAT:
						this.undoFormat();
						break;
					case EDIT_CROSSTAB_INSERT_AGGREGATION:
						this.undoInsertAggregation();
						break;
					case EDIT_CROSSTAB_INSERT_COLUMN:
						this.undoInsertColumn();
						break;
					case EDIT_CROSSTAB_INSERT_ROW:
						this.undoInsertRow();
						break;
					case EDIT_CROSSTAB_MOVE_AGGREGATION:
						this.undoMoveAggregation();
						break;
					case EDIT_CROSSTAB_MOVE_COLUMN:
						this.undoMoveColumn();
						break;
					case EDIT_CROSSTAB_MOVE_ROW:
						this.undoMoveRow();
						break;
					case EDIT_CROSSTAB_PIVOT_HEADER:
						this.undoPivotHeader();
						break;
					case EDIT_CROSSTAB_REMOVE_AGGREGATION:
						this.undoRemoveAggregation();
						break;
					case EDIT_CROSSTAB_REMOVE_COLUMN:
						this.undoRemoveColumn();
						break;
					case EDIT_CROSSTAB_REMOVE_ROW:
						this.undoRemoveRow();
						break;
					case EDIT_CROSSTAB_RESET_AGGREGATION:
						this.undoResetAggregation();
						break;
					case EDIT_CROSSTAB_RESET_COLUMN:
						this.undoResetColumn();
						break;
					case EDIT_CROSSTAB_RESET_ROW:
						this.undoResetRow();
						break;
					case EDIT_CROSSTAB_RESET_SPECIALAGG:
						this.undoResetSpecialAggregation();
						break;
					case EDIT_CROSSTAB_RESET_HEIGHT:
						this.undoResetHeight();
						break;
					case EDIT_CROSSTAB_RESET_WIDTH:
						this.undoResetWidth();
						break;
					case EDIT_CROSSTAB_ROTATE:
						this.undoRotate();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_HEIGHT:
						this.undoSetAggFieldHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGFIELD_WIDTH:
						this.undoSetAggFieldWidth();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_HEIGHT:
						this.undoSetAggTitleHeight();
						break;
					case EDIT_CROSSTAB_SET_AGGTITLE_WIDTH:
						this.undoSetAggTitleWidth();
						break;
					case EDIT_CROSSTAB_SET_CLMHEADER_DBFLD_HEIGHT:
						this.undoSetClmHeaderHeight();
						break;
					case EDIT_CROSSTAB_SET_ROWHEADER_DBFLD_WIDTH:
						this.undoSetRowHeaderWidth();
						break;
					case EDIT_CROSSTAB_SET_REPEAT_AGGREGATION:
						this.undoSetRepeatAgg();
						break;
					case EDIT_CROSSTAB_SET_VERTICAL_LAYOUT:
						this.undoSetVerticalLayout();
						break;
					case EDIT_CROSSTAB_SUPPRESS_GROUND_TOTAL:
						this.undoSuppressGroundTotal();
						break;
					case EDIT_CROSSTAB_SUPPRESS_SUBTOTAL:
						this.undoSuppressSubTotal();
				}
				break;
		}
		undoable = false;
		redoable = true;		
		return crossTab;
	}
	
	/**
	 * Reruns the same do step from the prepared params. In create mode nothing is rebuilt,
	 * although the flags still change.
	 */
	public Object redo(){
		switch(actionType){
			case 4:
				edit();
				break;
		}
	
		undoable = true;
		redoable = false;		
		return crossTab;
	}

	/**
	 * Undo and redo are done in place by this instance, so no opposite action is supplied.
	 */
	public AtomicAction getConverse() {
		return null;
	}

	public boolean isUndoable() {
		return undoable;
	}
	
	public boolean isRedoable() {
		return redoable;
	}

	/**
	 * Keeps a snapshot of the current info, carrying the recorded inheritance flag, at index 1. It
	 * then applies the new info from index 0, resolves style properties from the report
	 * stylesheet, records them, and pushes them to the view.
	 */
	private void format() {
		CrosstableInfo crossTabInfo = CrosstableInfo.getCrosstableInfo(crossTab);
		crossTabInfo.setStyleInherit(this.styleInherit);
		this.params.add(crossTabInfo);
		CrosstableInfo info = (CrosstableInfo)this.params.get(0);
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(crossTab, info);
		// Empty fallback, so a stylesheet failure still leads to a format with no extra
		// properties.
		Hashtable properties = new Hashtable(0);
		
		try {
			properties = 
					this.getStyleProps(JetRptReport.getReport(crossTab), this.crossTab , info.getStyle() , info.isStyleInherit(), 
							false);
		} catch (JCSSException e) {			
			JRLog.trace(6, e);
		}	
		
		// Runs before setProperties, so the stored unit strings are taken before the view logic
		// applies the table.
		collectProperties(properties);
		ObjectLogicFactory.getViewLogic().setProperties(crossTab,properties,true);
	}

	/**
	 * Replaces propsByObject on each call. Each property is grouped under a position key made from
	 * its parent by checkPos, and the property's unit string is stored as the value.
	 */
	private void collectProperties(Hashtable properties) {
		Enumeration propertiesNames = properties.keys();
		this.propsByObject = new Hashtable(0);
		
		while(propertiesNames.hasMoreElements()){
			JetProperty property = (JetProperty)propertiesNames.nextElement();
			JetObject parent = property.getParent();
			Hashtable props = (Hashtable)this.propsByObject.get(parent);
			
			if(props == null){
				props = new Hashtable(0);
				this.propsByObject.put(this.checkPos((JetRptObject)parent),props);
			}
			props.put(property, property.toUnitString());
		}
	}
	
	/**
	 * For each stored position, resolves the object under rootObject and each property name on it,
	 * then sends that position's table to the view logic for the crosstab. With no root, only the
	 * second step runs.
	 */
	private void applyProperties(){
		Enumeration keysOfPropsByObject = this.propsByObject.keys();
		
		while(keysOfPropsByObject.hasMoreElements()){
        	int[] pos = (int[])keysOfPropsByObject.nextElement();		        	
        	Hashtable props = (Hashtable)this.propsByObject.get(pos);
        	
        	if(this.rootObject != null){
				JetRptObject object = this.getObjAtPos(this.rootObject,pos);
				Enumeration keysOfProps = props.keys();
				
				while(keysOfProps.hasMoreElements()){
					object.nameToProperty(((JetProperty)keysOfProps.nextElement()).getName());
				}
			}
			ObjectLogicFactory.getViewLogic().setProperties(crossTab,props,true);
		}
	}	

	/**
	 * Applies the recorded properties, then formats with the snapshot at index 1. Removing the
	 * snapshot lets the next redo's format append a fresh one at index 1.
	 */
	private void undoFormat() {
		this.applyProperties();
		
		ObjectLogicFactory.getCrosstabLogic().formatCrosstab(this.crossTab, (CrosstableInfo)this.params.get(1));
		this.params.remove(1);
	}
	
	/**
	 * Do insert aggregation
	 *
	 */
	private void doInsertAggregation() {
		ObjectLogicFactory.getCrosstabLogic().insertAggregation2(crossTab,
			(CTSumFldInfo)this.params.get(0), ((Integer)this.params.get(1)).intValue());		
	}

	/**
	 * Undo inserting aggregation
	 *
	 */
	private void undoInsertAggregation() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertAggregation2(crossTab,
			((Integer)this.params.get(1)).intValue());	

	}

	/**
	 * Do insert column
	 *
	 */
	private void doInsertColumn() {
		ObjectLogicFactory.getCrosstabLogic().insertColumn2(crossTab,
			(CTHdFldInfo)this.params.get(0),((Integer)this.params.get(1)).intValue());
	}

	/**
	 * Undo Inserting Column
	 *
	 */
	private void undoInsertColumn() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertColumn2(crossTab,
			((Integer)this.params.get(1)).intValue());	

	}
	
	/**
	 * Do insert row
	 *
	 */
	private void doInsertRow() {
		ObjectLogicFactory.getCrosstabLogic().insertRow2(crossTab,
			(CTHdFldInfo)this.params.get(0), ((Integer)this.params.get(1)).intValue());
	}
	
	/**
	 * Undo inserting row
	 *
	 */
	private void undoInsertRow() {
		ObjectLogicFactory.getCrosstabLogic().undoInsertRow2(crossTab,
			((Integer)this.params.get(1)).intValue());

	}
	
	/**
	 * Do move aggregation
	 *
	 */
	private void doMoveAggregation() {
		// Both indexes are passed as Integer objects, exactly as stored.
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(1));		
	}

	/**
	 * Undo moving aggregation
	 *
	 */
	private void undoMoveAggregation() {
		ObjectLogicFactory.getCrosstabLogic().moveAggregation(crossTab,
			(Integer)this.params.get(1),(Integer)this.params.get(0));	
	}

	/**
	 * Do moving column
	 *
	 */
	private void doMoveColumn() {
		// The returned vector is kept at index 2, after the two indexes, for undoMoveColumn.
		Vector info = ObjectLogicFactory.getCrosstabLogic().moveColumn2(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(1));
		this.params.add(info);
	}
	
	/**
	 * Undo Moving column
	 *
	 */
	private void undoMoveColumn(){
		// Index 2 is dropped after use so that a redo appends the new vector at the same slot.
		Vector vecControlObjs = (Vector)this.params.get(2);
		ObjectLogicFactory.getCrosstabLogic().undoMoveColumn2(crossTab,
			(Vector)vecControlObjs);
		this.params.remove(2);	
	}
	
	/**
	 * Do moving row
	 *
	 */
	private void doMoveRow() {
		// The returned vector is kept at index 2 for undoMoveRow.
		Vector vws = ObjectLogicFactory.getCrosstabLogic().moveRow2(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(1));	
		this.params.add(vws);
	}
	
	/**
	 * Undo Moving Row
	 *
	 */
	private void undoMoveRow() {
		Vector vecControlObjs = (Vector)this.params.get(2);
		ObjectLogicFactory.getCrosstabLogic().undoMoveRow2(crossTab,
			(Vector)vecControlObjs);
		this.params.remove(2);	
	}
	
	
	/**
	 * Prepare to pivot header
	 * @param target
	 * @param dbField
	 * @param layoutIndex
	 */
	public void prepareToPivotHeader(Object target, String dbField, int layoutIndex){
		this.beginEdit(EDIT_CROSSTAB_PIVOT_HEADER,target);
		// Resolves the header field by name from the crosstab's root. Layout is [axis flag of the
		// field, its depth, layoutIndex], and doPivotHeader appends the logic's vector at index 3.
		JetRptCTHdDBField field = (JetRptCTHdDBField)JetObject.getRoot(crossTab).nameToObject(dbField);
		this.params.add(new Boolean(field.isXheader.get()));
		this.params.add(new Integer(field.depth.get()));
		this.params.add(new Integer(layoutIndex));
	}
	
	/**
	 * Do pivoting header
	 *
	 */
	private void doPivotHeader() {
		// The axis flag records where the field was before the pivot and is passed to the logic
		// with its depth and the target layout index.
		Boolean isXheader = (Boolean)this.params.get(0);	
		Vector info = ObjectLogicFactory.getCrosstabLogic().pivotHeader2(crossTab,
			isXheader,(Integer)this.params.get(1),(Integer)this.params.get(2));
		this.params.add(info);	
	}
	
	/**
	 * Undo pivoting header
	 *
	 */
	private void undoPivotHeader() {
		// Index 3 is removed after use so redo can append a new vector at the same index.
		Vector vecControlObjs = (Vector)this.params.get(3);
		ObjectLogicFactory.getCrosstabLogic().undoPivotHeader2(crossTab,
			(Vector)vecControlObjs);
		this.params.remove(3);	
	}
	
	
	/**
	 * Do removing aggregation
	 *
	 */
	private void doRemoveAggregation() {
		// The removed state returned by the logic becomes index 1.
		int aggrIndex = ((Integer)this.params.get(0)).intValue();
		Vector info = ObjectLogicFactory.getCrosstabLogic().removeAggregation2(crossTab, aggrIndex);
		this.params.add(info);
	}

	/**
	 * Undo Removing aggregation
	 *
	 */
	private void undoRemoveAggregation() {
		Vector vecControlObjs = (Vector)this.params.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRemoveAggregation2(crossTab,
			(Vector)vecControlObjs);
		this.params.remove(1);	
	}

	/**
	 * Do removing column
	 *
	 */
	private void doRemoveColumn() {
		int columnIndex = ((Integer)this.params.get(0)).intValue();
		Vector info = ObjectLogicFactory.getCrosstabLogic().removeColumn2(crossTab, columnIndex);
		this.params.add(info);
	}
	
	/**
	 * Undo Removing Column
	 *
	 */
	private void undoRemoveColumn() {	
		// Unlike the aggregation case, the column index is passed back together with the saved
		// vector.
		int columnIndex = ((Integer)this.params.get(0)).intValue();
		Vector vws = (Vector)this.params.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRemoveColumn2(crossTab, columnIndex, vws);
		this.params.remove(1);	
	}

	/**
	 * Do removing row
	 *
	 */
	private void doRemoveRow() {
		// The logic's vector is kept at index 1 for undoRemoveRow.
		int rowIndex = ((Integer)this.params.get(0)).intValue();
		Vector info = ObjectLogicFactory.getCrosstabLogic().removeRow2(crossTab,rowIndex);
		this.params.add(info);	
	}

	/**
	 * Undo Removing row
	 *
	 */
	private void undoRemoveRow() {
		int rowIndex = ((Integer)this.params.get(0)).intValue();
		Vector vws = (Vector)this.params.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRemoveRow2(crossTab, rowIndex, vws);
		this.params.remove(1);	
	}
	
	/**
	 * Do resetting aggregation
	 *
	 */
	private void doResetAggregation() {
		int position = ((Integer)this.params.get(1)).intValue();
		// The entry is read before the reset, so slot 2 holds the state before the change. Undo
		// resets back to slot 2 and then removes it.
		this.params.add(new CrosstableStructureState(crossTab).vecSum.get(position));
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTab,
			(CTSumFldInfo)this.params.get(0),position);
	}
	
	/**
	 * Undo resetting aggregation
	 *
	 */
	private void undoResetAggregation() {
		// Uses the saved info and the same position as the do step; slot 2 is removed so a redo
		// can append it again.
		ObjectLogicFactory.getCrosstabLogic().resetAggregation(crossTab,
			(CTSumFldInfo)this.params.get(2),((Integer)this.params.get(1)).intValue());
		this.params.remove(2);	
	}
	
	private void doResetColumn() {
		this.resetHeaderField(true);
	}
	
	/**
	 * Undo resetting column
	 *
	 */	
	private void undoResetColumn() {
		this.undoResetHeaderField(true);
	}
	
	private void doResetRow() {
		this.resetHeaderField(false);
	}
	
	/**
	 * Undo resetting row
	 *
	 */	
	private void undoResetRow() {
		this.undoResetHeaderField(false);
	}

	/**
	 * Do resetting special aggregation
	 *
	 */
	private void doResetSpecialAggregation() {
		// The entry at the position is read and cast before the reset, so index 2 holds the
		// earlier special field for undo.
		int position = ((Integer)this.params.get(1)).intValue();
		this.params.add((CTSpecialFldInfo)new CrosstableStructureState(crossTab).vecSum.get(position));
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTab,
			(CTSpecialFldInfo)this.params.get(0),((Integer)this.params.get(1)).intValue());
	}

	/**
	 * Undo reseting aggregation
	 *
	 */
	private void undoResetSpecialAggregation() {
		// Resets back to index 2 at the same position, then removes it so redo can append it
		// again.
		ObjectLogicFactory.getCrosstabLogic().resetSpecialAggregation(crossTab,
			(CTSpecialFldInfo)this.params.get(2),((Integer)this.params.get(1)).intValue());
		this.params.remove(2);	
	}

	/**
	 * Do resetting height
	 *
	 */
	private void doResetHeight() {
		// Applies the requested height from index 0.
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(
			crossTab, ((Integer)this.params.get(0)).intValue());	
	}


	/**
	 * Undo reseting height
	 *
	 */
	private void undoResetHeight() {
		// Restores the height captured at prepare time from index 1.
		ObjectLogicFactory.getCrosstabLogic().setCrosstabHeight(
			crossTab, ((Integer)this.params.get(1)).intValue());	
	}
	
	/**
	 * Do resetting width
	 *
	 */
	private void doResetWidth() {
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(
			crossTab, ((Integer)this.params.get(0)).intValue());	
	}

	/**
	 * Undo resetting width
	 *
	 */
	private void undoResetWidth() {
		// Restores the width captured at prepare time from index 1.
		ObjectLogicFactory.getCrosstabLogic().setCrosstabWidth(
				crossTab, ((Integer)this.params.get(1)).intValue());	
	}

	/**
	 * Do rotating crosstab
	 *
	 */
	private void doRotate() {
		// The logic's vector is appended after the geometry snapshot at index 0.
		Vector info = ObjectLogicFactory.getCrosstabLogic().rotateCrosstab2(crossTab);	
		this.params.add(info);
	}

	/**
	 * Undo rotating crosstab
	 *
	 */
	private void undoRotate() {	
		Vector vecControlObjs = (Vector)this.params.get(1);
		ObjectLogicFactory.getCrosstabLogic().undoRotateCrosstab2(crossTab, (Vector)vecControlObjs);
		this.params.remove(1);	
	}
	
	/**
	 * Do setting height of an aggregation field
	 *
	 */
	private void doSetAggFieldHeight() {	
		// Uses the new height at index 2; undo passes the same index and depth with the old height
		// at index 3.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTab, 
			(Integer)this.params.get(0),(Integer)this.params.get(1),(Integer)this.params.get(2));	
	}

	/**
	 * Undo setting height of an aggregation field
	 *
	 */
	private void undoSetAggFieldHeight() {	
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggField(crossTab, 
			(Integer)this.params.get(0),(Integer)this.params.get(1),(Integer)this.params.get(3));	
	}
	
	/**
	 * Do setting width of an aggregation field
	 *
	 */
	private void doSetAggFieldWidth() {	
		// Uses the new width at index 2; undo uses index 3.
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTab, 
			(Integer)this.params.get(0),(Integer)this.params.get(1),(Integer)this.params.get(2));	
	}

	/**
	 * Undo setting width of an aggregation field
	 *
	 */
	private void undoSetAggFieldWidth() {	
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggField(crossTab, 
			(Integer)this.params.get(0),(Integer)this.params.get(1),(Integer)this.params.get(3));	
	}
	
	/**
	 * Do setting height of an aggregation title
	 *
	 */
	private void doSetAggTitleHeight() {	
		// Uses index 1 for the new height; undo uses index 2.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(1));	
	}

	/**
	 * Undo setting height of an aggregation title
	 *
	 */
	private void undoSetAggTitleHeight() {	
		ObjectLogicFactory.getCrosstabLogic().setHeightOfAggTitle(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(2));	
	}
	
	/**
	 * Do setting width of an aggregation title
	 *
	 */
	private void doSetAggTitleWidth() {	
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(1));	
	}

	/**
	 * Undo setting width of an aggregation title
	 *
	 */
	private void undoSetAggTitleWidth() {	
		ObjectLogicFactory.getCrosstabLogic().setWidthOfAggTitle(crossTab,
			(Integer)this.params.get(0),(Integer)this.params.get(2));
	}
	
	/**
	 * Do setting height of a column header DB field
	 */
	private void doSetClmHeaderHeight(){
		// Sets the new height at index 1; undoSetClmHeaderHeight passes the old one at index 2.
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTab, 
			(Integer)this.params.get(0),(Integer)this.params.get(1));
	}
	
	/**
	 * Undo setting height of a column header DB field
	 */
	private void undoSetClmHeaderHeight(){
		ObjectLogicFactory.getCrosstabLogic().setHeightOfColumnDBHDField(crossTab, 
				(Integer)this.params.get(0),(Integer)this.params.get(2));
	}
	
	/**
	 * Do setting width of a row header DB field
	 */
	private void doSetRowHeaderWidth(){
		// Sets the new width at index 1; undo passes the old one at index 2.
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTab, 
				(Integer)this.params.get(0),(Integer)this.params.get(1));
	}
	
	/**
	 * Undo setting width of a row header DB field
	 */
	private void undoSetRowHeaderWidth(){
		ObjectLogicFactory.getCrosstabLogic().setWidthOfRowDBHDField(crossTab, 
				(Integer)this.params.get(0),(Integer)this.params.get(2));
	}	
	

	/**
	 * Do setting  of repeating aggregation
	 *
	 */
	private void doSetRepeatAgg() {	
		// Applies the new flag from index 0; undo applies the old one from index 1.
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTab,
			(Boolean)this.params.get(0));	
	}
	
	/**
	 * Undo setting of repeating aggregation
	 *
	 */
	private void undoSetRepeatAgg() {	
		ObjectLogicFactory.getCrosstabLogic().setRepeatAggregation(crossTab,
			(Boolean)this.params.get(1));
	}
	
	/**
	 * Do setting of vertical Layout
	 *
	 */
	private void doSetVerticalLayout() {	
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTab,
			(Boolean)this.params.get(0));	
	}
	
	/**
	 * Undo setting of vertical Layout
	 *
	 */
	private void undoSetVerticalLayout() {	
		ObjectLogicFactory.getCrosstabLogic().setVerticalLayout(crossTab,
			(Boolean)this.params.get(1));
	}
	
	private void doSuppressGroundTotal(){
		// Passes the axis and the new flag; undo passes the same axis with the old flag at index
		// 2.
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(this.crossTab,
			(Boolean)this.params.get(0),(Boolean)this.params.get(1));
	}
	
	private void undoSuppressGroundTotal(){
		ObjectLogicFactory.getCrosstabLogic().setSuppressGroundTotal(this.crossTab,
			(Boolean)this.params.get(0),(Boolean)this.params.get(2));
	}
	
	private void doSuppressSubTotal(){
		// Applies one flag to every subtotal on the chosen axis; undo instead restores each
		// field's recorded value.
		ObjectLogicFactory.getCrosstabLogic().setSuppressAllSubTotal(this.crossTab,
			(Boolean)this.params.get(0),(Boolean)this.params.get(1));
	}
	
	private void undoSuppressSubTotal(){
		// Only children present in the table are restored. A text field that joined the crosstab
		// after preparation keeps its current value. The table stays in params, because redo does
		// not append a new one.
		Vector children = this.crossTab.getChildren();
		Hashtable states = (Hashtable)this.params.get(2);
		
		for(int i = 0; i < children.size(); i ++){
			JetRptObject object = (JetRptObject)(children.get(i));
			if(states.containsKey(object))
				((JetRptCTHdTextField)object).suppressAggreate.set(((Boolean)states.get(object)).booleanValue());
		}
		
	}
	
	
	/**
	 * Resets a column or row header field, keeping the previous column name,
	 * format and layout index for undo
	 */
	private void resetHeaderField(boolean isColumn){
		// Grows params from [info, layoutIndex] to [info, layoutIndex, old column name, old format
		// string, layoutIndex, vector]; undoResetHeaderField reads indexes 2 to 5.
		int layoutIndex = ((Integer)this.params.get(1)).intValue();
		
		CTHdFldInfo fldInfo = (CTHdFldInfo)this.params.get(0);
		CTHdFldInfo oldRemovedInfo;
		
		// The old header info is read at the same layout index on the chosen axis, before doDrill2
		// changes it.
		if (isColumn)
			oldRemovedInfo = CrosstableInfo.getCrosstableInfo(
				crossTab).getColumnFldInfo(layoutIndex).duplicate();
		else	
			oldRemovedInfo = CrosstableInfo.getCrosstableInfo(
					crossTab).getRowFldInfo(layoutIndex).duplicate();
			
		this.params.add(oldRemovedInfo.get_blColumnName());
		// The old info's Format is cast to JetStringList, so the old field must carry a Format
		// property of that type.
		JetStringList stringList = (JetStringList)oldRemovedInfo.
			getProperty("Format");
		this.params.add(stringList.get());
		this.params.add(new Integer(layoutIndex));
		// The new info's format may be a string list, a plain string or absent.
		Object format = fldInfo.getProperty("Format");
		// When the property is absent, the cast of null gives a null format string, which is
		// passed on to doDrill2.
		String fmt = format instanceof JetStringList ? ((JetStringList)format).get() : (String)format;
		String column = fldInfo.get_blColumnName();
		// doDrill2 puts the new column and format at the layout index; its returned vector becomes
		// index 5 for undo.
		Vector vc = ObjectLogicFactory.getCrosstabLogic().doDrill2(crossTab,
			isColumn,column,fmt,layoutIndex);	
		this.params.add(vc);	
	}
	
	
	private void undoResetHeaderField(boolean isColumn){
		String column = (String)this.params.get(2);
		String beforeRemoved = (String)this.params.get(3);
		int layoutIndex = ((Integer)this.params.get(4)).intValue();
		Vector vws = (Vector)this.params.get(5);
		
		// Receives the old column name, the old format and the saved vector, so the header can be
		// restored at the same index.
		ObjectLogicFactory.getCrosstabLogic().undoDrill2(crossTab,isColumn,column,beforeRemoved,layoutIndex,vws);	
		// Removes from the highest index down, because each removal shifts later entries. A
		// six-entry list goes back to [info, layoutIndex], ready for redo.
		this.params.remove(5);
		this.params.remove(4);
		this.params.remove(3);
		this.params.remove(2);
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the inline lookup in
	 * prepareToSuppressSubTotal needs no try block.
	 */
	static Class loadClass(String className){
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}		
	}

	
	
}
