package jet.rptservice.design.helper;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSCascade;
import jet.dataengine.api.group.pls.PLSGrant;
import jet.dataengine.api.group.pls.PLSGroup;
import jet.dataengine.api.group.pls.PLSInfo;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.dataengine.api.group.pls.PLSRole;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.BrowseInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.Tools;

/**
 * Provides the Go To, Go Up and Go Down browse values of group trees.
 *
 */
public class DataHelper extends AbstractHelper {

    /**
     * These values select the BrowseInfo layout in toBrowseInfos; other values give an empty
     * result.
     */
    public static final int BROWSE_TYPE_GO_TO = 0;
    public static final int BROWSE_TYPE_GO_DOWN = 1;
    public static final int BROWSE_TYPE_GO_UP = 2;

    /**
     * Pairs a group with its path: row 0 holds branch indexes and row 1 holds group numbers, one
     * column per level from the tree root down to the group.
     */
    private class GroupInfo {
        private Group group;
        private int[][] indexes;
    }

    public DataHelper(JRptSetEngine rptSetEngine) {
        this.rptSetEngine = rptSetEngine;
    }
    /**
     * Finds the owner group for the specified group.
     * Returns the child of the parent group whose siblings contain the group,
     * otherwise returns the group itself.
     *
     * @param group  the child group
     * @return  the child of the parent group whose siblings contain the group, otherwise the group itself
     */
    private Group findOwnerGroup(Group group) {
        Group parent = group.getParent();
        if (parent == null) {
            return group;
        }
        Vector children;
        Vector siblings;
        Group child;
        int count = (children = parent.getChildren()).size();
        for (int i = 0 ; i < count; i++) {
            child = (Group) children.get(i);
            if ((siblings = child.getSiblings()) != null) {
                if (siblings.contains(group)) {
                    return child;
                }
            }
        }
        // The group is returned unchanged both at the root and when no child lists it as a
        // sibling.
        return group;
    }

    /**
     * Collects the permission information for the specified group branch.
     *
     * @throws DSException
     * @return the permission information for the specified group branch.
     */
    private PLSInfo[] collectPLSInfos(Group group) throws DSException {
        ArrayList infos = new ArrayList();
        collectModelInfos(group.getGroupModel(), infos);
        return infos.isEmpty() ? null : (PLSInfo[]) infos.toArray(new PLSInfo[infos.size()]);
    }

    /**
     * Collects the permission information for the specified group branch.
     *
     * @throws DSException
     */
    private void collectModelInfos(GroupModel model, ArrayList infos) throws DSException {
        PLSInfo info = buildPLSInfo(model);
        if (info != null) {
            infos.add(info);
        }
        if (model.nextGroupModel() != null) {
            collectModelInfos(model.nextGroupModel(), infos);
        }
    }

    /**
     * Builds the permission information for the specified group model.
     *
     * @throws DSException
     */
    private PLSInfo buildPLSInfo(GroupModel model) throws DSException {
        Object creater = model.getModelCreater();
        if (creater == null || !(creater instanceof JetRptGroupPanel)) {
            return null;
        }
        JetRptGroupPanel p = (JetRptGroupPanel) creater;
        if (!p.isSecurity()) {
            return null;
        }
        PLSGrant grant = buildPLSGrant(p);
        PLSGroup group = buildPLSGroup(p);
        PLSRole role = buildPLSRole(p);
        PLSCascade cascade = buildPLSCascade(p);
        // The grant, group and role parts may each be null when the panel gives no value; cascade
        // is never null.
        return new PLSInfo(model.getGroupIndex(), grant, group, role, cascade);
    }

    /**
     * Builds the grant information for the specified group panel.
     *
     * @param p the group panel
     * @return the grant information.
     */
    private PLSGrant buildPLSGrant(JetRptGroupPanel p) {
        boolean flag = p.bFGrant;
        String val = null;
        // A formula value is upper-cased and kept only when non-empty. Without a formula, sNGrant
        // is taken as is and may be null.
        if (flag) {
            if (p.cFGrant != null && p.cFGrant.length() > 0) {
                val = p.cFGrant.toUpperCase();
            }
        } else {
            val = p.sNGrant;
        }
        return val == null ? null : new PLSGrant(flag, val);
    }

