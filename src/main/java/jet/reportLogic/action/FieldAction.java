/*
 * Creates one report field whose kind is selected by an object type code. prepareToCreate calls
 * initialize with action kind 1 and the type, and then stores the name, display text and type ID.
 * doAtomicAction calls create, which passes the text, the name, a fixed number chosen per accepted
 * type, and the type ID to SimpleComponentLogic.createSimpleField. The resulting field is returned
 * both by doAtomicAction and by getCreation. There is no undo support.
 */
package jet.reportLogic.action;

import jet.report.JetRptField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * 域动作类.<br>
 * 
 */
public class FieldAction extends AtomicAction implements Creatable {
	// 对象的类型总线表达
	/** 数据库字段类型对象.<br> */
	public static final int OBJECT_TYPE_DBFIELD = 0x1a;
	/** 系统字段类型对象.<br> */
	public static final int OBJECT_TYPE_SYSFIELD = 0x1e;
	/** 参数字段类型对象.<br> */
	public static final int OBJECT_TYPE_PARAMFIELD = 0x1f;
	/** 标签字段类型对象.<br> */
	public static final int OBJECT_TYPE_LABEL = 0x25;
	/** 表格DB字段类型对象.<br> */
	public static final int OBJECT_TYPE_MAPDBFIELD = 0x1c;
	/** 表格文本字段类型对象.<br> */
	public static final int OBJECT_TYPE_MAPTEXTFIELD = 0x1d;
	/** 表格加文本字段类型对象.<br> */
	public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 0x46;

	/**
	 * 简单组件逻辑类.<br>
	 */
	private SimpleComponentLogic logic;

	/**
	 * 获取原始的域(用于撤消重做).<br>
	 */
	private JetRptField field;

	/**
	 * 域类型.<br>
	 */
	private int objectType;

	/**
	 * 域类型的ID.<br>
	 */
	private int typeID;

	/**
	 * 系统字段或数据库字段的名称.<br>
	 */
	private String name;

	/**
	 * 创建的域的当前显示文本值.<br>
	 */
	private String text;

	/**
	 * 构造器.<br>
	 */
	public FieldAction() {
		super(-1);
	}

	/**
	 * 初始化类的数据.<br>
	 * 
	 * @param actionType 动作类型
	 * @param objectType 对象类型
	 */
	private void initialize(int actionType, int objectType) {
		this.actionType = actionType;

		// Only the seven listed constants are stored. Any other value leaves objectType unchanged:
		// 0 on a fresh instance, which matches no constant, or the previous type if the instance
		// is reused.
		switch (objectType) {
			case FieldAction.OBJECT_TYPE_DBFIELD :
			case FieldAction.OBJECT_TYPE_LABEL :
			case FieldAction.OBJECT_TYPE_MAPDBFIELD :
			case FieldAction.OBJECT_TYPE_MAPTEXTFIELD :
			case FieldAction.OBJECT_TYPE_SYSFIELD :
			case FieldAction.OBJECT_TYPE_PARAMFIELD :
			case FieldAction.OBJECT_TYPE_MAPADDTEXTFIELD :
				this.objectType = objectType;
				break;
		}

		// The logic object is fetched whatever the type, so create can always call it.
		logic = ObjectLogicFactory.getSimpleComponentLogic();
	}

	/**
	 * 准备创建域.<br>
	 * 
	 * @param simpletype 域类型
	 * @param name 系统字段或数据库字段的名称
	 * @param text 创建的域的当前显示文本值
	 * @param typeID 域类型的ID
	 */
	public void prepareToCreate(int simpletype, String name, String text, int typeID) {
		initialize(1, simpletype);

		this.name = name;
		this.text = text;
		this.typeID = typeID;
	}

	/**
	 * 执行原子性编辑动作.<br>
	 * 
	 * @return Object
	 */
	protected Object doAtomicAction() {
		// Only kind 1 does work; for any other kind the current field, possibly null, is returned
		// unchanged.
		switch (actionType) {
			case 1 :
				create();
				break;
		}

		return field;
	}

	/**
	 * 创建域.<br>
	 */
	public void create() {
		// Each accepted type maps to its own third argument; for example OBJECT_TYPE_MAPDBFIELD
		// (0x1c) passes 60. An unmatched objectType creates nothing and leaves field as it was.
		switch (objectType) {
			case FieldAction.OBJECT_TYPE_DBFIELD :
				// 数据库字段类型对象
				field = logic.createSimpleField(text, name, 10, typeID);
				break;
			case FieldAction.OBJECT_TYPE_MAPDBFIELD :
				// 表格DB字段类型对象
				field = logic.createSimpleField(text, name, 60, typeID);
				break;
			case FieldAction.OBJECT_TYPE_MAPTEXTFIELD :
				// 表格文本字段类型对象
				field = logic.createSimpleField(text, name, 59, typeID);
				break;
			case FieldAction.OBJECT_TYPE_MAPADDTEXTFIELD :
				// 表格加文本字段类型对象
				field = logic.createSimpleField(text, name, 323, typeID);
				break;
			case FieldAction.OBJECT_TYPE_LABEL :
				// 标签类型对象
				field = logic.createSimpleField(text, name, 9, typeID);
				break;
			case FieldAction.OBJECT_TYPE_SYSFIELD :
				// 系统字段类型对象
				field = logic.createSimpleField(text, name, 37, typeID);
				break;
			case FieldAction.OBJECT_TYPE_PARAMFIELD :
				// 参数字段对象
				field = logic.createSimpleField(text, name, 45, typeID);
				break;
		}
	}

	/**
	 * 获取创建后的域.<br>
	 * 
	 * @return Object
	 */
	public Object getCreation() {
		// Null until create has matched a type.
		return field;
	}
}
