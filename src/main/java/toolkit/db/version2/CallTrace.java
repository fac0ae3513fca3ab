/*
 * Exception created only to record the caller's stack in debug logs.
 */
package toolkit.db.version2;

public class CallTrace extends Exception {
  public CallTrace() {
    super();
  }
  public CallTrace(String mesg) {
    super(mesg);
  }
}