    /**
     * Builds the cascade information for the specified group panel.
     *
     * @param p the group panel
     * @return the cascade information.
     */
    private PLSCascade buildPLSCascade(JetRptGroupPanel p) {
        boolean flag = p.bFCascade;
        // without a formula, the value comes from bNCascade
        String val = flag ? p.cFCascade : p.bNCascade + "";
        return new PLSCascade(flag, val);
    }

    /**
     * Builds the PLSGroup object for the specified group panel.
     *
     * @param p the group panel
     * @return the PLSGroup object for the specified group panel. Returns null if no value.
     */
    private PLSGroup buildPLSGroup(JetRptGroupPanel p) {
        JetString groups = (JetString) p.getPropertyByName("Groups");
        boolean flag = groups.isChangeByOther();
        String val = null;
        // A value changed by another object is upper-cased. A plain value is kept as typed, and
        // only when it is non-empty.
        if (flag) {
            val = ((String) groups.getChangeByObject()).toUpperCase();
        } else if (!groups.isNull() && groups.get().length() > 0) {
            val = (String) groups.get();
        }
        return val == null ? null : new PLSGroup(flag, val);
    }

    /**
     * Builds the PLSRole object for the specified group panel.
     *
     * @param p the group panel
     * @return the PLSRole object for the specified group panel. Returns null if no value.
     */
    private PLSRole buildPLSRole(JetRptGroupPanel p) {
        JetString roles = (JetString) p.getPropertyByName("Roles");
        boolean flag = roles.isChangeByOther();
        String val = null;
        // Same rule as groups: an overridden value is upper-cased, and a plain value is kept only
        // when non-empty.
        if (flag) {
            val = ((String) roles.getChangeByObject()).toUpperCase();
        } else if (!roles.isNull() && roles.get().length() > 0) {
            val = (String) roles.get();
        }
        return val == null ? null : new PLSRole(flag, val);
    }

