package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

/**
 * 设置若干对象的属性为新值，并记录原值供撤销。<p>
 */
public class MultiObjsPropertyAction extends AtomicAction
    implements Editable, UndoRedoable {

    /** 由其他所有对象引起的变化 */
    static public final int VALUE_CHGBYOTHER = 0;

    /** 由属性条件格式引起的变化 */
    static public final int VALUE_CHGBYFMTT = 1;

    /** 由BL引起的变化 */
    static public final int VALUE_CHGBYBL = 2;

    /** 普通属性 */
    static public final int VALUE_NORMAL = -1;

    private JetRptObject rootObject;

    /** 包含所有需要设置的对象 */
    private List objects;
    // 需要编辑的名值对
    private Hashtable editedValues;
    // 需要编辑的名类型对
    private Hashtable changeTypes;
    //需要编辑的名Editflags
    private Hashtable editFlags;

    // undo info recorded for each modified object, keyed by its position
    private Hashtable undoEntries;
    // user-level properties, keyed by object position and property name
    private Hashtable propertyLevels;

    //ViewLogic
    private ViewLogic viewLogic = ObjectLogicFactory.getViewLogic();

    /** 属性层次：默认层次 */
    public static int PROPERTY_LEVEL_DEFAULT = 0;
    /** 属性层次：用户层次 */
    public static int PROPERTY_LEVEL_USER = 1;

    private boolean redoable, undoable;

    public MultiObjsPropertyAction() {
        super(-1);
    }

    /**
     * Initializes internal data structures.
     * @param in
     *  The root object.
     */
    private void initialize(JetRptObject in) {
        rootObject = in;
        objects = new Vector();
        editedValues = new Hashtable();
        changeTypes = new Hashtable();
        editFlags = new Hashtable();
        undoEntries = new Hashtable();
        propertyLevels = new Hashtable();
    }

    /**
     * Records the objects of the specified list to memories.
     * @param out
     *  The list of objects to record.
     */
    private void recordObjects(List out) {
        JetRptObject current;
        JetRptReport pureReport;

        for (Iterator it = out.listIterator(); it.hasNext(); ) {

            /* scan each object */
            current = (JetRptObject) it.next();
            objects.add(current);

            /* add an undo entry for this object */
            int[] pos = positionOf(current);
            undoEntries.put(positionKey(pos), new Vector());

            /* but look up current property levels */
            pureReport = JetRptReport.getReport(current);
            if(pureReport!=null)
            {
            Hashtable localProps = viewLogic.getViewCompProps(pureReport,
                pureReport.getCurViewName());
            if (localProps.containsKey(current)) {
                // table for this object is not empty
                Hashtable table = (Hashtable) localProps.get(current);
                String key;
                JetProperty prop;
                for (Enumeration en = editedValues.keys(); en.hasMoreElements(); ) {
                    key = (String) en.nextElement();

                    // get that key from the local property table
                    prop = current.nameToProperty(key);
                    if (prop != null && table.contains(prop.toUnitString())) {
                        // key value present: record user level
                        propertyLevels.put(buildKey(pos, key), new Integer(PROPERTY_LEVEL_USER));
                        }
                    }
            }
            }
        }
    }

    /**
     * Prepares report objects of the specified list to accept
     * the input attribute changes.
     *
     * @param in
     *  The root object
     * @param out
     *  The list of objects to edit
     * @param changes
     *  A <code>Hashtable</code> of attribute name / attribute new value
     *  pairs.
     * @param changeTypes
     *  A <code>Hashtable</code> of attribute name / change type
     *  (<code>Integer</code>) pairs.
     * @param valueLevels
     *  A <code>Hashtable</code> of attribute name / edit flag
     *  (<code>Integer</code>) pairs.
     */
    public void prepareEditProperty(JetRptObject in, List out,
                                    Hashtable changes, Hashtable changeTypes, Hashtable valueLevels) {

        /* rememeber root element */
        initialize(in);

        /* record change hashtables */
        editedValues.putAll(changes);
        this.changeTypes.putAll(changeTypes);
        this.editFlags.putAll(valueLevels);

        /* record the targets */
        recordObjects(out);
    }

    public void prepareEditProperty(JetRptObject in, List out, String name,
                                    String value, int type) {
        prepareEditProperty(in, out, name, value, type,
                -1);
    }
    /**
     *
     * @param valueLevels
     *  the edit flag to set, or -1 for none
     */
    public void prepareEditProperty(JetRptObject in, List out, String name,
                                    String value, int type, int valueLevels) {

        /* rememeber root element */
        initialize(in);

        /* record change hashtables */

        editedValues.put(name,value);
        if (type >= 0)
            changeTypes.put(name, new Integer(type));

        if (valueLevels > 0)
            editFlags.put(name, new Integer(valueLevels));

        /* record the targets */
        recordObjects(out);
    }

    /**
     * Applies the edits
     * @return the edited objects
     */
    public Object doAtomicAction() {
        edit();
        return objects;
    }

    /**
     * Reverses this operation.
     * Iterates back over the objects to edit, and put back the original values
     * that have been saved in the undo info vectors.
     * It is very important that the original edit flags (property levels) be
     * set back.
     */
    public Object undo() {
        int[] pos;
        JetRptObject currentObject;
        Iterator iter2;
        Integer valueLevel;

        /* scan each object prepared for editing */
        for (Iterator it = undoEntries.entrySet().iterator();
             it.hasNext(); ) {
            Map.Entry current = (Map.Entry) it.next();

            /* get current object in the hirarchy */
            pos = parsePosition((String) current.getKey());
            currentObject = getObjAtPos(rootObject, pos);

            /* Undo all property changes to that particular object */
            JetProperty prop;
            boolean wasChanged;
            iter2 = ((List) current.getValue()).listIterator();
            while (iter2.hasNext()) {

                /* resulting property table is different for each object */
                String[] entry = parseSavedEntry((String) iter2.next());

                prop = currentObject.nameToProperty(entry[0]);
                prop.setEditFlag(Integer.parseInt(entry[1]));
                wasChanged = Boolean.valueOf(entry[2]).booleanValue();

                if (wasChanged) {
                    prop.loadFullChangeBy(entry[3]);
                } else {
                    if (prop.isChangeByOther())
                        prop.setChangeByObject(null);
                    if (prop.isChagneByFmtt())
                        prop.setChangeByFmtt(null);
                    if (prop.isChangeByBL())
                        prop.setChangeByBL(null);
                    prop.setUnitValue(entry[3]);
                }

                // restore or remove the view property depending on its level
                valueLevel = (Integer) propertyLevels.get(buildKey(pos, entry[0]));
                valueLevel = valueLevel == null
                        ? new Integer(PROPERTY_LEVEL_DEFAULT)
                        : valueLevel;
                if (valueLevel.intValue() == PROPERTY_LEVEL_USER) {
                    viewLogic.setProperty(currentObject,prop);
                } else
                    viewLogic.removeViewProperty(currentObject,prop);
            }
        }
        undoable = false;
        redoable = true;
        return objects;
    }

    private String saveProperty(JetProperty prop) {
        StringBuffer res = new StringBuffer();
        res.append(prop.getName())
                .append("\u0007");

        res.append(prop.getEditFlag())
                .append("\u0007");

        // property changed by something, need full change
        if (prop.isChagneByFmtt()
                || prop.isChangeByBL()
                || prop.isChangeByOther()) {
            res.append(Boolean.TRUE)
                    .append("\u0007");
            res.append(prop.saveFullChangeBy());
        } else
// property is still normal
        {
            res.append(Boolean.FALSE)
                    .append("\u0007");
            res.append(prop.toUnitString());
        }

        return res.toString();
    }

    private String[] parseSavedEntry(String saved) {
        String name, hasChange, editFlag, toParse;
        int pos;

        // name
        pos = saved.indexOf("\u0007");
        name = saved.substring(0, pos);
        // editflag
        toParse = saved.substring(pos + "\u0007".length());
        pos = toParse.indexOf("\u0007");
        editFlag = toParse.substring(0, pos);
        // change by?
        toParse = toParse.substring(pos + "\u0007".length());
        pos = toParse.indexOf("\u0007");
        hasChange = toParse.substring(0, pos);
        //property value
        toParse = toParse.substring(pos + "\u0007".length());

        return new String[]{name, editFlag, hasChange, toParse};
    }

    /**
     *  从顶层开始到obj的位置数组,最后为obj的Cell位置
     */
    protected int[] positionOf(JetRptObject o) {
        int index;
        JetRptObject parent = (JetRptObject) o.getParent();
        IntVector temp = new IntVector();
        while (parent != null) {
            if (o instanceof JetRptTabularCell) {
                temp.addElement(((JetRptTabularCell) o).cellId.get());
            } else {
                index = o.getIndexInChildren();
                temp.addElement(index);
            }

            o = parent;
            if (parent == rootObject)
                break;
            parent = (JetRptObject) o.getParent();
        }
        int[] res = new int[temp.size()];
        for (int i = 0, j = res.length - 1; i <= j; i++, j--) {
            res[i] = temp.elementAt(j);
            res[j] = temp.elementAt(i);
        }
        return res;
    }

//// name,position[]位置所组成的键，键值
    private String buildKey(int[] positions, String name) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < positions.length; i++)
            sb.append(positions[i]).append(",");
        sb.append(name);
        return sb.toString();
    }
