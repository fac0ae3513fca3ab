/*
 * Groups atomic steps under one action type so they are run, undone or redone together. The steps
 * sit in an ordered Vector: doAction runs them first to last, and reverseAtomicAction flips that
 * order in place. Lookup methods find the first step aimed at a given object, optionally
 * restricted to one subclass. getDoActionName maps the type to a resource message key, and dump
 * logs the chain.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;
import jet.util.Assertion;

/**
 * 操作是由0或多个原子操作组成。 每一个操作类都应该对对象的操作看成一个原子级操作，操作的撤销、重做只对原子操作进行，原子操作不可再分割而必须被DoAction绑定在一起。<br>
 */

public class DoAction {
    /**
     * Each insert constant is the negative of the matching delete constant: -1 and 1 for objects,
     * -2 and 2 for guide lines.
     */
    public final static int UNKNOWN = 0; // 不是操作，无意义

    // Object insert
    public static final int INSERTOBJECTS = -1;

    // Object delete
    public static final int DELETEOBJECTS = 1;

    // Guide line insert
    public static final int INSERTGUIDELINE = -2;

    // Guide line delete
    public static final int DELETEGUIDELINE = 2;

    // Guide line move
    public static final int MOVINGGUIDELINE = 3;

    // Select
    public static final int SELECTOBJECTS = 4;

    // Move-Resize
    public static final int MOVINGRESIZEOBJECTS = 5;

    // Move splitter
    public static final int MOVINGSPLITTERBAR = 6;

    // Move forward
    public static final int MOVEFORWARD = 7;

    // Move backward
    public static final int MOVEBACKWARD = 8;

    // Move back
    public static final int MOVEBACK = 9;

    // Move front
    public static final int MOVEFRONT = 10;

    // Align left
    public static final int ALIGNLEFT = 11;

    // Align right
    public static final int ALIGNRIGHT = 12;

    // Align top
    public static final int ALIGNTOP = 13;

    // Align bottom
    public static final int ALIGNBOTTOM = 14;

    // Align horizontal center
    public static final int ALIGNHORICENTER = 15;

    // Align vertical center
    public static final int ALIGNVERCENTER = 16;

    // Hide Section
    public static final int HIDESECTION = 17;

    // Change Style
    public static final int CHANGESTYLE = 18;

    // Insert Group
    public static final int INSERTGROUP = 19;

    // Change Property
    public static final int CHANGEPROPERTY = 20;

    // Modify CrossTab
    public static final int MODIFYCROSSTAB = 21;

    // Insert Section
    public static final int INSERTSECTION = 22;

    // Text change
    public static final int EDITTEXTOBJECT = 23;

    // AddToColumn
    public static final int ADDTOCOLUMN = 24;

    // RemoveFromColumn
    public static final int REMOVEFROMCOLUMN = 25;

    /**
     * The order of this Vector is the order in which doAction runs the steps.
     */
    private Vector atomicActions = new Vector(); // 操作链

    /**
     * Expected to hold one of the constants above; any other value gets the generic name in
     * getDoActionName.
     */
    private int doActionType = UNKNOWN; // 操作记录

    /**
     * Constructor. <br>
     * 
     * @param actionType int
     */
    public DoAction(int actionType) {
        this.doActionType = actionType;
    }

    /**
     * 获取操作记录, 即本类中定义的操作类型常量之一。
     */
    public int getDoActionType() {
        return doActionType;
    }

    /**
     * 设置操作记录
     */
    public void setDoActionType(int type) {
        doActionType = type;
    }

