package jet.util;

/**
 * The state of one raw data query: its id, whether it is running, how far its result set has got,
 * and its thread.
 */
public class RawDataQueryInfo{

    // QueryResults' identification number.
    int queryID;
    // Flag if QueryResults is (or not) currently running.
    boolean isRunning;
    // Whether the result set has been asked for, and whether it has been got.
    boolean beginGetResultset;
    boolean gotResultset;
    // Number of records fetched so far.
    int fetchedRecord;
    // Thread that is associated with the Query
    Thread thread = null;

    public void setQueryID(int queryID){
        this.queryID = queryID;
    }

    public int getQueryID(){
        return queryID;
    }

    public void setIsRunning(boolean isRunning){
        this.isRunning = isRunning;
    }

    public boolean getIsRunning(){
        return isRunning;
    }

    public void setBeginGetResultset(boolean beginGetResultset){
        this.beginGetResultset = beginGetResultset;
    }

    public void setGotResultset(boolean gotResultset){
        this.gotResultset = gotResultset;
    }

    public void setFetchedRecord(int fetchedRecord){
        this.fetchedRecord = fetchedRecord;
    }

    public void setThread(Thread thread){
        this.thread = thread;
    }

    /**
     * Prints every field on one line; a null thread prints as "null".
     */
    public String toString(){
        return "RawDataQuery "
                + "queryID=" + queryID  + "; "
                + "isRunning=" + isRunning + "; "
                + "beginGetResultset=" + beginGetResultset + "; "
                + "gotResultset=" + gotResultset + "; "
                + "fetchedRecord=" + fetchedRecord + "; "
                + "thread=" + thread;
    }
}
