package jet.udo;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.rptengine.EngineInfo;

/**
 * Result creator that also receives the engine info.
 */
public interface JRObjectResultCreatorExt extends JRObjectResultCreator {

    /**
     * Overload for creators that need engine state; JHyperLinkCrtr reads its precision flag from
     * it.
     */
    public abstract JRObjectResult createJRObjectResult(JRObjectTemplate reportobjecttemplate, Record record, EngineInfo engineinfo);
    
}
