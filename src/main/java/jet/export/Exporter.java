/*
 * Contract the export engine drives each format writer through: set the error listeners, then
 * export to a named file, which returns a list, or into a stream.
 */
package jet.export;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.EngineErrorListener;

public interface Exporter {
    List exportToFile(String fileName) throws ExpException, JRStopEngineException;

    void exportToStream(OutputStream out) throws ExpException, JRStopEngineException;

    void setListeners(EngineErrorListener[] listeners);
}
