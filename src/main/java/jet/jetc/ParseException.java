package jet.jetc;

/**
 * The text form of a report or catalog does not follow its grammar; the message tells the line
 * and what was found there.
 */
public class ParseException extends Exception {
    /**
     * The message carries the line and the text found there; no other detail is kept.
     */
    public ParseException(String message) {
        super(message);
    }
}
