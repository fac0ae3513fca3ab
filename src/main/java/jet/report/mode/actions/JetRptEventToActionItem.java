/*
 * Binds one event type and a set of integer key conditions to a referenced action. The key
 * conditions are kept as decimal strings in a JetVector and are parsed back into ints on each
 * read. isThisItem matches the event type exactly and compares the keys as a set without regard to
 * order. equalAs adds a comparison of the referenced actions to that match. A fixed table maps the
 * property names to indexes.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetVector;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;

/**
 * EVENT TO ACTION<br>对象
 */

public class JetRptEventToActionItem extends JetRptObject implements RptEventToActionItem {
    /**
     * Compared exactly against the event type given to isThisItem.
     */
    private JetNumber eventType = new JetNumber(this, PropertyNameConstant.getNameByID(1911));

    /**
     * Each key condition is stored as its decimal string, for example 17 as "17", and getCondition
     * parses it back with Integer.parseInt.
     */
    private JetVector conditionList = new JetVector(this, PropertyNameConstant.getNameByID(1893));

    private JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));

    public JetRptEventToActionItem() {
    }

    /**
     * With no key conditions, the item matches only an empty key array in isThisItem.
     */
    public JetRptEventToActionItem(int mouse, RptAction action) {
        this(mouse, new int[0], action);
    }

    public JetRptEventToActionItem(int mouse, int[] keys, RptAction action) {
        this();
        setEventType(mouse);
        setContintion(keys);
        setRefAction(action);
    }

    public boolean canBeBrowse() {
        return false;
    }

    public String getInstancePrefix() {
        return "EventToActionItem";
    }

    public int getEventType() {
        return eventType.get();
    }

    public void setEventType(int type) {
        eventType.set(type);
    }

    /**
     * Builds a new int array on each call, in the order the conditions were stored.
     */
    public int[] getCondition() {
        String[] keys = conditionList.toStringArray();
        int count = keys.length;
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = Integer.parseInt(keys[i]);
        }
        return result;
    }

    /**
     * Clears the list first, so a call replaces the conditions instead of adding to them;
     * duplicates in keys are stored as given.
     */
    public void setContintion(int[] keys) {
        conditionList.clear();
        int count = keys.length;
        for (int i = 0; i < count; i++) {
            conditionList.add("" + keys[i]);
        }
    }

    /**
     * Ignores a condition that is already present; for example, with {17, 16} stored, appending 17
     * leaves the list unchanged, while appending 18 gives {17, 16, 18}.
     */
    public void appendCondition(int condition) {
        int[] existed = getCondition();
        boolean have = false;
        for (int i : existed) {
            if (i == condition) {
                have = true;
            }
        }
        if (have) {
            return;
        }
        conditionList.add("" + condition);
    }

    public RptAction getRefAction() {
        return (RptAction) refAction.getObject();
    }

    public void setRefAction(RptAction action) {
        refAction.setObject(action);
    }

    /**
     * Requires an equal event type, arrays of the same length, and every stored key to occur
     * somewhere in keyCondition; for example, stored {17, 16} matches an input of {16, 17} but not
     * {16} or {16, 17, 18}.
     */
    public boolean isThisItem(int mouseEventType, int[] keyCondition) {
        if (mouseEventType != eventType.get()) {
            return false;
        } else {
            int[] existed = getCondition();
            int count = existed.length;
            int c = keyCondition.length;
            if (c != count) {
                return false;
            } else {
                int mc = 0;
                int v = 0;
                for (int i = 0; i < count; i++) {
                    v = existed[i];
                    for (int j = 0; j < c; j++) {
                        if (keyCondition[j] == v) {
                            mc++;
                            break;
                        }
                    }
                }
                if (mc == count) {
                    return true;
                } else {
                    return false;
                }
            }

        }
    }

    /**
     * The event and key match comes first; only then is this item's referenced action asked
     * whether it equals the input's action.
     */
    public boolean equalAs(RptEventToActionItem input) {
        if (isThisItem(input.getEventType(), input.getCondition())) {
            if (getRefAction().isEqual(input.getRefAction())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    /**
     * Static table shared by all instances and returned by getIndecialMap, which maps property
     * names to the indexes 0 to 6 in insertion order.
     */
    private static final HashMap propertyIndexes = new HashMap(7);

    static {
        int idx = 0;
        propertyIndexes.put("AnchorDispValue", new Integer(idx++)); //0
        propertyIndexes.put("TOCAnchor", new Integer(idx++)); //1
        propertyIndexes.put("event", new Integer(idx++)); //2
        propertyIndexes.put("StyleName", new Integer(idx++)); //3
        propertyIndexes.put("DisplayName", new Integer(idx++)); //4
        propertyIndexes.put("condition", new Integer(idx++)); //5
        propertyIndexes.put("action", new Integer(idx++)); //6
    }

    public HashMap getIndecialMap() {
        return propertyIndexes;
    }
}
