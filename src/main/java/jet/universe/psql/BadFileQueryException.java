/*
 * Plain checked exception offering constructors with and without a message.
 */
package jet.universe.psql;

public class BadFileQueryException  extends Exception {

    public BadFileQueryException() {
        super();
    }

    public BadFileQueryException(String s) {
        super(s);
    }

}
