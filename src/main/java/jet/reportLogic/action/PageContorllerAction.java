/*
 * Handles the page start, page end and page breaker markers: creating one, inserting or removing
 * it in a container, or pointing a start or end marker at another page panel. A prepare method
 * sets actionType (1 create, 2 insert, 3 remove, 4 set reference) and objectType from the marker's
 * class, and doAtomicAction dispatches on actionType. Insert and remove also keep the marker's
 * registration with the page panel it references in step. Undo runs the opposite operation, and
 * redo repeats the original, using the childIndex and panels saved along the way.
 */
package jet.reportLogic.action;

import jet.controls.JetContainable;
import jet.controls.JetQualifyReference;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class PageContorllerAction extends AtomicAction implements Creatable, Insertable, Removable, Editable, UndoRedoable {

    private BasicComponentLogic componentLogic;
    private JetContainable container;
    private JetRptObject pageObject;
    /**
     * Panel the marker points to. Insert and remove capture it from the marker's reference, and
     * the reference edit uses it as the target panel.
     */
    private JetRptPagePanel pagePanel;
    /**
     * Panel a start or end marker pointed to before a reference edit; undo and redo swap it with
     * pagePanel.
     */
    private JetRptPagePanel oldPagePanel;
    /**
     * Position for inserting into container. Each remove refreshes it, so undoing a remove puts
     * the marker back where it was.
     */
    private int childIndex;
    private int objectType;
    public static final int OBJECT_TYPE_PAGE_START = 16;
    public static final int OBJECT_TYPE_PAGE_END = 17;
    public static final int OBJECT_TYPE_PAGE_BREAKER = 18;
    private boolean undoable, redoable;

    public PageContorllerAction() {
        super(-1);
    }   

    /**
     * Only insert and remove need componentLogic; create builds an object in isolation and the
     * reference edit works on the marker directly.
     */
    private void initAction (int actionType)
    {
        this.actionType = actionType;
        switch (actionType)
        {
            case 1:
                break;
            case 2:
            case 3:
                componentLogic = ObjectLogicFactory.getBasicComponentLogic();
                break;
        }       
    } 
    
    public void prepareToCreatePageStart()
    {
        initAction(1);
        this.objectType = OBJECT_TYPE_PAGE_START;
    }
    
    public void prepareToCreatePageEnd()
    {
        initAction(1);
        this.objectType = OBJECT_TYPE_PAGE_END;
    }
    
    public void prepareToCreatePageBreaker()
    {
        initAction(1);
        this.objectType = OBJECT_TYPE_PAGE_BREAKER;
    }
    
    // insert
    public void prepareToInsert(Object container, Object pageObject, int childIndex)
    {
        initAction(2);
        if (pageObject instanceof JetRptPageStart) {
            this.objectType = OBJECT_TYPE_PAGE_START;          
        }
        else if (pageObject instanceof JetRptPageEnd) {
            this.objectType = OBJECT_TYPE_PAGE_END;            
        }
        else if (pageObject instanceof JetRptPageBreaker) {
            this.objectType = OBJECT_TYPE_PAGE_BREAKER;            
        }
        this.container = (JetContainable)container;
        this.pageObject = (JetRptObject)pageObject;
        
        this.childIndex = childIndex;
    }
    
    // remove
    public void prepareToRemove(Object pageObject)
    {
        initAction(3);
        if (pageObject instanceof JetRptPageStart) {
            this.objectType = OBJECT_TYPE_PAGE_START;          
        }
        else if (pageObject instanceof JetRptPageEnd) {
            this.objectType = OBJECT_TYPE_PAGE_END;            
        }
        else if (pageObject instanceof JetRptPageBreaker) {
            this.objectType = OBJECT_TYPE_PAGE_BREAKER;            
        }
        this.pageObject = (JetRptObject)pageObject;
        this.container = this.pageObject.getParent();        
    }

    /**
     * For a page breaker neither objectType nor oldPagePanel is set here, and edit() changes
     * nothing for it.
     */
    public void prepareToSetPageReference(Object pgeObject, Object newPagePanel)
    {
        initAction(4);
        if (pgeObject instanceof JetRptPageStart) {
            this.objectType = OBJECT_TYPE_PAGE_START;
            this.oldPagePanel = ((JetRptPageStart)pgeObject).getPagePanel();
        }
        else if (pgeObject instanceof JetRptPageEnd) {
            this.objectType = OBJECT_TYPE_PAGE_END;        
            this.oldPagePanel = ((JetRptPageEnd)pgeObject).getPagePanel();
        }
        this.pageObject = (JetRptObject)pgeObject;
        this.pagePanel = (JetRptPagePanel)newPagePanel;
        
    }

    protected Object doAtomicAction() {
        switch (actionType)
        {
            case 1:
                create();
                break;
            case 2:
                undoable = true;
                insert();
                break;
            case 3:
                undoable = true;
                remove();
                break;
            case 4:
                undoable = true;
                edit();
                break;
        }
        return pageObject;
    }

    protected void export() {
    }

    /**
     * objectType must be set by one of the prepareToCreate methods first; each marker starts out
     * editable.
     */
    public void create() {
        switch (objectType)
        {
            case OBJECT_TYPE_PAGE_START:
               pageObject = new JetRptPageStart();
               break;
           case OBJECT_TYPE_PAGE_END:
               pageObject = new JetRptPageEnd();
               break;
           case OBJECT_TYPE_PAGE_BREAKER:
               pageObject = new JetRptPageBreaker();
               break;
        }
        pageObject.setEditable();        
    }

    public Object getCreation() {
        return pageObject;
    }

    /**
     * After adding, a start or end marker that already references a panel records it in pagePanel
     * and sets the same reference again. Breakers are only added.
     */
    public void insert() {
        componentLogic.add(container, pageObject, childIndex);
        switch (objectType)
        {
            case OBJECT_TYPE_PAGE_START:
                JetQualifyReference pageReference = ((JetRptPageStart)pageObject).pageReference;
                if (pageReference.getValue() != null) {
                    pagePanel = (JetRptPagePanel)pageReference.getValue();
                    pageReference.setReference(pageReference.getValue());
                }
                break;
            case OBJECT_TYPE_PAGE_END:
                pageReference = ((JetRptPageEnd)pageObject).pageReference;
                if (pageReference.getValue() != null) {
                    pagePanel = (JetRptPagePanel)pageReference.getValue();
                    pageReference.setReference(pageReference.getValue());
                }
                break;
        }           
    }

    public void remove()
    {
        // Index is taken before removal so that undo, which calls insert, re-adds the marker at
        // the same position.
        childIndex = getChildrenIndex((JetRptObject)container, pageObject);
        JetQualifyReference pageReference;
        switch (objectType)
        {
            case OBJECT_TYPE_PAGE_START:
                pageReference = ((JetRptPageStart)pageObject).pageReference;
                // Removing the marker from its panel's referencers keeps the panel from tracking a
                // marker that is no longer in the report; pagePanel keeps the panel for
                // reinsertion.
                if (pageReference.getValue() != null) {
                    pagePanel = (JetRptPagePanel)pageReference.getValue();
                    ((JetRptObject)pageReference.getValue()).removeReferencer(pageObject);
                }
                break;
            case OBJECT_TYPE_PAGE_END:
                pageReference = ((JetRptPageEnd)pageObject).pageReference;
                if (pageReference.getValue() != null) {
                    pagePanel = (JetRptPagePanel)pageReference.getValue();
                    ((JetRptObject)pageReference.getValue()).removeReferencer(pageObject);
                }
                break;
        }           
        componentLogic.remove(pageObject);
    }

    public void edit()
    {
        if (pageObject instanceof JetRptPageStart)
            ((JetRptPageStart)pageObject).pageReference.setReference(pagePanel);
        else if (pageObject instanceof JetRptPageEnd)
            ((JetRptPageEnd)pageObject).pageReference.setReference(pagePanel);
    }    

    /**
     * Undoing a reference edit swaps the two panels and re-applies. With old panel A and new panel
     * B, do sets B; undo makes pagePanel A and oldPagePanel B and sets A.
     */
    public Object undo() {
        switch (actionType) {
            case 2:
                remove();
                break;
            case 3:
                insert();
                break;
            case 4:
                JetRptPagePanel temPagePanel = pagePanel;
                pagePanel = oldPagePanel;
                oldPagePanel = temPagePanel;
                edit();
                break;
        }       
        undoable = false;
        redoable = true;
        return pageObject;
    }

    /**
     * Continuing the example, redo swaps back to pagePanel B and oldPagePanel A and sets B again,
     * so alternating undo and redo keeps toggling between the two panels.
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
                JetRptPagePanel temPagePanel = pagePanel;
                pagePanel = oldPagePanel;
                oldPagePanel = temPagePanel;
                edit();                
                break;
        }
        undoable = true;
        redoable = false;
        return pageObject;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable()
    {
        return undoable;
    }

    public boolean isRedoable()
    {
        return redoable;
    }
}
