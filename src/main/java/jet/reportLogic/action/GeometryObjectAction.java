/*
 * Creates a 2D geometry object from a GeometryObjInfo and also has undo and redo plumbing for a
 * format edit under action kind 4. prepareToCreate sets kind 1 through initialize and stores the
 * info. doAtomicAction then calls create, which asks SimpleComponentLogic to build the object when
 * the info is not null. For kind 4, doAtomicAction and edit route to format, and undo routes to
 * undoFormat. Both paths return the geometry object.
 */
package jet.reportLogic.action;

import jet.report.JetRpt2DGeometryObject;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * 几何对象动作类.<br>
 * 
 */
public class GeometryObjectAction extends AtomicAction implements Creatable, UndoRedoable {
	/**
	 * 修改报表节对象格式.<br>
	 */
	public static final int EDIT_SECTIONOBJECT_FORMAT = 0x7d;

	/**
	 * 简单组件逻辑类.<br>
	 */
	private SimpleComponentLogic logic;

	/**
	 * 获取原始的实体对象(用于撤消重做).<br>
	 */
	private JetRpt2DGeometryObject geometryObject;

	/**
	 * 实体对象的类型信息.<br>
	 */
	private GeometryObjInfo objectInfo;

	/**
	 * 重做标志(若为真表示可以重做).<br>
	 */
	private boolean redoable;

	/**
	 * 撤消标志(若为真表示可以撤消).<br>
	 */
	private boolean undoable;

	/**
	 * 构造器.<br>
	 */
	public GeometryObjectAction() {
		super(-1);
	}

	/**
	 * 初始化类的数据.<br>
	 * 
	 * @param actionType 动作类型
	 */
	private void initialize(int actionType) {
		this.actionType = actionType;

		// The logic object is obtained only for kind 1; for other kinds it keeps whatever value it
		// had.
		switch (actionType) {
			case 1 :
				// create logic class
				logic = ObjectLogicFactory.getSimpleComponentLogic();
				break;
		}

		redoable = false;
		undoable = false;
	}

	/**
	 * 准备创建实体对象.<br>
	 * 
	 * @param info 实体对象的类型信息
	 */
	public void prepareToCreate(GeometryObjInfo info) {
		initialize(1);

		objectInfo = info;
	}

	/**
	 * 执行原子性编辑动作.<br>
	 * 
	 * @return Object
	 */
	protected Object doAtomicAction() {
		switch (actionType) {
			case 1 :
				create();
				break;
			case 4 :
				edit();
				undoable = true;
				break;
		}

		return geometryObject;
	}

	/**
	 * 创建实体对象.<br>
	 */
	public void create() {
		// With null info nothing is built and geometryObject keeps its previous value, which is
		// null on first use.
		if (objectInfo != null)
			geometryObject = logic.createGeometryObject(objectInfo);
	}

	/**
	 * 获取创建后的实体对象.<br>
	 * 
	 * @return Object
	 */
	public Object getCreation() {
		return geometryObject;
	}

	/**
	 * 修改几何对象的格式.<br>
	 */
	public void edit() {
		format();
	}

	/**
	 * 撤消编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object undo() {
		// Only kind 4 does any work here; for a creation, undo just swaps the flags.
		switch (actionType) {
			case 4 :
				undoFormat();
				break;
		}

		undoable = false;
		redoable = true;
		return geometryObject;
	}

	/**
	 * 重做编辑之前的状态.<br>
	 * 
	 * @return Object
	 */
	public Object redo() {
		// Redo reruns doAtomicAction, where only kind 4 sets undoable, and then clears redoable.
		Object obj = doAtomicAction();
		redoable = false;
		return obj;
	}

	/**
	 * 返回此实体动作的逆向动作.<br>
	 * 
	 * @return AtomicAction
	 */
	public AtomicAction getConverse() {
		// Returns null; reversal is handled through undo instead.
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

	/**
	 * 修改几何对象的格式.<br>
	 */
	private void format() {
	}

	/**
	 * 撤消格式修改.<br>
	 */
	private void undoFormat() {
	}
}
