/*
 * Redoes or undoes inserting or removing one object by toggling. Each doAtomicAction either adds
 * the object to the stored container or removes it from its current parent. It then stores the
 * object's former parent in container, so the next call makes the opposite move. If an index is
 * set, the insertion goes to that child position. Afterwards the report panel above the parent is
 * looked up and, for certain report object types, passed to updateObject.
 */
package jet.controls.editor;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.chart.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.universe.JetUResourceEntity;
import jet.universe.RefResourceException;
import jet.util.Assertion;

/**
 * 插入、删除原子级操作，任何插入、删除行为的重做、撤销都使用此类而无需继续进行扩展。<br>
 */

public class InsDelAtomicDoAction extends AtomicDoAction implements
        InsDelActionable {
    /**
     * The parent to insert into on the next run; null means the next run removes the object.
     */
    private JetContainable container = null; // This is the current parent

    /**
     * -1 means the object is simply added, with no reordering of the existing children.
     */
    private int index = -1;

    /**
     * Only set and read through setPeer and getPeer; doAtomicAction does not use it.
     */
    private Object add = null;

    /**
     * Constructor.
     * 
     * @param object JetObject
     */
    public InsDelAtomicDoAction(JetObject object) {
        actionObject = object;
    }

    /**
     * Method setPeer.
     * 
     * @param object Object
     */
    public void setPeer(Object object) {
        add = object;
    }

    /**
     * Method getPeer.
     * 
     * @return Object
     */
    public Object getPeer() {
        return add;
    }

    /**
     * Method setIndex.
     * 
     * @param index int
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Method setParent.
     * 
     * @param container JetContainable
     */
    public void setParent(JetContainable container) {
        this.container = container;
    }

    /**
     * Method getParent.
     * 
     * @return JetContainable
     */
    public JetContainable getParent() {
        return container;
    }

    public void doAtomicAction() {
        // Captured before any change so that it can become the target of the reverse step.
        JetContainable currentContainer = actionObject.getParent();

        if (container != null) {
            Vector vc = container.getChildren();
            int lsz = vc.size();
            // Children from the last one down to index are removed into vec, the object is added,
            // and vec is then replayed from its end. For children [A,B,C] and index 1, vec holds
            // [C,B], so B is re-added before C.
            if (index != -1 && index < lsz) {
                Vector vec = new Vector();
                for (int i = lsz - 1; i >= index; i--)
                    vec.addElement(container.remove((JetObject) vc
                            .elementAt(i)));

                container.add(actionObject);
                for (int i = vec.size(); --i >= 0;)
                    container.add((JetObject) vec.elementAt(i));
            } else {
                container.add(actionObject);
            }

            // Runs the object's afterInitInternal after any insertion, whether positioned or not.
            actionObject.afterInitInternal();
        } else if (currentContainer != null) { // Remove
            // beforeRemoved is called while the object still sits in its parent, before remove.
            actionObject.beforeRemoved();
            currentContainer.remove(actionObject);
        }
        // Storing the previous parent is what makes repeated calls alternate. After an insert this
        // holds the object's earlier parent, often null, so the next call removes the object.
        // After a remove it holds the parent just left, so the next call re-inserts there.
        container = currentContainer;

        refreshReport();
    }

    /**
     * 对dbField对象进行refresh刷新
     */
    private void refreshReport() {
        JetObject resource = null;
        JetRptReportPanel report = null;
        // 得到report
        if (actionObject.getParent() == null) {
            // After a removal the object has no parent, so the panel is found from the stored
            // former parent instead.
            report = getReportPanel(container);
        } else {
            report = getReportPanel(actionObject.getParent());
        }

        // Only query floats, crosstabs, chart platforms and subreports are passed on as
        // themselves, and only when a panel was found. DB and parameter fields pass their
        // data-source resource instead. Any other object is passed nothing.
        if (actionObject instanceof JetRptQueryFloat
                || actionObject instanceof JetRptCTCrossTab
                || actionObject instanceof JetRptChartPlatform
                || actionObject instanceof JetRptSubReport) {

            try {
                if (report != null) {
                    updateObject(actionObject, report);
                }
            } catch (RefResourceException e) {
                e.printStackTrace();
            }
        } else if (actionObject instanceof JetRptDBField
                || actionObject instanceof JetRptParameterField) {// 取出JetRptDBField或者JetRptParameterField对应的资源
            // Without a panel there is no data source to look the resource up in.
            if (report == null)
                return;

            resource = getResourceEntity(report);

            try {
                updateObject(resource, report);
            } catch (RefResourceException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取得JetRptDBField或者JetRptParameterField对应的资源
     */
    private JetObject getResourceEntity(JetRptReportPanel report) {
        JetUResourceEntity resource = null;
        if (actionObject instanceof JetRptDBField) {// 是DbField
            // A DB field is looked up by its column name; a parameter field is looked up by its
            // param value.
            String Fieldname = ((JetRptDBField) actionObject).columnName.get();
            // 在目录树中得到相关联字段
            resource = report.getDataSource().getResourceByName(Fieldname);
        } else if (actionObject instanceof JetRptParameterField) {
            String Fieldname = ((JetRptParameterField) actionObject).param
                    .get();
            // 在目录树中得到相关联字段
            resource = report.getDataSource().getResourceByName(Fieldname);
        }
        return resource;
    }

    /**
     * 刷新未实现：只创建一个未抛出的异常，不做任何刷新
     */
    private void updateObject(JetObject resource, JetRptReportPanel report)
            throws RefResourceException {
        new RuntimeException();
    }

    /**
     * Method getReportPanel.
     * 
     * @param parent JetContainable
     * @return JetRptReportPanel
     */
    private JetRptReportPanel getReportPanel(JetContainable parent) {
        // A panel parent is used directly. Otherwise the root of the parent's tree is cast to a
        // panel, which throws ClassCastException if that root is some other type.
        if (parent instanceof JetRptReportPanel) {
            return (JetRptReportPanel) parent;
        } else {
            return (JetRptReportPanel) JetObject.getRoot((JetObject) parent);
        }
    }

    /**
     * 显示详细的操作信息
     */
    public void dump() {

        // Logs the object and the stored container, which after a run is the object's previous
        // parent.
        Assertion.INFO("InsDelAtomicDoAction, object is:"
                + this.actionObject + ", parent is:"
                + this.container);
    }

    public String toString() {
        // Gives the same object and container pair with "<" between them, for debug output.
        return "InsDelAction:" + actionObject + "< " + container;
    }

}