    /**
     * 获取一个操作的名字<br>
     * 
     * @return String
     */
    public String getDoActionName() {
        // Starts with the "ACTION_0" message, which stays for UNKNOWN and for any type not listed
        // below.
        String name = JResource.getMessage("ACTION_0");
        // The message keys do not follow the constant values. For example, SELECTOBJECTS (4) uses
        // ACTION_1 and INSERTOBJECTS (-1) uses ACTION_4.
        switch (doActionType) {
        case INSERTOBJECTS:
            name = JResource.getMessage("ACTION_4");
            break;
        case DELETEOBJECTS:
            name = JResource.getMessage("ACTION_5");
            break;
        case INSERTGUIDELINE:
            name = JResource.getMessage("ACTION_6");
            break;
        case DELETEGUIDELINE:
            name = JResource.getMessage("ACTION_7");
            break;
        case MOVINGGUIDELINE:
            name = JResource.getMessage("ACTION_8");
            break;
        case SELECTOBJECTS:
            name = JResource.getMessage("ACTION_1");
            break;
        case MOVINGRESIZEOBJECTS:
            name = JResource.getMessage("ACTION_2");
            break;
        case MOVINGSPLITTERBAR:
            name = JResource.getMessage("ACTION_3");
            break;
        case MOVEFORWARD:
            name = JResource.getMessage("ACTION_9");
            break;
        case MOVEBACKWARD:
            name = JResource.getMessage("ACTION_10");
            break;
        case MOVEBACK:
            name = JResource.getMessage("ACTION_11");
            break;
        case MOVEFRONT:
            name = JResource.getMessage("ACTION_12");
            break;
        case ALIGNLEFT:
            name = JResource.getMessage("ACTION_13");
            break;
        case ALIGNRIGHT:
            name = JResource.getMessage("ACTION_14");
            break;
        case ALIGNTOP:
            name = JResource.getMessage("ACTION_15");
            break;
        case ALIGNBOTTOM:
            name = JResource.getMessage("ACTION_16");
            break;
        case ALIGNHORICENTER:
            name = JResource.getMessage("ACTION_17");
            break;
        case ALIGNVERCENTER:
            name = JResource.getMessage("ACTION_18");
            break;
        case HIDESECTION:
            name = JResource.getMessage("ACTION_19");
            break;
        case CHANGESTYLE:
            name = JResource.getMessage("ACTION_20");
            break;
        case INSERTGROUP:
            name = JResource.getMessage("ACTION_21");
            break;
        case CHANGEPROPERTY:
            name = JResource.getMessage("ACTION_22");
            break;
        case MODIFYCROSSTAB:
            name = JResource.getMessage("ACTION_23");
            break;
        case INSERTSECTION:
            name = JResource.getMessage("ACTION_24");
            break;
        case EDITTEXTOBJECT:
            name = JResource.getMessage("ACTION_25");
            break;
        case ADDTOCOLUMN:
            name = JResource.getMessage("ACTION_26");
            break;
        case REMOVEFROMCOLUMN:
            name = JResource.getMessage("ACTION_27");
            break;
        default:
            break;
        }
        return name;
    }

    /**
     * 加入一个原子级操作。<br>
     * 
     * @param action AtomicDoAction
     */
    public void addAtomicAction(AtomicDoAction action) {
        // Appends to the end of the chain. Nothing stops the same step from being added twice.
        atomicActions.addElement(action);
    }

    /**
     * 删除一个原子级操作。<br>
     * 
     * @param action AtomicDoAction
     */
    public boolean removeAtomicAction(AtomicDoAction action) {
        // Removes only the first element equal to action and returns whether one was found.
        return atomicActions.removeElement(action);
    }

    public void insertAtomicActionAt(AtomicDoAction action, int index) {
        // index must lie between 0 and the chain size inclusive; the step at index and all later
        // ones shift one place back.
        atomicActions.insertElementAt(action, index);
    }

    /**
     * 实施操作。<br>
     * 遍历操作链并做出相应的操作
     */
    public void doAction() {
        // size is read again on each pass, so any step appended to this action while it runs is
        // also executed.
        for (int i = 0; i < atomicActions.size(); i++)
            ((AtomicDoAction) atomicActions.elementAt(i)).doAtomicAction();
    }

