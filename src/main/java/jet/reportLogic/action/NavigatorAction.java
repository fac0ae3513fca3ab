/*
 * Creates a report navigator from fields, or attaches a navigator to or detaches it from an
 * attacher, using NavigatorLogic. prepareToCreate selects type 1, and prepareToAttach selects type
 * 2 or type 3 depending on whether an attacher is given. doAtomicAction dispatches on that type
 * and returns the navigator. export records the class name, type, attacher, navigator and the
 * three indexes into exportInfo.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.report.JetRptField;
import jet.report.navigator.JetRptNavigator;
import jet.report.navigator.NavigatorAttacher;
import jet.reportLogic.objectLogic.NavigatorLogic;

/**
 * navigator动作包括插入移除等动作
 */
public class NavigatorAction extends AtomicAction
    implements Creatable, Insertable, Removable {

    private NavigatorLogic navigatorLogic;
    private NavigatorAttacher attacher;
    private JetRptNavigator attachNavigator;
    private JetRptField[] create;
    /**
     * Passed to createNavigator along with the fields. The three indexes are only stored so that
     * export can record them.
     */
    private int createNavigator;
    private int classIndex, nameIndex, insertIndex;

    public NavigatorAction() {
        super(-1);
    }

    private void setType(int type) {
        actionType = type;
        navigatorLogic = null;
    }

    public void prepareToCreate(Object[] create, int createNavigator, int classIndex, int nameIndex, int insertIndex) {
        setType(1);
        this.create = (JetRptField[])create;
        this.createNavigator = createNavigator;
        this.classIndex = classIndex;
        this.nameIndex = nameIndex;
        this.insertIndex = insertIndex;
    }

    /**
     * A null attacher selects removal (type 3), and any other attacher selects insertion (type 2).
     */
    public void prepareToAttach(Object attacher, Object navigator) {
        if (attacher == null)
            setType(3);
        else
            setType(2);
        this.attacher = (NavigatorAttacher)attacher;
        this.attachNavigator = (JetRptNavigator)navigator;
    }

    /**
     * Carries out this operation
     */
    protected Object doAtomicAction() {
        switch (actionType) {
        case 1:
            create();
            break;
        case 3:
            remove();
            break;
        case 2:
            insert();
            break;
        }
        return attachNavigator;
    }

    protected void export() {
        Vector v = new Vector();
        v.add(getClass().getName());
        v.add(String.valueOf(this.actionType));
        v.add(this.attacher);
        v.add(this.attachNavigator);
        v.add(String.valueOf(this.classIndex));
        v.add(String.valueOf(this.nameIndex));
        v.add(String.valueOf(this.insertIndex));
        this.exportInfo.add(v);
    }

    public void create(){
        attachNavigator = navigatorLogic.createNavigator(create, createNavigator);
    }

    public Object getCreation() {
        return attachNavigator;
    }

    public void insert() {
        navigatorLogic.attachNavigator(attacher, attachNavigator);
    }

    /**
     * Uses the same attach call as insert. In the removal case the attacher passed is null.
     */
    public void remove() {
        navigatorLogic.attachNavigator(attacher, attachNavigator);
    }
}