//position数组的键
    private String positionKey(int[] positions) {
        StringBuffer sb = new StringBuffer();
        sb.append(positions.length).append("\u0007");
        for (int i = 0; i < positions.length; i++) {
            sb.append(positions[i]);
            if (i < positions.length - 1)
                sb.append(",");
        }
        return sb.toString();
    }

    /**
     * 从文字key中得到position的数组
     */

    private int[] parsePosition(String positionKey) {
        int temp = positionKey.indexOf("\u0007");
        int[] res = new int[Integer.parseInt(positionKey.substring(0, temp))];
        StringTokenizer str = new StringTokenizer(positionKey.substring(temp +
                "\u0007".length()), ",");
        int index = 0;
        while (str.hasMoreTokens()) {
            res[index] = Integer.parseInt(str.nextToken());
            index++;
        }
        return res;
    }

    private void setProperty(JetProperty prop, String newValue, int changedByType,int changeFlage) {
        // property changed by something
        switch (changedByType) {
        case VALUE_CHGBYOTHER:
            prop.setChangeByObject(newValue);
            break;
        case VALUE_CHGBYFMTT:
            prop.setChangeByFmtt(newValue);
            break;
        case VALUE_CHGBYBL:
            prop.setChangeByBL(newValue);
            break;

        default: {

            // normal property
            prop.setChangeByObject(null);
            prop.setUnitValue(newValue);

        }
            break;
        }

        // refresh edit flags, exept for unedited properties whith -1
        if(changeFlage!=-1)
           prop.setEditFlag(changeFlage);
    }
    /**
     * Executes the operation and records undo info for each targeted object.
     *<p>具体步骤：<P>
     * 循环检查每一个需要修改的对象:<br>
     *
     *     循环检查记录的名值对:<br>
     *        记录当前对象所有属性供undo<br>
     *        获取属性最后类型(如果有)<br>
     *        设置新值
     *
     */
    public void edit() {
        JetRptObject current;
        JetProperty prop;
        int valueLevel = -1;
        Map.Entry currentEntry;

        /* scan each object to edit */
        for (Iterator it = objects.listIterator(); it.hasNext(); ) {

            current = (JetRptObject) it.next();
            List remove2 = new Vector(editFlags.keySet());
            for (Iterator it2 = editedValues.entrySet().iterator(); it2.hasNext(); ) {
                currentEntry = (Map.Entry) it2.next();
                String key = (String) currentEntry.getKey();
                if(editFlags.containsKey(key))
                   remove2.remove(key);

                // get property with the specified name
                prop = current.nameToProperty(key);
                if (prop == null) {
                    continue;
                }
                // record current values
                List undoInfo = ((List) undoEntries.get(positionKey(positionOf(current))));
                undoInfo.add(saveProperty(prop));

                int changedType = changeTypes.containsKey(key) ?
                        ((Integer) changeTypes.get(key)).intValue() :
                        -1;

                valueLevel = editFlags.containsKey(key) ? ((Integer)editFlags.get(key)).intValue()
                        : -1;
// set new value
                setProperty(prop, (String) currentEntry.getValue(), changedType,valueLevel);
                //
                // update the view property if object is on the current view.
                //
                viewLogic.setProperty(current, prop);
                }

                // properties that only get a new edit flag
                Iterator remove = remove2.iterator();
                while(remove.hasNext()) {
                   String key = (String)remove.next();
                   // get property with the specified name
                   prop = current.nameToProperty(key);
                   if (prop == null) {
                    continue;
                   }
                   // record current values
                   List undoInfo = ((List) undoEntries.get(positionKey(positionOf(current))));
                   undoInfo.add(saveProperty(prop));
                   prop.setEditFlag(((Integer)editFlags.get(key)).intValue());
                }
         }
        undoable = true;
        redoable = false;
    }


     /**
      * Returns the converse action of this one.
      */
     public AtomicAction getConverse() {
         return null;
     }

     /**
      * Returns if this operation can be redone in its current state.
      */
    public boolean isRedoable() {
        return redoable;
    }

    /**
     * Returns if this operation can be undone in its current state.
     */
    public boolean isUndoable() {
        return undoable;
    }
    /**
     * Redoes this operation.
     */
    public Object redo() {
        return doAtomicAction();
    }
}