    /**
     * Creates an array of BrowseInfos with the specified group list
     * according to the specified browse type.
     *
     * @param list the group list
     * @param type available types: BROWSE_TYPE_GO_TO, BROWSE_TYPE_GO_DOWN, BROWSE_TYPE_GO_UP
     * @return the array of BrowseInfos with the specified group list
     */
    private BrowseInfo[] toBrowseInfos(List list, int type) {
        BrowseInfo[] values = null;
        if (list == null || list.isEmpty()) {
            values = new BrowseInfo[0];
        } else {
            Group group;
            JetRptGroupPanel p;
            String instName;
            switch (type) {
                case BROWSE_TYPE_GO_TO:
                    values = new BrowseInfo[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        group = (Group) list.get(i);
                        // A null creator leaves the instance name null. A creator that is not a
                        // group panel fails the cast.
                        p = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
                        instName = null;
                        if (p != null) {
                            instName = p.getInstName();
                        }
                        // get the group node index array of the group
                        int[][] groupNodeIndex = DataTools.
                                getGroupNodeIndex(group, true);
                        values[i] = new BrowseInfo(group.getGroupValue(), groupNodeIndex, instName, group.getGroupModel().getGroupIndex());
                    }
                    break;
                case BROWSE_TYPE_GO_DOWN:
                    values = new BrowseInfo[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        group = (Group) list.get(i);
                        p = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
                        instName = null;
                        if (p != null) {
                            instName = p.getInstName();
                        }
                        values[i] = new BrowseInfo(group.groupNumber(), group.getGroupValue(), instName);
                    }
                    break;
                case BROWSE_TYPE_GO_UP:
                    values = new BrowseInfo[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        group = (Group) list.get(i);
                        p = (JetRptGroupPanel) group.getGroupModel().getModelCreater();
                        instName = null;
                        if (p != null) {
                            instName = p.getInstName();
                        }
                        values[i] = new BrowseInfo(group.getGroupValue(), group.getGroupPath(true), instName);
                    }
                    break;
                default:
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "invalid browse type: " + type);
                    }
                    values = new BrowseInfo[0];
            }
        }
        return values;
    }

    /**
     * Finds the group model before the one created by the first group
     * of the specified container.
     *
     * @param inputRootGroupModel the specified group model in RptExecutor class.
     * @param cont  the dataContainer (section or table) containing the specified group model.
     * @return the previous group model of the container's first group model.
     */
    private GroupModel findPrevGroupModel(GroupModel inputRootGroupModel, JetRptDataContainer cont) {
        Tools.logTrace(6, "DesignService.getRootGroupModel()...");
        if (!cont.dataInherit.get()) {
            return inputRootGroupModel;
        }
        GroupModel model = inputRootGroupModel;
        GroupModel ret = null;
        Vector groups;
        Object go1stGroup = null;
        if (cont instanceof JetRptSectionObject) {
            if ((groups = ((JetRptSectionObject) cont).getGroupPanels()) != null && groups.size() > 0) {
                go1stGroup = groups.firstElement();
            }
        } else if (cont instanceof JetRptNewTable) {
            if ((groups = ((JetRptNewTable) cont).getGroups()) != null && groups.size() > 0) {
                go1stGroup = groups.firstElement();
            }
        } else {
            return null;
        }
        if (go1stGroup != null) {
            Object creater = null;
            do {
                creater = model.getModelCreater();
                // The model directly before the first panel's model bounds the container's own
                // groups from above.
                if (creater != null && creater instanceof JetRptGroupPanel && creater == go1stGroup) {
                    return model.prevGroupModel();
                }
            } while ((model = model.nextToMe()) != null);
        }
        return ret;
    }

    /**
     * Finds the group index array of the specified group model.
     * Indirect group model has several group indexes.
     * For a direct group model, returns the group index.
     *
     * @param model the specified group model
     * @param input  whether the sibling group indexes of an indirect group model are included
     * @return the group index array of the specified group model.
     */
    private int[] groupIndexes(GroupModel model, boolean input) {
        int idx = model.getGroupIndex();
        if (input && model instanceof ParaGroupModel) {
            Vector v = ((ParaGroupModel) model).getSiblings();
            int len = v == null ? 0 : v.size();
            int[] res = new int[len + 1];
            res[0] = idx;
            for (int i = 0; i < len; i++) {
                res[i + 1] = ((GroupModel) v.elementAt(i)).getGroupIndex();
            }
            return res;
        } else {
            return new int[]{idx};
        }
    }

    /**
     * Finds the ancestor group of the specified group.
     *
     * @param candidate the group
     * @param idxs  the ancestor group indexes
     * @return ancestor group of the specified group.
     */
    private Group findAncestorByIndexes(Group candidate, int[] idxs) {
        Group res = candidate;
        while (res != null) {
            boolean found = false;
            for (int i = 0; i < idxs.length; i++) {
                if (res.getGroupModel().getGroupIndex() == idxs[i]) {
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            } else {
                res = res.getParent();
            }
        }
        return res;
    }

    /**
     * Fills the newly created GroupInfo instance
     * with the specified group and group information.
     *
     * @param group the specified group
     * @param gInfo the newly created GroupInfo instance
     * @param idx   the group information
     */
    private void fillGroupInfo(Group group, GroupInfo gInfo, int[][] idx) {
        gInfo.group = group;
        int len = 0;
        int[][] idxs = null;
        if (idx == null) {
            idxs = new int[2][1];
        } else {
            len = idx[0].length;
            idxs = new int[2][len + 1];
            for (int i = 0; i < len; i++) {
                idxs[0][i] = idx[0][i];
                idxs[1][i] = idx[1][i];
            }
        }
        idxs[0][len] = group.getBranchIdx();
        idxs[1][len] = group.groupNumber();
        gInfo.indexes = idxs;
    }

    /**
     * Collects the group branch(es) in pre-order traversal.
     *
     * @param root the root
     * @param target the deepest group
     * @param ginfo the relation information
     * @param list  the result list
     * @param groupIdx the index of the group
     * @param start the flag that indicates current group.
     */
    private void collectMatchingGroups(Group root, Group target,
            GroupInfo ginfo, ArrayList list, int groupIdx,
            boolean start) {
        boolean cont = true;
        // Reaching target turns matching on for its subtree. It also stops the walk of target's
        // own siblings, so only groups under target are collected.
        if (root == target) {
            start = true;
            cont = false;
        }

        Vector nodes;
        Group nd;
        GroupInfo ginfo2;
        if ((nodes = root.getChildren()) != null) {
            for (int i = 0, len = nodes.size(); i < len; i++) {
                nd = (Group) nodes.get(i);
                ginfo2 = new GroupInfo();
                // Children extend the current path by one level.
                fillGroupInfo(nd, ginfo2, ginfo.indexes);
                if (nd.getGroupModel().getGroupIndex() == groupIdx
                        && start && nd.isAvail()) {
                    list.add(ginfo2);
                }
                collectMatchingGroups(nd, target, ginfo2, list, groupIdx, start);
            }
        }

        if (!cont) {
            return;
        }
        if ((nodes = root.getSiblings()) != null) {
            for (int i = 0, len = nodes.size(); i < len; i++) {
                nd = (Group) nodes.get(i);
                ginfo2 = new GroupInfo();
                // Siblings replace the current group's last path column instead of extending it.
                fillGroupInfo(nd, ginfo2, dropLastIndex(ginfo.indexes));
                if (nd.getGroupModel().getGroupIndex() == groupIdx
                        && start && nd.isAvail()) {
                    list.add(ginfo2);
                }
                collectMatchingGroups(nd, target, ginfo2, list, groupIdx, start);
            }
        }
    }

    /**
     * Drops the last group index information.
     *
     * @param input the original group index information
     * @return the new group index information with the last dropped.
     */
    private int[][] dropLastIndex(int[][] input) {
        if (input == null) {
            return null;
        }
        int len = input[0].length;
        int[][] res = new int[2][len - 1];
        for (int i = 0; i < len - 1; i++) {
            res[0][i] = input[0][i];
            res[1][i] = input[1][i];
        }
        return res;
    }

    /**
     * Checks if there is a formula for page level permission.
     *
     * @param dataContainer
     * @return true, if there are formulas on the container.
     */
    private boolean hasSecurity(JetRptDataContainer dataContainer) {
        boolean hasSecurity = false;
        if (dataContainer instanceof JetRptSectionObject) {
            hasSecurity = ((JetRptSectionObject) dataContainer).isSecurity();
        } else if (dataContainer instanceof JetRptNewTable) {
            hasSecurity = ((JetRptNewTable) dataContainer).isSecurity();
        }
        return hasSecurity;
    }

    /**
     * Finds the first relative group model in a group model branch.
     * If the group model is a ParaGroupModel, return its next group model.
     *
     * @param model the GroupModel
     * @param branchIdx the index of the branch in the indirect group panel.
     * @return returns the first relative group model in a group model branch.
     */
    private GroupModel findFirstModelForBranch(GroupModel model, int branchIdx) {
        if (model instanceof ParaGroupModel) {
            ParaGroupModel pmodel = (ParaGroupModel) model;
            if (pmodel.getBranchIdx() == branchIdx) {
                return pmodel.nextGroupModel();
            }
            Vector sns;
            if ((sns = pmodel.getSiblings()) != null && sns.size() > 0) {
                ParaGroupModel qmodel;
                for (int i = 0; i < sns.size(); i++) {
                    qmodel = (ParaGroupModel) sns.get(i);
                    if (qmodel.getBranchIdx() == branchIdx) {
                        return qmodel.nextGroupModel();
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return model.nextGroupModel();
        }
    }

    /**
     * Applies the membership for page level permission to the group tree of
     * page level.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return the membership for page level permission on the group tree.
     * @throws DSException
     */
    private List getSecuredGoToGroups(Group group, int[][] idxs, int branchIdx) throws DSException {
        PLSInfo[] infos = collectPLSInfos(group);
        JGroupTreePLS psl = new JGroupTreePLS(group, infos);
        Group branch = group.peek(idxs, true);
        branch = findOwnerGroup(branch);
        // model must be non-null here; its index is the level the permission processor is allowed
        // to return.
        GroupModel model = findFirstModelForBranch(branch.getGroupModel(), branchIdx);
        int allowedIndex = model.getGroupIndex();
        // -1 is passed as the branch index when the level is not an indirect panel.
        return PLSProcessor.getGroupByValueList(psl,
                model instanceof ParaGroupModel ? ((ParaGroupModel) model).getBranchIdx() : -1,
                allowedIndex, rptSetEngine.getUserName(), JRptSetEngine.getSecurityData());
    }

    /**
     * Gets the sub group list for the specified branch.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return sub group list for the specified branch.
     * @throws DSException
     */
    private List getBranchChildren(Group group, int[][] idxs, int branchIdx) throws DSException {
        Group branchGroup = group.peek(idxs, true);
        branchGroup = findOwnerGroup(branchGroup);
        if (branchGroup.getBranchIdx() == branchIdx) {
            return branchGroup.getChildren();
        } else {
            Vector sns;
            Group nd;
            if ((sns = branchGroup.getSiblings()) != null) {
                for (int i = 0, len = sns.size(); i < len; i++) {
                    nd = (Group) sns.get(i);
                    if (nd.getBranchIdx() == branchIdx) {
                        return nd.getChildren();
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Creates the BrowseInfos for Go Up providing a browser with the data
     * source.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param cont
     *            the DataContainer(JetRptSectionObject or JetRptNewTable).
     * @return BrowseInfo array for Go Up.
     * @throws DSException
     */
    private BrowseInfo[] buildGoUpInfos(Group group, int[][] idxs, JetRptDataContainer cont) throws DSException {
        Group deepestBranch = group.peek(idxs, true);
        // Stays false so the tree root is never added itself. Matching begins only when the walk
        // reaches the ancestor found below.
        boolean startMatching = false;

        Group curBranch = deepestBranch.getParent();

        // Gets up to the ancestor.
        GroupModel inputGroupModel = findPrevGroupModel(
                group.getGroupModel(), cont);
        // Siblings are included so the ancestor is found whichever branch of an indirect panel it
        // sits on.
        int[] groupIdx = groupIndexes(inputGroupModel, true);
        Group root = findAncestorByIndexes(deepestBranch, groupIdx);

        ArrayList list = new ArrayList();
        GroupInfo gInfo;
        // This is the group model index of the deepest group's parent, not a branch index. It is
        // the level whose groups are listed. If the deepest group has no parent, this line throws.
        int branchIdx = curBranch.getGroupModel().getGroupIndex();
        gInfo = new GroupInfo();
        fillGroupInfo(group, gInfo, null);
        if (group.getGroupModel().getGroupIndex() == branchIdx
                && startMatching) {
            list.add(gInfo);
        }
        collectMatchingGroups(group, root, gInfo, list, branchIdx, startMatching);

        int len = list.size();
        GroupInfo gInfo1;
        Group g;
        BrowseInfo[] res = new BrowseInfo[len];
        for (int i = 0; i < len; i++) {
            gInfo1 = (GroupInfo) list.get(i);
            g = gInfo1.group;
            // Each result carries its own path, built during the walk, in place of the caller's
            // drilling data.
            idxs = gInfo1.indexes;
            JetRptGroupPanel p = (JetRptGroupPanel) g.getGroupModel().getModelCreater();
            String instName = null;
            if (p != null) {
                instName = p.getInstName();
            }
            res[i] = new BrowseInfo(gInfo1.group
                    .getGroupValue(), idxs, instName);
        }

        return res;
    }

    /**
     * Gets the secured child groups for the specified the deepest group in the
     * drilling data.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param cont
     *            the DataContainer(JetRptSectionObject or JetRptNewTable).
     * @return secured child groups for the specified the deepest group in the
     *         drilling data.
     * @throws DSException
     */
    private List getSecuredChildren(Group group, int[][] idxs, JetRptDataContainer cont) throws DSException {
        Group deepestBranch = group.peek(idxs, true);
        Group curBranch = deepestBranch.getParent();
        int branchIdx = curBranch.getGroupModel().getGroupIndex();
        // Both the model index and the branch index come from the parent of the deepest drilled
        // group, so the result is the secured groups at that parent's level.
        int btIdx = curBranch.getBranchIdx();
        PLSInfo[] infos = collectPLSInfos(group);
        JGroupTreePLS psl = new JGroupTreePLS(group, infos);
        return PLSProcessor.getGroupByValueList(psl, btIdx, branchIdx, rptSetEngine
                .getUserName(), JRptSetEngine.getSecurityData());
    }

    /**
     * Gets the visible group list for the specified drilling data.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return visible group list for the specified drilling data.
     * @throws DSException
     */
    private List getBranchGroups(Group group, int[][] idxs, int branchIdx) throws DSException {
        Group deepestParaGroup = group.peek(idxs, true);
        deepestParaGroup = findOwnerGroup(deepestParaGroup);
        if (deepestParaGroup.getBranchIdx() == branchIdx) {
            return deepestParaGroup.getChildren();
        } else {
            Vector sns;
            Group nd;
            if ((sns = deepestParaGroup.getSiblings()) != null) {
                for (int i = 0, len = sns.size(); i < len; i++) {
                    nd = (Group) sns.get(i);
                    if (nd.getBranchIdx() == branchIdx) {
                        return nd.getChildren();
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Applies the membership for page level permission to the group tree of
     * page level. Gets the secured group list for the specified branch.
     *
     * @param group
     *            the root of group tree (PageUnit).
     * @param idxs
     *            the drilling data array.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return secured group list for the specified branch.
     * @throws DSException
     */
    private List getSecuredDownGroups(Group group, int[][] idxs, int branchIdx) throws DSException {
        PLSInfo[] infos = collectPLSInfos(group);
        Group branch = group.peek(idxs, true);
        // The permission tree is built over the peeked group before it is mapped to its owner, so
        // only that subtree is checked, unlike Go To, which checks from the tree root.
        JGroupTreePLS psl = new JGroupTreePLS(branch, infos);
        branch = findOwnerGroup(branch);
        GroupModel model = findFirstModelForBranch(branch.getGroupModel(), branchIdx);
        int allowedIndex = model.getGroupIndex();
        return PLSProcessor.getGroupByValueList(psl,
                model instanceof ParaGroupModel ? ((ParaGroupModel) model).getBranchIdx() : -1,
                allowedIndex, rptSetEngine.getUserName(), JRptSetEngine.getSecurityData());
    }

    /**
     * Gets the values of Go To.
     *
     * @param sId
     *            The report's name which is being drilled, cannot be null.
     * @param viewerId
     *            the engine's keyword corresponding to the report.
     * @param sectionName
     *            the report page's name which is being drilled, cannot be null.
     * @param groupTreeIndex
     *            the index of group tree.
     * @param idxs
     *            drilling data.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return the values of Go To.
     */
    public BrowseInfo[] getGoToValues(String sId, String viewerId,
            String sectionName, int groupTreeIndex, int[][] idxs, int branchIdx)
            throws DSException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataHelper.getGoToValues()..., " +
                    "rptName: " + sId +
                    " engineKeyword: " + viewerId +
                    " sectionName: " + sectionName +
                    " groupTreeIndex: " + groupTreeIndex +
                    " groupNodeIndex: " + Tools.toString(idxs) +
                    " branchIndex: " + branchIdx);
        }
        // The report is resolved first by name and then by engine keyword; the section name must
        // name a data container in that report.
        JReportEngine engine = getRptViewCenter(getRptViewCenter(sId), viewerId).getReportViewEngine();
        JetRptDataContainer res = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);

        boolean hasSecurity = hasSecurity(res);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Has page level formula: " + hasSecurity);
        }

        Group group = engine.getGroupTree(res, groupTreeIndex);
        List list = null;
        // With page level security, the permission processor filters the groups for the current
        // user; otherwise the branch's children are returned unfiltered.
        if (hasSecurity) {
            list = getSecuredGoToGroups(group, idxs, branchIdx);
        } else {
            list = getBranchChildren(group, idxs, branchIdx);
        }

        BrowseInfo[] ret = toBrowseInfos(list, BROWSE_TYPE_GO_TO);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataHelper.getGoToValues()"
                    + ", return values: "
                    + (ret == null ? "null" : "" + ret.length));
        }

        return ret;
    }

    /**
     * Gets the values of Go Up.
     *
     * @param sId
     *            The report's name which is being drilled, cannot be null.
     * @param viewerId
     *            the engine's keyword corresponding to the report.
     * @param sectionName
     *            the report page's name which is being drilled, cannot be null.
     * @param groupTreeIndex
     *            the index of group tree.
     * @param idxs
     *            drilling data.
     * @return the values of Go Up.
     */
    public BrowseInfo[] getGoUpValues(String sId, String viewerId,
            String sectionName, int groupTreeIndex, int[][] idxs)
            throws DSException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "DataHelper.getGoUpValues()..., rptName: " + sId
                    + " engineKeyword: " + viewerId
                    + " sectionName: " + sectionName
                    + " groupTreeIndex: " + groupTreeIndex
                    + " groupNodeIndex: " + Tools.toString(idxs));
        }
        JReportEngine engine = getRptViewCenter(getRptViewCenter(sId), viewerId).getReportViewEngine();
        JetRptDataContainer res = (JetRptDataContainer) engine
                .getReport().nameToObject(sectionName);
        boolean hasSecurity = hasSecurity(res);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Has page level formula: " + hasSecurity);
        }

        Group group = engine.getGroupTree(res, groupTreeIndex);
        BrowseInfo[] ret = null;
        // The secured path lists groups at the drilled group's parent level with the default path
        // layout. The unsecured path builds explicit per-group paths instead.
        if (hasSecurity) {
            ret = toBrowseInfos(getSecuredChildren(group, idxs, res),
                    BROWSE_TYPE_GO_UP);
        } else {
            ret = buildGoUpInfos(group, idxs, res);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataHelper.getGoUpValues()"
                    + ", return values: "
                    + (ret == null ? "null" : "" + ret.length));
        }

        return ret;
    }

    /**
     * Gets the values of Go Down.
     *
     * @param sId
     *            The report's name which is being drilled, cannot be null.
     * @param viewerId
     *            the engine's keyword corresponding to the report.
     * @param sectionName
     *            the report page's name which is being drilled, cannot be null.
     * @param groupTreeIndex
     *            the index of group tree.
     * @param idxs
     *            drilling data.
     * @param branchIdx
     *            the index of group branch on indirect group panel.
     * @return the values of Go Down.
     */
    public BrowseInfo[] getGoDownValues(String sId, String viewerId,
            String sectionName, int groupTreeIndex, int[][] idxs, int branchIdx)
            throws DSException, JRScheduleException, JRStopEngineException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "DataHelper.getGoDownValues()..., " +
                    "rptName: " + sId +
                    " engineKeyword: " + viewerId +
                    " sectionName: " + sectionName +
                    " groupTreeIndex: " + groupTreeIndex +
                    " groupNodeIndex: " + Tools.toString(idxs) +
                    " branchIndex: " + branchIdx);
        }
        JReportEngine engine = getRptViewCenter(getRptViewCenter(sId), viewerId).getReportViewEngine();
        JetRptDataContainer res = (JetRptDataContainer) engine.getReport().nameToObject(sectionName);
        boolean hasSecurity = hasSecurity(res);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Has page level formula: " + hasSecurity);
        }

        Group group = engine.getGroupTree(res, groupTreeIndex);
        List list = null;
        // Go Down uses the same branch choice as Go To, but its results carry group numbers
        // instead of node paths.
        if (hasSecurity) {
            list = getSecuredDownGroups(group, idxs, branchIdx);
        } else {
            list = getBranchGroups(group, idxs, branchIdx);
        }

        BrowseInfo[] ret = toBrowseInfos(list, BROWSE_TYPE_GO_DOWN);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DataHelper.getGoDownValues()"
                    + ", return values: "
                    + (ret == null ? "null" : "" + ret.length));
        }

        return ret;
    }

}
