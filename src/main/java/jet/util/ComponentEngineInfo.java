package jet.util;

/**
 * This class holds info of an existing Component Engine. 
 **/
public class ComponentEngineInfo{

    // Name of the engine
    String engineName;
    // DataSet name
    String datasetName;
    // ResultSet ID Query is associated to
    int groupQueryID;
    // Thread that is associated with the Query 
    Thread thread = null;

    /**
     * Set the Engine's name.
     * @param engineName Name of the engine.
     */
    public void setEngineName(String engineName){
        // Plain holder with package-private fields and no locking. Values are stored exactly as
        // given.
        this.engineName = engineName;
    }

    /**
     * Get the Engine's name.
     * @return The name of the engine.
     */
    public String getEngineName(){
        return engineName;
    }

    /**
     * Set the DataSet's name.
     * @param datasetName Name of the DataSet.
     */
    public void setDatasetName(String datasetName){
        this.datasetName = datasetName;
    }

    /**
     * Get the DataSet's name.
     * @return The name of the DataSet.
     */
    public String getDatasetName(){
        return datasetName;
    }
    
    /**
     * Set the Query identification number
     * @param queryID ResultSet's identification number.
     */
    public void setGroupQueryID(int queryID){
        // Stays 0 until set.
        this.groupQueryID = queryID;
    }

    /**
     * Get the Query identification number.
     * @return queryID The queryID of the ResultSet.
     */
    public int getGroupQueryID(){
        return groupQueryID;
    }

    /**
     * Set the Thread that it is associated with this Query.
     * @param thread An existing thread.
     */
    public void setThread(Thread thread){
        // Only the reference is kept; the thread is neither started nor checked.
        this.thread = thread;
    }
    
    /**
     * Get the Thread that it is associated with this Query.
     * @return thread An existing thread.
     */
    public Thread getThread(){
        return thread;
    }

    /**
     * Displays the info of this Component Engine.
     */
    public String toString(){
        // Single line; unset fields print as "null".
        return "ComponentEngine "
                + "engineName=" + engineName  + "; "
                + "datasetName=" + datasetName + "; "
                + "groupQueryID=" + groupQueryID + "; "
                + "thread=" + thread;
    }

}