    /**
     * 逆向原子级操作队列顺序
     */
    public void reverseAtomicAction() {
        // The loop walks a snapshot because the live chain is edited during the loop. With
        // distinct steps [A,B,C]: C is moved to slot 0, giving [C,A,B]; B to slot 1, giving
        // [C,B,A]; A to slot 2, giving [C,B,A].
        Vector newAtomicActions = (Vector) atomicActions.clone();
        int i = newAtomicActions.size() - 1;
        int index = 0;
        AtomicDoAction action = null;

        while (i >= 0) {
            action = (AtomicDoAction) newAtomicActions.elementAt(i);
            atomicActions.removeElement(action);
            atomicActions.insertElementAt(action, index);
            index++;
            i--;
        }
    }

    /**
     * 获取原子操作链的长度
     * 
     * @return int
     */
    public int getAtomicDoActionSize() {
        return atomicActions.size();
    }

    /**
     * 获取index处的原子操作
     * 
     * @param index int
     */
    public AtomicDoAction getAtomicDoAction(int index) {
        // Throws ArrayIndexOutOfBoundsException for an index outside the chain.
        return (AtomicDoAction) atomicActions.elementAt(index);
    }

    /**
     * 获取原子操作链表的一个副本(COPY)<br>
     * 
     * @return Vector
     */
    public Vector getAtomicDoActionChain() {
        // Returns a shallow copy: reordering the copy leaves this chain alone, but the step
        // objects are shared.
        return (Vector) atomicActions.clone();
    }

    /**
     * 显示操作的详细组织情况
     */
    public void dump() {
        // Logs a summary through Assertion.INFO, then lets each step dump itself in chain order.
        Assertion.INFO("\tThis action has " + getAtomicDoActionSize()
                + " atomicAciton:" + this);
        for (int i = 0; i < getAtomicDoActionSize(); i++)
            ((AtomicDoAction) atomicActions.elementAt(i)).dump();
    }

    /**
     * Has an empty body here, so extraMessage is ignored.
     */
    public void sendToListener(Object[] extraMessage) {

    }

    /**
     * 获取作用于指定对象的第一个原子操作
     */
    public AtomicDoAction getAtomicDoAction(JetObject object) {
        // Matches by identity (==), not equals, and returns the earliest match, or null if there
        // is none.
        for (int i = 0; i < atomicActions.size(); i++) {
            AtomicDoAction action = getAtomicDoAction(i);
            if (action.getAtomicDoActionObject() == object)
                return action;
        }

        return null;
    }

    /**
     * Same identity search, but the step must also be an InsDelAtomicDoAction; a step of another
     * type for the same object is skipped.
     */
    public InsDelAtomicDoAction getInsDelAtomicDoAction(JetObject object) {
        InsDelAtomicDoAction insDelAction = null;
        for (int i = 0; i < atomicActions.size(); i++) {
            AtomicDoAction action = getAtomicDoAction(i);
            if (action.getAtomicDoActionObject() == object
                    && action instanceof InsDelAtomicDoAction) {
                insDelAction = (InsDelAtomicDoAction) action;
                break;
            }
        }

        return insDelAction;
    }

    /**
     * Same search, limited to PropertyAtomicDoAction steps; returns null when none matches.
     */
    public PropertyAtomicDoAction getPropertyAtomicDoAction(JetObject object) {
        PropertyAtomicDoAction propertyAtomicAction = null;
        for (int i = 0; i < atomicActions.size(); i++) {
            AtomicDoAction action = getAtomicDoAction(i);
            if (action.getAtomicDoActionObject() == object
                    && action instanceof PropertyAtomicDoAction) {
                propertyAtomicAction = (PropertyAtomicDoAction) action;
                break;
            }
        }

        return propertyAtomicAction;
    }

    /**
     * Same search, limited to PropertyAction steps; returns null when none matches.
     */
    public PropertyAction getPropertyAction(JetObject object) {
        PropertyAction propertyAction = null;
        for (int i = 0; i < atomicActions.size(); i++) {
            AtomicDoAction action = getAtomicDoAction(i);
            if (action.getAtomicDoActionObject() == object
                    && action instanceof PropertyAction) {
                propertyAction = (PropertyAction) action;
                break;
            }
        }

        return propertyAction;
    }

    /**
     * 删除所有的AtomicActions
     */
    public void removeAllActions() {
        // Empties the chain but keeps the action type.
        atomicActions.removeAllElements();
    }
}
