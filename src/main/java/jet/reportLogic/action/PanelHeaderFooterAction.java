/*
 * Builds, adds and removes the header and footer panels of a report container as one undoable
 * edit. A prepareTo method must be called first: it records the mode (1 create, 2 add, 3 remove),
 * the panel kind code, the target container and the insert position. doAtomicAction then carries
 * out that mode, and undo and redo reverse or repeat it using the same stored container, panel and
 * index. The undoable and redoable flags are switched by each step so callers can ask which one is
 * currently allowed.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPageFooter;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class PanelHeaderFooterAction extends AtomicAction
    implements Creatable,Insertable,Removable,UndoRedoable{

    /**
     * Codes stored in objectType for add and remove edits; insert, remove, undo and redo switch on
     * them to pick the footer or the header field.
     */
    public static final int EDIT_ADD_HEADER_PANEL = 103;
    public static final int EDIT_REMOVE_HEADER_PANEL = 105;
    public static final int EDIT_ADD_FOOTER_PANEL = 102;
    public static final int EDIT_REMOVE_FOOTER_PANEL = 104;
    /**
     * Codes passed to prepareToCreate as createType; create maps each one to the concrete panel
     * class it builds.
     */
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

    private BasicComponentLogic componentLogic;
    private JetContainable container;
    
    /**
     * Header editable
     */
    private JetRptSection header;
    
    /**
     * Footer editable
     */
    private JetRptSection footer;

    /**
     * Child position used when adding; for a remove it holds the panel's old position, so undo can
     * put it back in the same place.
     */
    private int insertIndex;
    private int objectType;
    /**
     * Both are cleared by initialize, set to true only after an add or remove has run or been
     * redone, and swapped by undo and redo.
     */
    private boolean undoable;
    private boolean redoable;

    public PanelHeaderFooterAction(){
        super(-1);
    }
    
    /**
     * Mode 1 (create) needs no container and no component logic, so the logic object is fetched
     * only for add and remove.
     */
    private void initialize(int actionType,int objectType,Object comp){    
        this.actionType = actionType;
        this.objectType = objectType;
        container = (JetContainable)comp;        
        if(actionType != 1){
            componentLogic  = ObjectLogicFactory.getBasicComponentLogic();
        }
        redoable = false;
        undoable = false;
    }
    
    public void prepareToCreate(int createType){
        initialize(1,createType,null);
    }
    
    /**
     * A negative index means "place after the existing headers".
     */
    public void prepareToAddHeader(Object comp,Object obj,int index){
        initialize(2,EDIT_ADD_HEADER_PANEL,comp);        
        header = (JetRptHeaderPanel)obj;
        insertIndex = index;
        // The loop leaves the index one past the last JetRptHeaderPanel child, or 0 if there is
        // none; for children [Header, Body, Footer] it gives 1.
        if(insertIndex<0){
            insertIndex = 0;
            Vector children = container.getChildren();
            for(int i=0;i<children.size();i++){
                if(children.get(i) instanceof JetRptHeaderPanel){
                    insertIndex = i + 1;
                }
            }
            // A position equal to the child count is stored as -1 instead, as with [Header] or an
            // empty container.
            if(insertIndex == children.size()){
                insertIndex = -1;
            }
        }       
    }
    public void prepareToAddFooter(Object comp,Object obj,int index){
        initialize(2,EDIT_ADD_FOOTER_PANEL,comp);
        footer = (JetRptFooterPanel)obj;
        insertIndex = index;
        // A negative index means "place before the first existing footer"; for [Header, Body,
        // FooterA, FooterB] the loop stops at 2.
        if(insertIndex<0){
            insertIndex = 0;
            Vector children = container.getChildren();
            int i=0;
            for(i=0;i<children.size();i++){
                if(children.get(i) instanceof JetRptFooterPanel){
                    insertIndex = i ;
                    break;
                }
            }
            // If no footer child exists the loop runs to the end and the index becomes -1.
            if(i == children.size()){
                insertIndex = -1;
            }        
        }
    }       
    /**
     * The container is the panel's parent, and its current child index is read before anything is
     * removed so undo can re-add it there.
     */
    public void prepareToRemoveHeader(Object comp){
        initialize(3,EDIT_REMOVE_HEADER_PANEL,((JetRptObject)comp).getParent());
        header = (JetRptHeaderPanel)comp;
        insertIndex = header.getIndexInChildren();
    }
    public void prepareToRemoveFooter(Object comp){
        initialize(3,EDIT_REMOVE_FOOTER_PANEL,((JetRptObject)comp).getParent());
        footer = (JetRptFooterPanel)comp;
        insertIndex = footer.getIndexInChildren();
    }
    
    /**
     * Returns the panel the action worked on; for create it is whichever of header or footer was
     * built.
     */
    protected Object doAtomicAction(){
        switch(actionType){
            case 1: create(); return (header == null) ? (Object)footer : (Object)header; 
            case 2:   
                                   insert();
                                   undoable = true;
                                   switch(objectType){
                                       case EDIT_ADD_FOOTER_PANEL   : return footer;
                                       case EDIT_ADD_HEADER_PANEL  : return header;
                                   }  
            case 3:  
                                   remove();   
                                   undoable = true;
                                   switch(objectType){
                                       case EDIT_REMOVE_FOOTER_PANEL :  return footer;
                                       case EDIT_REMOVE_HEADER_PANEL :  return header;
                                   }  
            default: return null;
        }     
    }    
    
	protected void export(){
		
	}
    
    /**
     * Exactly one of header or footer is assigned per known code; an unknown code builds nothing
     * and calls setEditable on neither.
     */
    public void create(){
        switch(objectType){
            case OBJECT_TYPE_REPORT_HEADER  : header = new JetRptReportHeaderPanel(); break;            
            case OBJECT_TYPE_REPORT_FOOTER  : footer = new JetRptReportFooterPanel(); break;            
            case OBJECT_TYPE_PAGE_HEADER    : header = new JetRptPageHeaderPanel(); break;            
            case OBJECT_TYPE_PAGE_FOOTER    : footer = new JetRptPageFooterPanel(); break;            
            case OBJECT_TYPE_SECTION_PAGE_HEADER : header = new JetRptPageHeaderPanel(); break;            
            case OBJECT_TYPE_SECTION_PAGE_FOOTER : footer = new JetRptSectionPageFooter(); break;                        
            case OBJECT_TYPE_SECTION_HEADER : header = new JetRptSectionHeader(); break;            
            case OBJECT_TYPE_SECTION_FOOTER : footer = new JetRptSectionFooter(); break;            
            case OBJECT_TYPE_GEOUP_HEADER   : header = new JetRptGroupHeaderPanel(); break;            
            case OBJECT_TYPE_GEOUP_FOOTER   : footer = new JetRptGroupFooterPanel(); break;            
        }
        // Only the panel just built is made editable; header is checked first, so header wins when
        // both fields are set.
        if(header != null){
            header.setEditable();
        }else if(footer != null){
            footer.setEditable();
        }
    }

    /**
     * Returns the same panel that doAtomicAction gives back in create mode.
     */
    public Object getCreation(){
        return (header == null) ? (Object)footer : (Object)header;
    }
    
    
    /**
     * Uses the container and insertIndex fixed by prepareToAddHeader or prepareToAddFooter.
     */
    public void insert(){  
        switch(objectType){
            case EDIT_ADD_FOOTER_PANEL :  componentLogic.add(container,footer,insertIndex);break;
            case EDIT_ADD_HEADER_PANEL : componentLogic.add(container,header,insertIndex);break;
        }    
    }

    public void remove(){
        switch(objectType){
            case EDIT_REMOVE_FOOTER_PANEL :  componentLogic.remove(footer);  break;
            case EDIT_REMOVE_HEADER_PANEL :  componentLogic.remove(header);   break;
        }    
    }
    
    /**
     * Reverses the last step: an added panel is removed, and a removed panel is added back to its
     * container at the index saved by the prepare call.
     */
    public Object undo(){
        switch(actionType){
            case 2:
                                   switch(objectType){
                                       case EDIT_ADD_FOOTER_PANEL :  componentLogic.remove(footer); undoable=false; redoable=true; return footer;
                                       case EDIT_ADD_HEADER_PANEL : componentLogic.remove(header);  undoable=false; redoable=true; return header;
                                   }     
            case 3:    
                                   switch(objectType){
                                       case EDIT_REMOVE_FOOTER_PANEL :  componentLogic.add(container,footer,insertIndex); undoable=false; redoable=true; return footer;
                                       case EDIT_REMOVE_HEADER_PANEL :  componentLogic.add(container,header,insertIndex);  undoable=false; redoable=true; return header;
                                   }     
            default: return null;
        }
    }    
    /**
     * Repeats the original add or remove through insert or remove, so it uses the same container
     * and index as the first run.
     */
    public Object redo(){
        switch(actionType){
            case 2:   
                                   insert();
                                   undoable = true;
                                   redoable = false;
                                   switch(objectType){
                                       case EDIT_ADD_FOOTER_PANEL   : return footer;
                                       case EDIT_ADD_HEADER_PANEL  : return header;
                                   }   
            case 3:  
                                   remove();     
                                   undoable = true;
                                   redoable = false;
                                   switch(objectType){
                                       case EDIT_REMOVE_FOOTER_PANEL :   return footer;
                                       case EDIT_REMOVE_HEADER_PANEL :  return header;
                                   }    
            default: return null;
        }  
    }  
    
    public AtomicAction getConverse(){
        return null;
    }  
    
    public boolean isUndoable(){
        return undoable;
    }
    public boolean isRedoable(){
        return redoable;
    }    
    
}
