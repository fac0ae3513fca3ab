package jet.rptservice.api.design;

import java.util.Map;

import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.util.Tools;

/**
 * The class is used to describe the drill action on infocenter.
 * 
 */
public class DrillPathInfo {
    /**
     * Stays -1 when the no-argument constructor is used, because no setter exists for it.
     */
    private int actionOp = -1;
    private String dataContainerName;
    private String[] groupPanelNames;
    private String[] groupNames;
    private String[] displayNames;
    private Map actionValue;

    /**
	 * Initialize an instance of DrillPathInfo.
	 */
    public DrillPathInfo() {
    }

    /**
     * Copies each value from the inner info as it is, so the arrays and the map are shared with it
     * rather than duplicated.
     */
    public DrillPathInfo(InnerDrillPathInfo innerInfo) {
        this.actionOp = innerInfo.getActionOp();
        this.dataContainerName = innerInfo.getDataContainerName();
        this.groupPanelNames = innerInfo.getGroupPanelInstNames();
        this.groupNames = innerInfo.getGroupByNames();
        this.displayNames = innerInfo.getGroupByDisplayNames();
        this.actionValue = innerInfo.getActionValue();
    }
	
	/**
	 *  Gets the op code of drill action.
	 * 
	 * @return Returns the value.
	 */
    public int getActionOp() {
        return this.actionOp;
    }

    /**
     * Gets the name of data container to perform the drill action.
     * 
     * @return Returns the value.
     */
    public String getDataContainerName() {
        return this.dataContainerName;
    }

    /**
     * Gets the name of groupPanels involved during the drill operation.
     * 
     * @return Returns the value.
     */
    public String[] getGroupPanelNames() {
        return this.groupPanelNames;
    }

    /**
     * Gets the name of groupbys in the group panels during the drill operation.
     * 
     * @return Returns the value.
     */
    public String[] getGroupNames() {
        return this.groupNames;
    }

    /**
     * Gets the display names of groupbys in the group panels during the drill operation.
     * 
     * @return Returns the value.
     */
    public String[] getDisplayNames() {
        return this.displayNames;
    }

    /**
     * Gets the value passed to drill operation.
     * 
     * @return Returns the value.
     */
    public Map getActionValue() {
        return this.actionValue;
    }

    /**
     * Produces one field per line, with the arrays formatted through Tools.toString; the action
     * value map is appended last with no trailing newline.
     */
    public String toString() {
        StringBuffer desc = new StringBuffer();
        desc.append("actionOp: " + this.actionOp + "\n");
        desc.append("dataContainerName: " + this.dataContainerName + "\n");
        desc.append("groupPanelNames: " + Tools.toString(this.groupPanelNames) + "\n");
        desc.append("groupNames: " + Tools.toString(this.groupNames) + "\n");
        desc.append("displayNames: " + Tools.toString(this.displayNames) + "\n");
        desc.append("actionValue: " + this.actionValue);
        return desc.toString();
    }
}
