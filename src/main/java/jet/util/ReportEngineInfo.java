package jet.util;

/**
 * What a report engine is doing, for the engine monitor: its id and name, the threads of its
 * thread group, and the state of its layout and export engines.
 */
public class ReportEngineInfo {
    /**
     * The array from setAllThreads is stored as given, and toString does not print it.
     */
    Thread[] allThreads = null;
    long engineID;
    String engineName;
    StreamEngineInfo streamEngineInfo = null;
    ExportEngineInfo exportEngineInfo = null;

    public void setAllThreads(Thread[] threads) {
        this.allThreads = threads;
    }

    public Thread[] getAllThreads() {
        return allThreads;
    }

    public void setEngineID(long id) {
        this.engineID = id;
    }

    public long getEngineID() {
        return engineID;
    }

    public void setEngineName(String name) {
        this.engineName = name;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setStreamEngineInfo(StreamEngineInfo info) {
        this.streamEngineInfo = info;
    }

    public StreamEngineInfo getStreamEngineInfo() {
        return streamEngineInfo;
    }

    public void setExportEngineInfo(ExportEngineInfo info) {
        this.exportEngineInfo = info;
    }

    public ExportEngineInfo getExportEngineInfo() {
        return exportEngineInfo;
    }

    public String toString() {
        // Each engine info goes on its own tab-indented line; one that was never set prints as
        // "null".
        return "ReportEngine engineID=" + engineID + "; engineName=" + engineName + "\n\t"
                + streamEngineInfo + "\n\t" + exportEngineInfo;
    }
}
