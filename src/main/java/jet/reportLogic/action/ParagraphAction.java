package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.paragraph.com.ParaNode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

/**
 * Steps that create and edit paragraphs: create one, split one at a position, delete one of its
 * elements (a text segment or a replace element) or a replace element given. Edits are taken
 * back from a copy of the paragraph made before them.
 */
public class ParagraphAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
	/** split a paragraph in two */
	public static final int EDIT_SPLIT = 1;
	/** delete an element of a paragraph, by its index among the elements */
	public static final int EDIT_DELETE_ELEMENTS = 2;
	/** delete a replace element */
	public static final int EDIT_DELETE_REPLACE_ELEMENT = 3;

	private ParagraphLogic paragraphLogic;
	private JetRptParagraph paragraph;
	/** the second part of a split */
	private JetRptParagraph secondPart;
	private JetRptObject replaceElement;
	private int editType;
	private int position;
	private int elementIndex;
	private int elementType;
	/** the paragraph as it was before the edit */
	private JetObject before;
	private boolean undoable;
	private boolean redoable;

	public ParagraphAction() {
		super(-1);
	}

	/**
	 * Every preparation starts with nothing to undo or redo, so a reused action never undoes an
	 * earlier edit.
	 */
	private void initialize(int actionType) {
		this.actionType = actionType;
		paragraphLogic = ObjectLogicFactory.getParagraphLogic();
		undoable = false;
		redoable = false;
	}

	public void prepareToCreate() {
		initialize(ActionConstant.CREATEOBJECT);
	}

	/** Prepares to split the paragraph at the position. */
	public void prepareToSplite(JetRptParagraph para, int position) {
		initialize(ActionConstant.EDITOBJECT);
		editType = EDIT_SPLIT;
		paragraph = para;
		this.position = position;
	}

	/**
	 * Prepares to delete the element at elementIndex among the elements of the paragraph (its text
	 * segments and replace elements, in text order); elementType is its node type (ParaNode
	 * TEXT_NODE or REPLACE_NODE), -1 for any.
	 */
	public void prepareToDeleteParagraphElements(JetRptParagraph para, int elementIndex, int elementType) {
		initialize(ActionConstant.EDITOBJECT);
		editType = EDIT_DELETE_ELEMENTS;
		paragraph = para;
		this.elementIndex = elementIndex;
		this.elementType = elementType;
	}

	/** Prepares to delete the replace element from its paragraph (parent). */
	public void prepareToDeleteReplaceElement(JetContainable parent, JetRptObject element) {
		initialize(ActionConstant.EDITOBJECT);
		editType = EDIT_DELETE_REPLACE_ELEMENT;
		replaceElement = element;
		Object p = parent;
		// Climbs to the nearest paragraph; every parent passed through must be a JetObject. With
		// none found, paragraph is null and the delete does nothing.
		while (p != null && !(p instanceof JetRptParagraph))
			p = ((JetObject) p).getParent();
		paragraph = (JetRptParagraph) p;
	}

	protected Object doAtomicAction() {
		switch (actionType) {
		case ActionConstant.CREATEOBJECT:
			create();
			return getCreation();
		case ActionConstant.EDITOBJECT:
			edit();
			// Undo opens even when edit returned early; it then restores the unchanged snapshot.
			undoable = true;
			redoable = false;
			// A split returns both parts, the paragraph itself first; the other edits return the
			// paragraph.
			return editType == EDIT_SPLIT ? (Object) new JetRptParagraph[] { paragraph, secondPart } : paragraph;
		}
		return null;
	}

	public void create() {
		paragraph = paragraphLogic.createParagraphObject();
	}

	public Object getCreation() {
		return paragraph;
	}

	/** The text segments and replace elements of the paragraph, in text order. */
	static Vector elements(JetObject node, Vector out) {
		Vector c = node.getChildren();
		for (int i = 0; c != null && i < c.size(); i++) {
			Object o = c.elementAt(i);
			if (o instanceof JetRptParaTextSegment || o instanceof JetRptParaReplaceElement)
				out.addElement(o);
			else if (o instanceof JetObject && o instanceof ParaNode)
				elements((JetObject) o, out);
		}
		return out;
	}

	public void edit() {
		// Taken before every kind of edit, so undo has it even when the edit returns early.
		before = snapshot(paragraph);
		switch (editType) {
		case EDIT_SPLIT:
			JetRptParagraph[] parts = paragraphLogic.splitParagraph(paragraph, position);
			secondPart = parts[1];
			break;
		case EDIT_DELETE_ELEMENTS: {
			Vector els = elements(paragraph, new Vector());
			// An index out of range or a node of another type deletes nothing.
			if (elementIndex < 0 || elementIndex >= els.size())
				return;
			ParaNode el = (ParaNode) els.elementAt(elementIndex);
			if (elementType != -1 && el.getNodeType() != elementType)
				return;
			if (el instanceof JetRptParaReplaceElement) {
				paragraphLogic.deleteParagraphReplaceElement(paragraph, (JetRptParaReplaceElement) el);
			}
			else {
				// The text offset of the element is the sum of the lengths before it, with
				// negative segment lengths counted as 0. Example: segments of length 5 and 3
				// before index 2 give start 8 and delete 8 to 8 + len.
				int start = 0;
				for (int i = 0; i < elementIndex; i++) {
					Object o = els.elementAt(i);
					start += o instanceof JetRptParaTextSegment ? Math.max(0, ((JetRptParaTextSegment) o).length())
							: ((JetRptParaReplaceElement) o).length();
				}
				int len = Math.max(0, ((JetRptParaTextSegment) el).length());
				paragraphLogic.deleteParagraphElements(paragraph, start, start + len);
			}
			break;
		}
		case EDIT_DELETE_REPLACE_ELEMENT:
			if (paragraph != null && replaceElement instanceof JetRptParaReplaceElement)
				paragraphLogic.deleteParagraphReplaceElement(paragraph, (JetRptParaReplaceElement) replaceElement);
			break;
		}
	}

	/** Gives the paragraph back its content from before the edit; the part split off leaves. */
	public Object undo() {
		if (!undoable)
			return null;
		if (editType == EDIT_SPLIT && secondPart != null && secondPart.getParent() != null)
			secondPart.getParent().remove(secondPart);
		restore(paragraph, before);
		undoable = false;
		redoable = true;
		return paragraph;
	}

	public Object redo() {
		if (!redoable)
			return null;
		// Only edits make the action undoable, so redo always reaches the edit branch, which takes
		// a fresh snapshot.
		Object o = doAtomicAction();
		undoable = true;
		redoable = false;
		return o;
	}

	public boolean isUndoable() {
		return undoable;
	}

	public boolean isRedoable() {
		return redoable;
	}
}
