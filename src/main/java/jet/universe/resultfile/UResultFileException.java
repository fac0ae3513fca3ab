package jet.universe.resultfile;

/**
 * A failure while a query result file is made or read. The code tells the step: 1 the query,
 * 2 the parameter values, 3 the record model, 4 the column files, 6 reading the rows, 7 writing
 * the result file, 8 writing the description file.
 */
public class UResultFileException extends Exception {

	/**
	 * The message is passed to Exception and is what getMessage returns.
	 */
	public UResultFileException(int code, String message) {
		super(message);
	}
}
