/*
 * Records and applies changes to the renderer of a report mode as an undoable action. Type 4
 * switches the renderer and sets a batch of property values, and type 5 sets one renderer
 * property. Each prepare method reads the current state from the template before anything changes
 * and packs old and new values into the changeRenderer array, whose layout depends on the type.
 * doAtomicAction applies the new values through ModeRendererLogic and undo writes the saved ones
 * back. The edit field acts as the undoable flag and editProperties as the redoable flag.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ModeRendererAction extends AtomicAction
    implements Editable, PropertyEditable, UndoRedoable {
    public static final int EDIT_CHANGE_RENDERER  = 111;

    private ModeRendererLogic rendererLogic;
    private JRObjectTemplate template;

    private int changeType;
    /**
     * For type 4 the slots hold the new render type, old render type, new values, old properties,
     * change-by-BL flags and levels. For type 5 they hold the property name, new value, old value,
     * new BL flag, old change flag, new level and old level.
     */
    private Object[] changeRenderer;
    private boolean edit;
    private boolean editProperties;

    public ModeRendererAction() {
        super(-1);
    }


    private void setType(int type) {
        actionType = type;
        rendererLogic = ObjectLogicFactory.getModeRendererLogic();

        editProperties=false;
        edit=false;

    }

    private void initialize(int changeType, Object input)
    {
      setType(4);
      this.changeType=changeType;
      template = (JRObjectTemplate)input;
    }

    /**
     * The old render type and properties are read before the renderer changes. The values,
     * changeFlags and changeLevel tables are all keyed by property name.
     */
    public  void prepareToChangeRenderer(Object input,int renderType,Hashtable values,Hashtable changeFlags, Hashtable changeLevel) {
        initialize(EDIT_CHANGE_RENDERER, input);
        Hashtable oldProps = rendererLogic.getRenderProperties((JetObject)input);
        int oldRenderType = ((JetRptMode)template.refMode.getObject()).getCurrentRender().getRenderType();
        changeRenderer = new Object[]{new Integer(renderType),new Integer(oldRenderType), values,oldProps, changeFlags, changeLevel};

    }

    public  void prepareToEditRendererProperty(Object input,String propName,Object propvalue,boolean changeByBL,int level) {
        setType(5);
        template = (JRObjectTemplate)input;

        // The old flag comes from change-by-other. A property changed by BL is treated as changed
        // with level 2, and any other property gets level 0; undo passes these back to
        // setRenderProperty.
        boolean oldByBl = template.getJetRptMode().getCurrentRender().getRenderPropertyByName(propName).isChangeByOther();
        int oldLevel = 0;
        if (template.getJetRptMode().getCurrentRender().getRenderPropertyByName(propName).isChangeByBL())
        {
            oldByBl=true;
            oldLevel = 2;
        }
        changeRenderer = new Object[]{propName, propvalue, template.getJetRptMode().getCurrentRender().getRenderPropertyByName(propName).getValue(), new Boolean(changeByBL), new Boolean(oldByBl), new Integer(level),new Integer(oldLevel)};
    }

    /**
     * Carries out this operation
     */
    protected Object doAtomicAction() {
        switch (actionType) {
        case 4:
            edit();
            edit = true;
            return template;
        case 5:
            editProperties();
            edit = true;
            return template;
        }
        return null;
    }

    protected void export() {
    }

    public void edit() {
        // The renderer is switched first, so the properties that follow are set on the new
        // renderer. A property with no entry in changeBLs is set as not changed by BL.
        rendererLogic.changeRenderer(template, (Integer)this.changeRenderer[0]);
        Hashtable props= (Hashtable)changeRenderer[2];
        Hashtable changeBLs = (Hashtable)changeRenderer[4];
        Hashtable levels = (Hashtable)changeRenderer[5];
        boolean changeByBL=false;
        int level=0;
        for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
            String name = (String) e.nextElement();
            changeByBL = changeBLs.get(name) == null ? false : ( (Boolean) changeBLs.get(name)).booleanValue();
            // the level is only read for properties changed by BL
            if (changeByBL)
                level = levels.get(name)==null ? 0 : ((Integer)levels.get(name)).intValue();
            rendererLogic.setRenderProperty(template, name, props.get(name), changeByBL,level);
        }

    }

    public void editProperties() {
        rendererLogic.setRenderProperty(template, (String)this.changeRenderer[0], this.changeRenderer[1],((Boolean)changeRenderer[3]).booleanValue(),((Integer)changeRenderer[5]).intValue());

    }


    public Object undo() {
        switch (actionType) {
        case 4:{
            rendererLogic.changeRenderer(template, ((Integer)this.changeRenderer[1]));
            Hashtable props = (Hashtable)changeRenderer[3];
            Object oldPro= null;
            for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                // Enumerated properties are restored through their current key rather than their
                // value.
                if (props.get(name) instanceof JetEnumeration)
                {
                    oldPro = ((JetEnumeration)props.get(name)).getCurKey();
                }
                else {
                    oldPro = ((JetProperty)props.get(name)).getValue();
                }
                // Uses the same mapping as prepareToEditRendererProperty: a BL change becomes a
                // change by another object with level 2.
                boolean changeByOther = ((JetProperty)props.get(name)).isChangeByOther();
                int level = 0;
                if (((JetProperty)props.get(name)).isChangeByBL())
                {
                    changeByOther=true;
                    level = 2;
                }

                rendererLogic.setRenderProperty(template, name, oldPro, changeByOther,level);
            }
            break;
        }
        case 5:
            rendererLogic.setRenderProperty(template, (String)changeRenderer[0], changeRenderer[2],((Boolean)changeRenderer[4]).booleanValue(),((Integer)changeRenderer[6]).intValue());
            break;
        }
        // Undo clears the undoable flag and sets the redoable one, and redo swaps them back.
        edit = false;
        editProperties = true;
        return template;
    }

    public Object redo() {
        doAtomicAction();
        edit = true;
        editProperties = false;
        return template;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return edit;
    }

    public boolean isRedoable() {
        return editProperties;
    }

}
