package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;

/**
 * Creates the result object of a user-defined object.
 */
public interface JRObjectResultCreator {

    /**
     * Builds one result object from the template and the current record.
     */
    public abstract JRObjectResult createJRObjectResult(JRObjectTemplate reportobjecttemplate, Record record);
    
}
