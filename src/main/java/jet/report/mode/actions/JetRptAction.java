package jet.report.mode.actions;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptSubActionItem;

/**
 * 动作<br>对象
 */

public class JetRptAction extends JetRptContainer implements RptAction {

    public JetRptAction() {
    }

    public boolean canBeBrowse() {
        return false;
    }

    public String getInstancePrefix() {
        return "RptAction";
    }

    /**
     * Get Action's display name,Default value is "", Recommended use localized char
     *
     * @return Action 's display name
     */
    public String getActionDispName() {
        return displayName.get();
    }

    /**
     * Set Action's display name,Default value is "", Recommended use localized char
     *
     * @param name display name to set
     */
    public void setActionDispName(String name) {
        displayName.set(name);
    }

    /**
     * get sub-action item
     *
     * @param expand if expand=true, nested sub-actions are expanded recursively into their atomic items<br>
     *               if expand=false, the direct children are returned<br>
     * @return the direct children if expand=false<br>
     *         only atomic action items (type 2) if expand = true<br>
     */
    public Vector getSubAction(boolean expand) {
        Vector ch = getChildren();
        if (expand) {
            Vector result = new Vector();
            // Builds a new list on each call; the unexpanded branch returns the live child list,
            // so changes to it alter this action.
            collectAtomicItems(result, this);
            return result;
        } else {
            return ch;
        }
    }

    /**
     * get sub-action item
     *
     * @param expand if expand=true, nested sub-actions are expanded recursively into their atomic items<br>
     *               if expand=false, the direct children are returned<br>
     * @return sub-action array, see {@link #getSubAction(boolean)}
     */
    public RptSubActionItem[] toArray(boolean expand) {
        Vector v = getSubAction(expand);
        int size = v.size();
        RptSubActionItem[] result = new RptSubActionItem[size];
        for (int i = 0; i < size; i++) {
            result[i] = (RptSubActionItem) v.get(i);
        }
        return result;
    }

    // Recursively adds atomic items (type 2) to target, descending into nested sub-actions.
    private void collectAtomicItems(Vector target, RptAction source) {
        Vector ch = source.getSubAction(false);
        int size = ch.size();
        for (int i = 0; i < size; i++) {
            Object obj = ch.get(i);
            // Children that are not sub-action items are skipped silently.
            if (obj instanceof RptSubActionItem) {
                RptSubActionItem item = (RptSubActionItem) obj;
                // Type 2 is atomic; any other type, including the default -1, is treated as a
                // nested action and recursed into, where a null action throws.
                if (item.getType() == 2) {
                    target.add(obj);
                } else {
                    // An action that contains itself, directly or through others, recurses without
                    // end.
                    collectAtomicItems(target, item.getAction());
                }
            }
        }
    }

    /**
     * Tests whether another action equals this one by comparing the expanded
     * atomic actions of both in order.
     *
     * @param action action to be tested
     * @return  true if input action equals this Action, false otherwise
     */
    public boolean isEqual(RptAction action) {
        // Names are swapped, but since the comparison is symmetric in length and order this does
        // not change the result.
        RptSubActionItem[] thisparts = action.toArray(true);
        RptSubActionItem[] otherparts = this.toArray(true);
        int count = thisparts.length;
        int othercount = otherparts.length;
        if (othercount != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            RptSubActionItem sa = thisparts[i];
            RptSubActionItem oa = otherparts[i];
            //all are atomic actions
            if (!sa.getAtomicAction().isEqual(oa.getAtomicAction())) {
                return false;
            }
        }
        //all sub-action as equal
        return true;
    }


    /**
     * get input rptaction's position in action
     *
     * @param subaction sub action to query
     * @return index of input sub action's position in action, or -1 if there is none
     */
    public int indexOf(RptAction subaction) {
        int count = getChildren().size();
        for (int i = 0; i < count; i++) {
            // An atomic child is skipped, since getAction returns null for type 2.
            RptAction ach = ((RptSubActionItem) getChildren().get(i)).getAction();
            if (ach != null && ach.isEqual(subaction)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOf(RptAtomicAction subaction) {
        int count = getChildren().size();
        for (int i = 0; i < count; i++) {
            // A nested-action child is skipped, since getAtomicAction returns null for type 1.
            RptAtomicAction ach = ((RptSubActionItem) getChildren().get(i)).getAtomicAction();
            if (ach != null && ach.isEqual(subaction)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * get item of sub action
     *
     * @param pos index to be queried
     * @return sub action item queried
     */
    public RptSubActionItem getSubActionAt(int pos) {
        return (RptSubActionItem) getChildren().get(pos);
    }

    /**
     * get all atomic actions included in the current action, with nested sub-actions expanded
     */
    public RptAtomicAction[] expandAndGetAllAtomicAction() {
        RptSubActionItem[] parts = toArray(true);
        RptAtomicAction[] params = new RptAtomicAction[parts.length];
        for (int i = 0; i < parts.length; i++) {
            params[i] = parts[i].getAtomicAction();
        }
        return params;
    }

    /**
     * hashCode is not overridden alongside equals, so equal actions may hash differently in
     * hash-based collections.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RptAction) {
            return isEqual((RptAction) obj);
        } else {
            return false;
        }
    }

    public RptAction cloneThis() {
        RptAction result = (RptAction) deepDup();
        Vector ch = getChildren();
        int count = ch.size();
        for (int i = 0; i < count; i++) {
            RptSubActionItem item = getSubActionAt(i);
            RptSubActionItem target = result.getSubActionAt(i);
            // Replaces the copied references with clones so the duplicate shares no actions with
            // the source.
            if (item.getType() == 1) {
                target.setAction(item.getAction().cloneThis());
            } else {
                target.setAtomicAction(item.getAtomicAction().cloneThis());
            }
        }
        return result;
    }
}
