package jet.udo;

import jet.connect.Record;
import jet.report.JRObjectTemplate;

/**
 * Listener notified while the records of a group are fetched.
 *
 */
public interface JRGroupListener {
    /**
     * Gives the listener the template whose group records are being fetched.
     */
    public abstract void setTemplate(JRObjectTemplate template);

    public abstract void prepareFetchRecords();

    public abstract void finishFetchRecords();

	/**
	 * Receives each record of the group as it is fetched.
	 */
	public abstract void fetchNewRecord(Record record);
}
