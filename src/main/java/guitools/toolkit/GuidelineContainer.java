/*
 * Container that owns guidelines and keeps them in step with itself. Adding one sets its parent
 * and, when the board tpb is an EditablePaintBoard, registers it there; removing undoes both.
 * Listening to its own component events, it hides or shows every guideline along with the
 * container and re-places their ruler cursors when it moves. Registration also follows addNotify
 * and removeNotify, so guidelines added before the container is on a board are registered once it
 * joins one.
 */
package guitools.toolkit;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class GuidelineContainer extends EContainer implements GlContainerPeer, 
		ComponentListener {
	
	Vector guidelines;
		
	public GuidelineContainer() {
		curPos = 0;
	}
	
	public void addNotify() {
		addComponentListener(this);
	
		super.addNotify();
		
		if(guidelines==null ||
		   tpb == null || tpb instanceof EditablePaintBoard == false) return;
		EditablePaintBoard tpb1 = (EditablePaintBoard)tpb;
		for(int i=0;i<guidelines.size();i++) {
			((Guideline)guidelines.elementAt(i)).addNotify(tpb1);
		}
	}
	
	public void removeNotify() {
		removeComponentListener(this);
		
		if(guidelines==null ||
		   tpb == null || tpb instanceof EditablePaintBoard == false) 
			;
		else {
			for(int i=0;i<guidelines.size();i++) {
				((Guideline)guidelines.elementAt(i)).removeNotify();
			}
		}
		super.removeNotify();
	}

	/**
	 * A guideline has one parent, so it is taken out of its old container first.
	 */
	public void addGl(Guideline pObj) {
		if(guidelines == null) guidelines = new Vector();
		
		if(pObj.parent != null)
			pObj.parent.removeGl(pObj);
		
		pObj.parent = this;
		guidelines.addElement(pObj);
		
		if(tpb != null && tpb instanceof EditablePaintBoard) 
			pObj.addNotify((EditablePaintBoard)tpb);
	}
	
	public void removeGl(Guideline pObj) {
		// Guidelines owned by another container are ignored.
		if(pObj.parent != this) return;
		
		pObj.parent = null;
		guidelines.removeElement(pObj);
		
		if(tpb != null && tpb instanceof EditablePaintBoard) 
			pObj.removeNotify();
	}
	
	public void remvoeAllGl() {
		if(guidelines == null) return;
		
		// Calls removeNotify only when the container is attached to an editable board.
		for(int i=guidelines.size()-1;i>=0;i--) {
			Guideline pObj = (Guideline)guidelines.elementAt(i);
			pObj.parent = null;
			if(tpb != null && tpb instanceof EditablePaintBoard) 
				pObj.removeNotify();
		}
		
		guidelines.removeAllElements();
	}

	public int glCount() {
		return guidelines == null?0:guidelines.size();
	}
	
	/**
	 * Returns null before any guideline is added; otherwise an out-of-range index throws.
	 */
	public Guideline indexOfGl(int i) {
		return guidelines == null?null:(Guideline)guidelines.elementAt(i);
	}

	public void componentHidden(ComponentEvent e) {
		if(guidelines == null) return;
		for(int i=guidelines.size()-1;i>=0;i--) {
			((Guideline)guidelines.elementAt(i)).setVisible(false);
		}
	}

	/**
	 * Moving the container shifts each guideline's board position, so each ruler cursor is
	 * recomputed.
	 */
	public void componentMoved(ComponentEvent e) {
		if(guidelines == null) return;
		for(int i=guidelines.size()-1;i>=0;i--) {
			((Guideline)guidelines.elementAt(i)).updateCursor();
		}
	}
	
	/**
	 * Invoked when the component's size changes.
	 */
	public void componentResized(ComponentEvent e) {
	}

	/**
	 * Invoked when the component has been made visible.
	 */
	public void componentShown(ComponentEvent e) {
		if(guidelines == null) return;
		for(int i=guidelines.size()-1;i>=0;i--) {
			((Guideline)guidelines.elementAt(i)).setVisible(true);
		}
	}

	@Override
	public int getEdCtrls() {
		return 0;
	}

	@Override
	public boolean canBeMultiSelect() {
		return false;
	}
}
