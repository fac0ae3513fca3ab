package jet.rptengine;

/**
 * What a result creator may learn about the engine that runs it (the engine itself, JReportEngine).
 */
public interface EngineInfo {
}
