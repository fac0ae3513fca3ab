/*
 * Holds a browse position made of a DbValue, a group name, branch, group number and group index
 * ints, an int[][] group node index, and a group panel instance name. Each constructor fills a
 * different subset of these. Unset int fields stay -1 and unset references stay null. The later
 * constructors chain to the simpler ones and then add fields. The class has no setters.
 * DesignService returns arrays of it from its group browsing queries. toString prints every field
 * and passes the int[][] to Tools.toString.
 */
package jet.rptservice.api.design;

import jet.connect.DbValue;
import jet.rptservice.util.Tools;

public class BrowseInfo {
    private DbValue value;
    private String groupName;
    /**
     * The three int fields start at -1, so a getter that returns -1 means that constructor never
     * supplied the value.
     */
    private int branchIndex = -1;
    private int groupNumber = -1;
    /**
     * getGroupNodeIndex returns this array reference itself, so any change a caller makes to its
     * elements is visible through this object.
     */
    private int[][] groupNodeIndex = null;
    private int groupIndex = -1;
    private String grpPanelInsname;

    public BrowseInfo(DbValue value, String grpinsname) {
        this.value = value;
        this.grpPanelInsname = grpinsname;
    }

    public BrowseInfo(String groupName, int branchIndex) {
        this.groupName = groupName;
        this.branchIndex = branchIndex;
    }

    public BrowseInfo(String groupName, int branchIndex, int[][] groupNodeIndex) {
        this.groupName = groupName;
        this.branchIndex = branchIndex;
        this.groupNodeIndex = groupNodeIndex;
    }

    public BrowseInfo(int groupNumber, DbValue value, String grpinsname) {
        this.groupNumber = groupNumber;
        this.value = value;
        this.grpPanelInsname = grpinsname;
    }

    public BrowseInfo(DbValue value, int[][] groupNodeIndex, String grpinsname) {
        this.value = value;
        this.groupNodeIndex = groupNodeIndex;
        this.grpPanelInsname = grpinsname;
    }

    public BrowseInfo(int index, String groupName) {
        this.groupIndex = index;
        this.groupName = groupName;
    }

    /**
     * Chains to the (groupName, branchIndex) constructor. For example, (2, "g", 0) gives
     * groupIndex 2, groupName "g" and branchIndex 0, while groupNumber stays -1 and value stays
     * null.
     */
    public BrowseInfo(int groupIndex, String groupName, int branchIndex) {
        this(groupName, branchIndex);
        this.groupIndex = groupIndex;
    }

    /**
     * Adds a node index and a value on top of the three-argument form; groupNumber and
     * grpPanelInsname remain unset.
     */
    public BrowseInfo(int groupIndex, String groupName, int branchIndex, int[][] groupNo, DbValue value) {
        this(groupIndex, groupName, branchIndex);
        this.groupNodeIndex = groupNo;
        this.value = value;
    }

    /**
     * Chains to the (DbValue, int[][], String) constructor and then sets groupIndex; groupName
     * stays null and branchIndex stays -1.
     */
    public BrowseInfo(DbValue vale, int[][] groupNo, String grpinsname, int groupIndex) {
        this(vale, groupNo, grpinsname);
        this.groupIndex = groupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public DbValue getValue() {
        return value;
    }

    public int getBranchIndex() {
        return branchIndex;
    }

    /**
     * Returns groupNumber, which only the (int, DbValue, String) constructor sets; every other
     * constructor leaves it at -1.
     */
    public int getGroupNo() {
        return groupNumber;
    }

    public int[][] getGroupNodeIndex() {
        return this.groupNodeIndex;
    }

    public String getGrpPanelInsname() {
        return grpPanelInsname;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        // The fields are joined by string concatenation, so a null value or groupName prints as
        // the text null rather than throwing.
        buf.append("groupValue: " + value);
        buf.append(" groupBy: " + groupName);
        buf.append(" branchIndex: " + branchIndex);
        buf.append(" groupNumber: " + groupNumber);
        buf.append(" groupNo: " + Tools.toString(groupNodeIndex));
        buf.append(" groupIndex: " + groupIndex);
        buf.append(" grpinsname: " + grpPanelInsname);
        return buf.toString();
    }
}
