/*
 * An unchecked exception that carries only a message string.
 */
package jet.controls.editor;

public class ActionException extends RuntimeException {
    public ActionException(String sException) {
        super(sException);
    }
}
