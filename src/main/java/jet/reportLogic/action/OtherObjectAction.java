/*
 * Creates, inserts and removes one report object inside a container and keeps enough state to undo
 * and redo the insert or remove. A prepare method picks the kind of action (1 create, 2 insert, 3
 * remove) through initState. doAtomicAction then runs it and returns the affected object. An
 * insert can also apply a CSS style list to the new object, either from its style source or from
 * its parent. Undo and redo first look the container up again from the root object and a recorded
 * position path, then add or remove the child at the index saved in checkPos.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.editor.JetGuideline;
import jet.report.JetRptArcShape;
import jet.report.JetRptBarcode;
import jet.report.JetRptGTBox;
import jet.report.JetRptGroupControlImg;
import jet.report.JetRptLine;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptOvalShape;
import jet.report.JetRptPicture;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptTextBox;
import jet.report.chart.JetRptChartLabel;
import jet.report.dhtmlView.JetRptBLNameNode;
import jet.report.dhtmlView.JetRptCategoryNode;
import jet.report.dhtmlView.JetRptDHTMLView;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class OtherObjectAction extends AtomicAction implements Creatable, Insertable, Removable, UndoRedoable {

    private BasicComponentLogic componentLogic;
    private JetRptObject rootObject;
    private JetContainable container;
    /**
     * Location of the container under rootObject, recorded by doAtomicAction for inserts and
     * removes and read back by refresh before every undo or redo.
     */
    private int[] positionPath;
    private JetObject target;
    /**
     * Besides the style argument, create() reads this value as the kind of object to build, one
     * class per listed value.
     */
    private int applyStyle;
    /**
     * Child index of target inside container. It starts as the caller's position (insert) or the
     * found index (remove), and insertChild and remove overwrite it with the object's actual index
     * so undo and redo hit the same slot.
     */
    private int checkPos;    
    /**
     * When true, insertChild skips applyStyle. It is forced to true on removal, so putting a
     * removed object back through undo keeps its existing style.
     */
    private boolean keepOldStyle = false;
    
    private boolean undoable, redoable;

    public OtherObjectAction() {
        super(-1);
    }
       
    /**
     * Only insert (2) and remove (3) fetch componentLogic, because create never touches a
     * container. Both flags are cleared, so a reused action is neither undoable nor redoable until
     * it runs again.
     */
    private void initState (int actionType, int applyStyle)
    {
        this.actionType = actionType;
        this.applyStyle = applyStyle;
        if (actionType == 2 || actionType == 3)
            componentLogic = ObjectLogicFactory.getBasicComponentLogic();

        redoable = false;
        undoable = false;        
    }   

    public void prepareToCreate (int applyStyle)
    {
        initState(1, applyStyle);
    }  
    
    public void prepareToInsert(int applyStyle, Object rootObject, Object container, Object creation, int checkPos)
    {
        initState(2, applyStyle);
        // Stores the root of the given object rather than the object itself, so refresh can walk
        // positionPath down from the top.
        this.rootObject = (JetRptObject)JetObject.getRoot((JetObject)rootObject);    
        this.container = (JetContainable)container;        
        this.target = (JetRptObject)creation;
        this.checkPos = checkPos;
    }

    // keepOldStyle skips re-applying the style when the object is inserted
    public void prepareToInsert(int applyStyle, Object rootObject, Object container, Object creation, int checkPos, boolean keepOldStyle)
    {
        initState(2, applyStyle);
        this.rootObject = (JetRptObject)JetObject.getRoot((JetObject)rootObject);    
        this.container = (JetContainable)container;        
        this.target = (JetRptObject)creation;
        this.checkPos = checkPos;
        this.keepOldStyle = keepOldStyle;
    }
    
    /**
     * Unlike the insert variants, this computes checkPos itself from where target sits in
     * container and pins keepOldStyle to true.
     */
    public void prepareToRemove (int applyStyle, Object rootObject, Object container, Object target)
    {
        initState(3, applyStyle);
        this.rootObject = (JetRptObject)JetObject.getRoot((JetObject)rootObject);        
        this.container = (JetContainable)container;        
        this.target = (JetRptObject)target;
        this.checkPos =  getChildrenIndex((JetRptObject)container, (JetRptObject)target);
        this.keepOldStyle = true;
    }     

    protected Object doAtomicAction() {
        switch (actionType)
        {
            case 1:
                create();
                break;
            case 2:
                // The path must be taken before the container changes, because refresh later
                // resolves the container from this path.
                positionPath = checkPos((JetRptObject)container);
                insert();
                undoable = true;
                break;
            case 3:
                positionPath = checkPos((JetRptObject)container);
                remove();
                undoable = true;
                break;
        }
        return target;
    }

    /**
     * Builds a fresh object from applyStyle, for example 41 gives a JetRptLine and 50 a
     * JetRptTextBox. It then marks the object editable and runs its afterInit hook.
     */
    public void create() {
        switch (applyStyle)
        {
            case 38:
                target = new JetRptChartLabel();
                break;
            case 39:
                target = new JetRptArcShape();
                break;
            case 40:
                target = new JetRptGTBox();
                break;
            case 41:
                target = new JetRptLine();
                break;
            case 42:
                target = new JetRptOvalShape();
                break;
            case 43:
                target = new JetRptRoundBoxShape();
                break;
            case 45:
                target = new JetRptPicture();
                break;
            case 46:
                target = new JetRptMap();
                break;
            case 48:
                target = new JetRptBarcode();
                break;
            case 49:
                target = new JetGuideline();
                break;
            case 50:
                target = new JetRptTextBox();
                break;
            case 53:
                target = new JetRptGroupControlImg();
                break;
            case 54:
                target = new JetRptDHTMLView();
                break;
            case 55:
                target = new JetRptCategoryNode();
                break;
            case 56:
                target = new JetRptBLNameNode();
                break;                
        }  
        target.setEditable();        
        target.afterInit();
    }
    
    public Object getCreation() {
        return target;
    }

    public void insert() {
        insertChild(true);
    }
    
    /**
     * Shared by insert, undo of a remove and redo of an insert. The reapplyStyle argument is not
     * read; keepOldStyle alone decides whether styling runs.
     */
    private void insertChild(boolean reapplyStyle) {
        componentLogic.add(container, target, checkPos);
        
        JRLog.trace(6, "apply style on:" + target + "keep old style:" + keepOldStyle);
        if (!keepOldStyle) {
            applyStyle();
        }
        // Reads back the real index after the add, so a later undo removes exactly this child even
        // if the requested position was adjusted.
        if (target instanceof JetRptObject)
             checkPos = ((JetRptObject)target).getIndexInChildren();
    }

    /**
     * In inherit mode, when the object is its own style source it copies the parent's style name
     * list. Otherwise it uses the source object's list, unless the source's CSS name is blank or
     * "None*.css". Outside inherit mode it applies the target's own CSS file name.
     */
    private void applyStyle() {
        JetRptObject leagalStyleObject = ObjectLogicFactory.getViewLogic().getApplyStyleObject((JetRptObject)target);
        String cssFileName = ObjectLogicFactory.getViewLogic().getCSSFileName(leagalStyleObject); 
                
        boolean inherit = ObjectLogicFactory.getViewLogic().isStyleInherit(target);
        JRLog.trace(6, "apply style on:" + target + "style:" + cssFileName + "inherit style:" + inherit);

        if (inherit) {
            if (leagalStyleObject == target) {
                Vector parentStyle = ObjectLogicFactory.getViewLogic().getStyleNameList((JetRptObject)target.getParent());
                ObjectLogicFactory.getViewLogic().applyStyle(target, parentStyle, true);
                // Stores a clone so that later changes to the target's list or the parent's list
                // don't alter the other; a null parent list stays null.
                ObjectLogicFactory.getViewLogic().setStyleList((JetRptObject)target, parentStyle == null ? null : (Vector)parentStyle.clone());
                if (parentStyle != null) 
                {                    
                    // The last entry becomes the CSS file name: a parent list [a.css, b.css] sets
                    // b.css, an empty list sets "", and a null list leaves the name untouched.
                    if (parentStyle.size() > 0)
                        ObjectLogicFactory.getViewLogic().setCSSFileName((JetRptObject)target, (String)parentStyle.get(parentStyle.size()-1));
                    else
                        ObjectLogicFactory.getViewLogic().setCSSFileName((JetRptObject)target, "");
                }
            }            
            else
            if (cssFileName != null && cssFileName.trim().length() != 0 && !cssFileName.equals("None*.css")) {
                Vector styleNameList = ObjectLogicFactory.getViewLogic().getStyleNameList(leagalStyleObject);
                ObjectLogicFactory.getViewLogic().applyStyle(target, styleNameList, true);
            }                
        }
        else {
            ObjectLogicFactory.getViewLogic().applyStyle(target, ObjectLogicFactory.getViewLogic().getCSSFileName((JetRptObject)target), false, true);   
        }     
    }

    public void remove()
    {
        // Recomputes the index from the object itself, so the saved slot stays current when
        // siblings have moved since the action was prepared.
        if (target instanceof JetRptObject)
                checkPos = ((JetRptObject)target).getIndexInChildren();
        componentLogic.remove((JetObject)container.getChildren().get(checkPos));
    }

    /**
     * Undo of an insert removes the child now at checkPos. Undo of a remove puts target back at
     * checkPos, and keepOldStyle is true there, so no restyling happens. Actions of type 1 only
     * swap the flags.
     */
    public Object undo() {
        refresh();
        switch (actionType) {
            case 2:
                // Fetches the child from the refreshed container instead of reusing target, since
                // the refreshed container may be a different instance from the one first edited.
                target = (JetObject)container.getChildren().get(checkPos);
                remove();                
                break;
            case 3:
                insertChild(false);
                break;
        }       
        undoable = false;
        redoable = true;
        return target;
    }

    /**
     * Mirrors undo. Redo of an insert re-adds target at checkPos and restyles it only if
     * keepOldStyle is false; redo of a remove fetches and removes the child at checkPos again.
     */
    public Object redo() {
        refresh();
        switch (actionType) {
            case 2:
                insertChild(false);
                undoable = true;
                break;
            case 3:
                target = (JetObject)container.getChildren().get(checkPos);
                remove();
                undoable = true;
                break;
        }
        redoable = false;
        return target;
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
     
     /**
      * Without a root object (create actions) the stored container is kept as is. Otherwise it is
      * re-resolved from positionPath, which is only set once doAtomicAction has run an insert or
      * remove.
      */
     private void refresh()
     {
        if (rootObject != null) {
            container = (JetContainable)getObjAtPos(rootObject, positionPath);
        }
    }
}
