package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * A record that no buffer cursor stands behind (it keeps its values itself): the engine uses it
 * as it is instead of making a record of its cursor.
 */
public interface RecordWithoutBuffer extends JRecord {
}
