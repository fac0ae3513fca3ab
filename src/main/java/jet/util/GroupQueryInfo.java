package jet.util;

/**
 * This class holds info of an existing Cube Query. 
 **/
public class GroupQueryInfo{

    // QueryResults' identification number.
    int queryID;
    // Flag if QueryResults is (or not) currently running.
    boolean isRunning;
    // Flag if QueryResults is (or not) already finished.
    boolean isFinished;
    // Thread that is associated with the Query 
    Thread thread = null;

    /**
     * Set the Query's identification number
     * @param queryID CubeResults' identification number.
     */
    public void setQueryID(int queryID){
        // Plain holder with package-private fields and no locking.
        this.queryID = queryID;
    }

    /**
     * Get the Query identification number.
     * @return queryID The queryID of the CubeResults.
     */
    public int getQueryID(){
        // 0 until setQueryID is called.
        return queryID;
    }

    /**
     * Set the Query's running status.
     * @param isRunning Whether the Query is running.
     */
    public void setIsRunning(boolean isRunning){
        // isRunning and isFinished are independent; nothing here keeps them consistent.
        this.isRunning = isRunning;
    }

    /**
     * Get the Query's running status.
     * @return Whether the Query is running.
     */
    public boolean getIsRunning(){
        // False until set, like isFinished, so a new object reads neither running nor finished.
        return isRunning;
    }
    
    /**
     * Set the Query's finished (or not) status.
     * @param isFinished
     */
    public void setIsFinished(boolean isFinished){
        this.isFinished = isFinished;
    }

    /**
     * Get the Query's finished (or not) status.
     * @return Whether the Query is finished.
     */
    public boolean getIsFinished(){
        return isFinished;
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
        // Null until setThread is called.
        return thread;
    }

    /**
     * Displays all the info per a CubeQueryResults
     */
    public String toString(){
        // Single line; a null thread prints as "null".
        return "GroupQuery "
                + "queryID=" + queryID  + "; "
                + "isRunning=" + isRunning + "; "
                + "isFinished=" + isFinished + "; "
                + "thread=" + thread;
    }
}
