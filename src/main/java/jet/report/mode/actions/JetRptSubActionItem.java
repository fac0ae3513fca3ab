/*
 * Holds one entry of an action: a single reference whose item type is 1 for a nested RptAction, 2
 * for an atomic action, or -1 until one is set. Each typed getter returns null unless the stored
 * type matches it, so callers check getType first. The constructors and setters always assign the
 * reference and the type together. equals first compares the types and then hands the comparison
 * to the referenced objects.
 */
package jet.report.mode.actions;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

/**
 * 子动作项对象: type 1 refers to a sub-action, type 2 to an atomic action
 */

public class JetRptSubActionItem extends JetRptObject implements RptSubActionItem {
    /**
     * Stays -1 until a constructor or setter runs, and while it does both getAction and
     * getAtomicAction return null.
     */
    public JetNumber itemType = new JetNumber(this, PropertyNameConstant.getNameByID(1994), -1);

    public JetQualifyReference refAction = new JetQualifyReference(this, PropertyNameConstant.getNameByID(1868));

    public JetRptSubActionItem() {
    }


    public JetRptSubActionItem(RptAction action) {
        this();
        refAction.setObject(action);
        itemType.set(1);
    }

    public JetRptSubActionItem(RptAtomicAction action) {
        this();
        refAction.setObject(action);
        itemType.set(2);
    }

    public int getType() {
        return itemType.get();
    }

    /**
     * Returns null for type 2 or -1 even when a reference is stored.
     */
    public RptAction getAction() {
        if (itemType.get() == 1) {
            return (RptAction) refAction.getObject();
        } else {
            return null;
        }
    }

    public RptAtomicAction getAtomicAction() {
        if (itemType.get() == 2) {
            return (RptAtomicAction) refAction.getObject();
        } else {
            return null;
        }
    }

    /**
     * Replaces the reference and the type together, so the typed getters stay consistent with each
     * other.
     */
    public void setAction(RptAction action) {
        refAction.setObject(action);
        itemType.set(1);
    }

    public void setAtomicAction(RptAtomicAction action) {
        refAction.setObject(action);
        itemType.set(2);
    }

    public boolean canBeBrowse() {
        return false;
    }

    public String getInstancePrefix() {
        return "SubAction";
    }

    /**
     * When the types match, type 1 is compared through the other item's action; any other type, -1
     * included, counts two null atomic references as equal and a single null as unequal, so two
     * unset items are equal.
     */
    public boolean equals(Object item) {
        if (item instanceof RptSubActionItem) {
            RptSubActionItem target = (RptSubActionItem) item;
            int type = target.getType();
            if (type != getType()) {
                return false;
            }
            if (target.getType() == 1) {
                return target.getAction().isEqual(getAction());
            } else {
                RptAtomicAction item1 = target.getAtomicAction();
                RptAtomicAction item2 = getAtomicAction();
                if (item1 == null || item2 == null) {
                    if (item1 == null && item2 == null) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return item1.isEqual(item2);
                }

            }
        } else {
            return false;
        }

    }

    /**
     * Static table of property names mapped to the indexes 0 to 5 in insertion order, shared by
     * all instances.
     */
    private static final HashMap indexMap = new HashMap(6);

    static {
        int idx = 0;
        indexMap.put("AnchorDispValue", new Integer(idx++)); //0
        indexMap.put("TOCAnchor", new Integer(idx++)); //1
        indexMap.put("subActionType", new Integer(idx++)); //2
        indexMap.put("StyleName", new Integer(idx++)); //3
        indexMap.put("DisplayName", new Integer(idx++)); //4
        indexMap.put("action", new Integer(idx++)); //5
    }

    public HashMap getIndecialMap() {
        return indexMap;
    }
}
