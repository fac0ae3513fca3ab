package toolkit.db;

/**
 * Thrown when a query's model can't be rebuilt from the parse tree of its SQL statement, for
 * a statement part the model does not hold.
 */
public class ReloadQueryException extends Exception {
  /**
   * The message is all the exception carries; no cause is chained.
   */
  public ReloadQueryException(String message) {
    super(message);
  }
}
