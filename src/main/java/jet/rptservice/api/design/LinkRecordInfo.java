package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The interface is used to give the detailed info about the mapping between links and records.
 */
public interface LinkRecordInfo {

    /**
     * Gets the object name.
     * 
     * @return Returns the value.
     */
    public String getObjectName();

    /**
     * Gets the instance of JRecord.
     * 
     * @return Returns the value.
     */
    public JRecord getRecord();

    /**
     * Gets the index to the group tree.
     * 
     * @return Returns the value.
     */
    public int getGroupTreeIndex();

    /**
     * Gets the index array to a group instance in group trees.
     * 
     * @return Returns the value.
     */
    public int[][] getGroupNodeIndex();
}
