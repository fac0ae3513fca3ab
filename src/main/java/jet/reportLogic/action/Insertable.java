package jet.reportLogic.action;

/**
 * Implemented by actions that place a prepared object into the report.
 */
public interface Insertable {
	/**
	 * Performs the insert.
	 */
	public void insert();
}
