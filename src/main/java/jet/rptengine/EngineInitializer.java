package jet.rptengine;

/**
 * Prepares an engine run: parameters, data containers and their queries (JEngineInitializer).
 */
public interface EngineInitializer {
}
