/*
 * Turns an integer object type into one prepared atomic action and appends it to the inherited
 * creating Action. The page start, page end and page breaker types each get a PageContorllerAction
 * with their own prepare call. The paragraph and form types get a ParagraphAction and a
 * FormAction. The ten header and footer types share a PanelHeaderFooterAction that receives the
 * type. Every other value, whether declared here or not, falls through to an OtherObjectAction,
 * which is also given the type.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.FormAction;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PageContorllerAction;
import jet.reportLogic.action.PanelHeaderFooterAction;
import jet.reportLogic.action.ParagraphAction;

public class CreateOtherObjectActionBuilder extends CreatingActionBuilder {
	/**
	 * Type codes that build switches on. Only some have a case of their own: codes such as
	 * OBJECT_TYPE_MAP, OBJECT_TYPE_TEXTBOX or OBJECT_TYPE_PICTURE reach the default branch.
	 */
	public static final int OBJECT_TYPE_PAGE_START = 16;
	public static final int OBJECT_TYPE_PAGE_END = 17;
	public static final int OBJECT_TYPE_PAGE_BREAKER = 18;
	public static final int OBJECT_TYPE_PARAGRAGH = 35;
	public static final int OBJECT_TYPE_CHART_LABEL = 38;
	public static final int OBJECT_TYPE_ARCSHAPE = 39;
	public static final int OBJECT_TYPE_GTBOXSHAPE = 40;
    public static final int OBJECT_TYPE_LINESHAPE = 41;
    public static final int OBJECT_TYPE_OVALSHAPE = 42;
    public static final int OBJECT_TYPE_ROUNDBOXSHAPE = 43;
	public static final int OBJECT_TYPE_PICTURE = 45;
	public static final int OBJECT_TYPE_MAP = 46;
	public static final int OBJECT_TYPE_BARCODE = 48;
	public static final int OBJECT_TYPE_GUIDELINE = 49;
	public static final int OBJECT_TYPE_TEXTBOX = 50;
	public static final int OBJECT_TYPE_FORM = 51;
	public static final int OBJECT_TYPE_REPORT_HEADER = 57;
	public static final int OBJECT_TYPE_REPORT_FOOTER = 58;
	public static final int OBJECT_TYPE_PAGE_HEADER = 59;
	public static final int OBJECT_TYPE_PAGE_FOOTER = 60;
	public static final int OBJECT_TYPE_SECTION_PAGE_HEADER = 61;
	public static final int OBJECT_TYPE_SECTION_PAGE_FOOTER = 62;
	public static final int OBJECT_TYPE_SECTION_HEADER = 63;
	public static final int OBJECT_TYPE_SECTION_FOOTER = 64;
	public static final int OBJECT_TYPE_GEOUP_HEADER = 65;
	public static final int OBJECT_TYPE_GEOUP_FOOTER = 66;
	public static final int OBJECT_TYPE_DHTMLVIEW = 54;
	public static final int OBJECT_TYPE_CATEGORY_NODE = 55;
	public static final int OBJECT_TYPE_BLNAME_NODE = 56;
	/**
	 * Fixed at construction and used only to choose the branch in build.
	 */
	private int objectType;

	/**
	 * Holds the action made by the most recent build call.
	 */
	private AtomicAction atomicAction;

	public CreateOtherObjectActionBuilder(int aObjectType) {
		objectType = aObjectType;
	}

	/**
	 * 抽象函数，由子类实现，子类根据相应的条件创建相应的一组Action, 然后组合成一个更高阶的Action
	 * @return Action : 返回一个高阶Action
	 */
	public Action build() {
		// Cleared before the switch; every case, including default, then assigns a fresh action,
		// so it is never null when it is added below.
		atomicAction = null;
		switch (objectType) {
		case OBJECT_TYPE_PAGE_START:
			atomicAction = new PageContorllerAction();
			((PageContorllerAction) atomicAction).prepareToCreatePageStart();
			break;
		case OBJECT_TYPE_PAGE_END:
			atomicAction = new PageContorllerAction();
			((PageContorllerAction) atomicAction).prepareToCreatePageEnd();
			break;
		case OBJECT_TYPE_PAGE_BREAKER:
			atomicAction = new PageContorllerAction();
			((PageContorllerAction) atomicAction).prepareToCreatePageBreaker();
			break;
		case OBJECT_TYPE_PARAGRAGH:
			atomicAction = new ParagraphAction();
			((ParagraphAction) atomicAction).prepareToCreate();
			break;
		case OBJECT_TYPE_FORM :
			atomicAction 		= new FormAction();
			((FormAction)atomicAction).prepareToCreate();
			break;
		//下列几类PanelHeaderFooter需要在创建时多传一个参数objectType.
		case OBJECT_TYPE_REPORT_HEADER:
		case OBJECT_TYPE_REPORT_FOOTER:
		case OBJECT_TYPE_PAGE_HEADER:
	    case OBJECT_TYPE_PAGE_FOOTER:
	    case OBJECT_TYPE_SECTION_PAGE_HEADER:
	    case OBJECT_TYPE_SECTION_PAGE_FOOTER:
	    case OBJECT_TYPE_SECTION_HEADER:
	    case OBJECT_TYPE_SECTION_FOOTER:
	    case OBJECT_TYPE_GEOUP_HEADER:
	    case OBJECT_TYPE_GEOUP_FOOTER:
	    atomicAction = new PanelHeaderFooterAction();
		((PanelHeaderFooterAction)atomicAction).prepareToCreate(objectType);
	   	break;
		// Any code without its own case ends here and is passed unchanged to
		// OtherObjectAction.prepareToCreate. For example, 46 (OBJECT_TYPE_MAP) or 50
		// (OBJECT_TYPE_TEXTBOX).
		default:
			atomicAction = new OtherObjectAction();
			((OtherObjectAction) atomicAction).prepareToCreate(objectType);
			break;
		}

		// Repeated build calls append to the same inherited Action, so two calls leave it with two
		// steps.
		getAction().addAtomicAction(atomicAction);

		return getAction();
	}
}
