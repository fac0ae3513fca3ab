/*
 * Holds an ordered list of report child objects and answers structural queries over it: which
 * children are headers, footers or details, which nested container comes next, and which parallel
 * detail or group panels belong to which branch name. add and remove keep the child's parent link
 * and the children vector in step. add first moves a child out of its old parent, and both add and
 * remove tell the enclosing report panel of the change through setLevel. Several queries, when
 * called on a JetRptReportPanel, read the children of its first nested container (found by
 * nextBreakContainer) instead of its own. Orientation is pushed down recursively to nested
 * containers.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.util.HashVector;

public class JetRptBreakContainer extends JetRptObject implements JetContainable {
    /**
     * Ordered children. getChildren hands out this same vector, so callers that change it change
     * the container.
     */
    Vector children = new Vector();
    /**
     * Set by setOrientation, which also copies it into every nested container below.
     */
    boolean orientation;

    public short primProSize;

    private static Hashtable cache = new Hashtable();
    private static JRLogger logger = JRLogger.getLogger(JetRptBreakContainer.class
            .getName());

    public JetRptBreakContainer() {
        super();
    }

    /**
     * This setter and the next two do nothing here, so property writes of these kinds are ignored
     * for this class.
     */
    public void setInt(String key, int value, int iSysUnit) {
    }

    public void setChangeBy(String name, String newValues) {
    }

    public void setPrimUnit(String name, String values) {
    }

    /**
     * Writes nothing and returns 0 as the next key, whatever start key is passed in.
     */
    public short writePrim(short key, HashVector hash, DataOutput out)
            throws IOException {
        return 0;
    }

    /**
     * Only direct children that are JetRptHeaderPanel are returned, in child order. Nested
     * containers are not searched, unlike getDetails.
     */
    public Vector getHeaders() {
        Vector vHeaders = new Vector();
        int size = children.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = children.elementAt(i);
            if (obj instanceof JetRptHeaderPanel) {
                vHeaders.addElement(obj);
            }
        }
        return vHeaders;
    }

    /**
     * Same direct-children scan as getHeaders, keeping only JetRptFooterPanel.
     */
    public Vector getFooters() {
        Vector vFooter = new Vector();
        int size = children.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = children.elementAt(i);
            if (obj instanceof JetRptFooterPanel) {
                vFooter.addElement(obj);
            }
        }
        return vFooter;
    }

    //收集所有Detail，遇到子容器时递归收集
    public void getDetails(Vector vDetails) {
        // Appends into the caller's vector, so details come out depth-first in child order. For
        // example, children [D1, C(D2), D3] give D1, D2, D3.
        int size = children.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = children.elementAt(i);
            if (obj instanceof JetRptDetailPanel) {
                vDetails.addElement(obj);
            } else if (obj instanceof JetRptBreakContainer) {
                ((JetRptBreakContainer) obj).getDetails(vDetails);
            }
        }
    }

    //得到Container本身以下的第一个Container（遇到Detail则停止）
    public JetRptBreakContainer nextBreakContainer() {
        // Scans only direct children in order, and a detail seen before any container ends the
        // search. For example, [H, D, C] gives null, while [H, C1, C2] gives C1.
        JetRptBreakContainer brContainer = null;
        int size = children.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = children.elementAt(i);
            if (obj instanceof JetRptDetailPanel) {
                break;
            }
            if ((obj instanceof JetRptBreakContainer)) {
                brContainer = ((JetRptBreakContainer) obj);
                break;
            }
        }
        return brContainer;
    }

    //得到thisContainer之后的下一个Detail或Container；thisContainer为null时，在父容器中找this之后的兄弟
    public Object getSiblingContainer(Object thisContainer) {
        Object next = null;

        Vector sibs = null; //兄弟结点（包括自己本身）
        int thisIndex = -1;
        // With a null argument the lookup moves up a level: the parent's children are scanned from
        // the position after this container.
        if (thisContainer == null) {
            JetContainable parent = getParent();
            if (parent != null) {
                sibs = ((JetRptBreakContainer) parent).getChildren();
                thisIndex = sibs.indexOf(this);
            }
        } else {
            sibs = children;
            thisIndex = sibs.indexOf(thisContainer);
        }

        // thisIndex stays -1 when there is no parent or the object is not found, and then null is
        // returned. Otherwise the first detail or container after that position wins, and headers,
        // footers and other children are skipped.
        if (thisIndex >= 0) {
            Object obj;
            int size = sibs.size();
            for (int i = thisIndex + 1; i < size; i++) {
                obj = sibs.elementAt(i);
                if (obj instanceof JetRptDetailPanel
                        || obj instanceof JetRptBreakContainer) {
                    next = obj;
                    break;
                }
            }

        }
        return next;
    }

    //得到平行容器节点的branch名称，一对一，查重
    public Vector getParallelNodes() {
        Vector branches = new Vector();
        Vector vContainer = children;
        // On a report panel the branches are read from the first nested container's children.
        if (this instanceof JetRptReportPanel) {
            JetRptBreakContainer next = nextBreakContainer();
            vContainer = next.getChildren();
        }
        int size = vContainer.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = vContainer.elementAt(i);
            if (obj instanceof JetRptParallelDetailPanel) {

                //没有字段的detail不予显示
                if (((JetRptSection) obj).getSectionFields().size() > 0) {
                    String key = ((JetRptParallelDetailPanel) obj).branchName
                            .get();
                    // The contains check keeps one entry per branch name in first-seen order; for
                    // example, branches A, B, A yield [A, B].
                    if (!branches.contains(key)) {
                        branches.add(key);
                    }
                }
            } else if (obj instanceof JetRptParallelGroupPanel) {
                String key = ((JetRptParallelGroupPanel) obj).branchName.get();
                if (!branches.contains(key)) {
                    branches.add(key);
                }
            }
        }
        return branches;
    }

    //得到第N个Parallel Node
    public Object getNSiblingContainer(int n) {
        // n counts from 1 over the parallel detail and group panels. For example, with children
        // [X, P1, Y, P2], n=2 returns P2.
        int num = 0;
        Vector vContainer = children;
        if (this instanceof JetRptReportPanel) {
            JetRptBreakContainer next = nextBreakContainer();
            vContainer = next.getChildren();
        }
        int size = vContainer.size();
        Object obj;
        for (int i = 0; i < size; i++) {
            obj = vContainer.elementAt(i);
            if (obj instanceof JetRptParallelDetailPanel
                    || obj instanceof JetRptParallelGroupPanel) {
                ++num;
            }

            if (num == n) {
                return obj;
            }
        }
        return null;
    }

    public Vector getChildren() {
        return children; // 返回引用
    }

    public void broadcast(JetObject reportlet, int HeaderFooterType) {
    }

    public JetObject add(JetObject child, int index) {
        // Only after initialisation does adding mark the report panel with level 1. A
        // UserException from that lookup is logged, and the add still goes ahead.
        if (isAfterInit()) {

            try {
                JetRptReportPanel.getReportPanel(this).setLevel(1);
            } catch (UserException ex) {
                if (logger.isErrorEnabled())
                    logger.error("", ex);
            }
        }

        // 从原来的父容器中移除
        if (child.getParent() != null) {
            child.getParent().remove(child);
        }

        // -1 appends. Any other index inserts at that position, and Vector throws if it is
        // negative or past the end.
        if (index == -1)
            children.addElement(child);
        else
            children.insertElementAt(child, index);

        // add reference
        child.setParent(this);

        return child;
    }

    public JetObject add(JetObject child) {
        return add(child, -1);
    }

    public JetObject remove(JetObject child) {
        // A child not held here is returned untouched, with no callbacks. For a held child,
        // beforeRemoved runs while it is still attached, then the link is cleared and the report
        // panel is marked with level 2; unlike add, this does not depend on initialisation.
        if (children.contains(child)) {
            child.beforeRemoved();
            child.setParent(null);
            children.removeElement(child);
            try {
                JetRptReportPanel.getReportPanel(this).setLevel(2);
            } catch (UserException ex) {
                if (logger.isErrorEnabled()) {
                    logger.error("", ex);
                }
            }
        }
        return child;
    }

    public void beforeRemoved() {
        // Propagates to direct children, and nested containers pass it further through this same
        // override, so the whole subtree is notified.
        super.beforeRemoved();
        int size = children.size();
        for (int i = 0; i < size; i++) {
            ((JetObject) children.elementAt(i)).beforeRemoved();
        }
    }

    public void setOrientation(boolean val) {
        orientation = val;
        int size = children.size();
        // Walks children from last to first. Only nested containers are updated; other children
        // are left alone.
        for (--size; size >= 0; size--) {
            JetObject obj = (JetObject) children.elementAt(size);
            if (obj instanceof JetRptBreakContainer) {
                ((JetRptBreakContainer) obj).setOrientation(val);
            }
        }
    }

    /**
     * 得到nextRptContainer之后各分支的平行detail/group，每个分支只取第一个，
     * 在nextRptContainer之前（含）出现过的分支不计入
     */

    public Vector getDetails_Groups(Object nextRptContainer) {
        // Only group panels produce entries; any other container returns an empty vector.
        Vector Details_GroupPanel = new Vector();
        Vector branchNames;
        if (this instanceof JetRptGroupPanel) {
            branchNames = new Vector();
            //得到这个模型的所有Section
            Vector vContainer = getChildren();
            if (this instanceof JetRptReportPanel) {
                JetRptBreakContainer next = nextBreakContainer();
                vContainer = next.getChildren();
            }
            int end = 0; //结束位置（小于此则只记录branch）
            if (nextRptContainer != null) {
                // end is the position just past nextRptContainer, so that element itself counts as
                // before. If it is absent, indexOf gives -1 and end becomes 0; with null, end is
                // also 0, so every parallel panel is a candidate.
                end = vContainer.indexOf(nextRptContainer) + 1;
            }
            Object obj;
            for (int i = 0; i < vContainer.size(); i++) {
                obj = vContainer.elementAt(i);
                if (obj instanceof JetRptParallelDetailPanel
                        || obj instanceof JetRptParallelGroupPanel) {
                    String branchName;

                    if (obj instanceof JetRptParallelDetailPanel) {
                        branchName = ((JetRptParallelDetailPanel) obj).branchName
                                .get();
                    } else {
                        branchName = ((JetRptParallelGroupPanel) obj).branchName
                                .get();
                    }

                    //在结束位置之前，只记录branch
                    if (i < end) {
                        if (!branchNames.contains(branchName)) { //空串也收进来	
                            branchNames.addElement(branchName);
                        }
                        continue;
                    }

                    //如果在这个节点之后，(branch没有在之前出现过）加入结果集
                    if (!branchNames.contains(branchName)
                            && !branchNames.contains(branchName)) {
                        //保证结果中的分支不重复
                        branchNames.addElement(branchName);
                        Details_GroupPanel.addElement(obj);
                    }
                }
            }
            return Details_GroupPanel;

        } else {
            return Details_GroupPanel;
        }
    }

    /**
     * 返回模型的第一个branch的名称
     */

    public String getFirstBranchName() {
        // Returns the branch name of the first parallel detail or group panel in child order. It
        // returns null when there is none or when this is not a group panel.
        if (this instanceof JetRptGroupPanel) {
            //得到所有Section
            Vector vContainer = getChildren();
            if (this instanceof JetRptReportPanel) {
                JetRptBreakContainer next = nextBreakContainer();
                vContainer = next.getChildren();
            }
            Object obj;
            for (int i = 0; i < vContainer.size(); i++) {
                obj = vContainer.elementAt(i);
                if (obj instanceof JetRptParallelDetailPanel) {
                    return ((JetRptParallelDetailPanel) obj).branchName.get();
                } else if (obj instanceof JetRptParallelGroupPanel) {
                    return ((JetRptParallelGroupPanel) obj).branchName.get();
                }
            }

        }
        return null;
    }

}
