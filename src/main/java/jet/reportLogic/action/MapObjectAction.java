/*
 * Wraps creating or reformatting a report map as an action. A prepare call chooses the mode and
 * stores the inputs, doAtomicAction runs that mode through the MapLogic from ObjectLogicFactory,
 * and the created or edited map is returned. Only the format mode (type 4) becomes undoable: undo
 * reapplies the MapInfo captured from the map before editing, and redo runs the format again. A
 * prepare method must be called before running, since only it sets actionType and mapLogic.
 */
package jet.reportLogic.action;

import jet.report.JetRptMap;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * This class is the action of map object.<p>
 */
public class MapObjectAction extends AtomicAction
    implements Creatable,  UndoRedoable {
    public static final int EDIT_SECTIONOBJECT_FORMAT  = 125;

    private MapLogic mapLogic;
    /**
     * The map created in type 1, or the map being formatted in type 4; doAtomicAction, undo and
     * redo all return it.
     */
    private JetRptMap create;
    private MapInfo createMapObject;


    private MapInfo mapInfo;
    private boolean redoable, undoable;


    public MapObjectAction() {
        super(-1);
    }

    /**
     * Both known types fetch the same map logic. Resetting both flags means a freshly prepared
     * action can be neither undone nor redone until it has run.
     */
    private void setType(int type) {
        actionType = type;
        switch (actionType) {
        case 1:
            mapLogic = ObjectLogicFactory.getMapLogic();
            break;
        case 4:
            mapLogic= ObjectLogicFactory.getMapLogic();
            break;
        }
        redoable = false;
        undoable = false;
    }

    public void prepareToCreate(MapInfo mapinfo) {
        setType(1);
        createMapObject = mapinfo;
    }

    public void prepareToFormat(JetRptMap map, MapInfo mapinfo) {
        setType(4);
        create = map;
        createMapObject = mapinfo;

        // Captures the map's current format before any change so undo can restore it. When the new
        // settings point at a different data set and the map already had its own data set, the
        // conditional settings on the new info are cleared.
        mapInfo = mapLogic.getMapInfo(map);
        if (!(isSameDataSet(mapInfo,createMapObject)) && mapInfo.getDataSet()!=null)
        {
            createMapObject.setConditionalSettings(null,null);
        }
    }

    /**
     * If both infos inherit their data set they count as the same, and if only one inherits they
     * differ. Otherwise the data set objects are compared by reference, so two distinct but equal
     * objects count as different.
     */
    private boolean isSameDataSet(MapInfo src, MapInfo target)
    {
        if (src.isInheritDataSet())
        {
            if (target.isInheritDataSet())
            {
                return true;
            }
            else return false;
        }else if (target.isInheritDataSet())
        {
            return false;
        }
        else
        {
            if (src.getDataSet() == target.getDataSet())
            {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Carries out this operation
     */
    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;
        case 4:
            edit();
            // Only the format mode is marked undoable, so a created map cannot be undone.
            undoable = true;
            break;
        }
        return create;
    }


    public void create(){
        if (createMapObject!=null)
        {
            create = mapLogic.createMapObject(createMapObject);
        }
        else
        {
            create = mapLogic.createMapObject();
        }

    }

    public Object getCreation() {
        return create;
    }

    public void edit() {
        format();
    }

    public Object undo() {
        switch (actionType) {
        case 4:
            createMapObject();
            break;
        }
        undoable = false;
        redoable = true;
        return create;
    }

    public Object redo() {
        doAtomicAction();
        redoable = false;
        return create;
    }

    public AtomicAction getConverse() {
        return null;
    }

    public boolean isUndoable() {
        return undoable;
    }

    public boolean isRedoable() {
        return redoable;
    }

    private void format()
    {
        mapLogic.formatMap(create,createMapObject);
    }

    // restores the map format saved before editing
    private void createMapObject()
    {
        mapLogic.formatMap(create,mapInfo);
    }
}
