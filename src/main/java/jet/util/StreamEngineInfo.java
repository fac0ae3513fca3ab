package jet.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 * Stores the stream layout engine's thread, current page number,
 * and finished page number.  It also maintains a copy of all current
 * component engine specifications.
 *
 */
public class StreamEngineInfo {
     /**
      * Fields start at 0 and false, and the constructor sets only the two references to null. A
      * fresh object therefore reports page 0, not finished, with no thread and no component
      * engines.
      */
     Thread thread;
     int layoutPageNumber;
     boolean finished;
     ComponentEngineInfo[] componentEngineInfos;
     
     public StreamEngineInfo(){
         thread = null;
         componentEngineInfos = null;
     }

    /**
     * set the finished layout page number
     *
     */
    public void setLayoutPageNumber(int value){
        layoutPageNumber =value;
    }
    /**
     * get the finished layout page number
     *
     */
    public int getLayoutPageNumber(){
        return layoutPageNumber;
    }

    /**
     * set whether the stream layout engine has finished
     *
     */
    public void setFinished(boolean value){
        finished = value;
    }
    /**
     * check whether the stream layout engine has finished
     *
     */
    public boolean isFinished(){
        return finished;
    }

    /**
     * set engine info to all engine specifications
     *
     */
    public void setAllComponentEngineInfo(ComponentEngineInfo[] allEngineInfo){
        // The array is kept by reference, not copied, so later changes made by the caller show up
        // here and in toString.
        this.componentEngineInfos = allEngineInfo;
    }
    /**
     * get engine info to all engine specifications
     *
     */
    public ComponentEngineInfo[] getAllComponentEngineInfo(){
        // Returns the stored array itself, or null if none was ever set.
        return componentEngineInfos;
    }

    /**
     * set thread of layout engine
     *
     */
    public void setThread(Thread thread){
        this.thread = thread;
    }
    /**
     * get thread of layout engine
     *
     */
    public Thread getThread(){
        return thread;
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer("StreamEngine currentPageNumber=");
        buffer.append(layoutPageNumber);
        buffer.append(new StringBuffer( " isFinished=").append(finished).toString());
        if (thread != null) {
            buffer.append("\n\tThreads: ");
            buffer.append( thread);
        }

        if (componentEngineInfos != null) {
            buffer.append("\n\tComponent Engines:");

            for(int i=0; i < componentEngineInfos.length; i++) {
                if (componentEngineInfos[i] == null) {
                    buffer.append("\n\t\tnull");
                } else {
                    // A component's text may span several lines. Each line is re-indented by two
                    // tabs so it nests under the "Component Engines" heading.
                    BufferedReader reader = new BufferedReader( new StringReader( componentEngineInfos[i].toString()));
                    String aline = null;
                    // The reader wraps an in-memory string, so the IOException branch is left
                    // empty.
                    try {
                        while((aline = reader.readLine())!= null) {
                            buffer.append("\n\t\t").append( aline );
                        }
                    } catch (IOException ioe) {
                    }
                }
            }            
        }
        return buffer.toString();
    }
 
}
