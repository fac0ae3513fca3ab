package jet.export.print;

import jet.JRException;

/**
 * Thrown when a print request names a printer, media, tray or other print attribute that the
 * print service does not have, or when printing cannot be done at all; identified by its
 * numeric error code and the offending value.
 */
public class NoSuchPrintAttributeException extends JRException {
    /**
     * Creates a NoSuchPrintAttributeException object with the specified error code.
     * @param key The error code sequence number
     */
    public NoSuchPrintAttributeException(int key) {
        super(key);
    }

    /**
     * Creates a NoSuchPrintAttributeException object with the specified error code and the
     * value that was not found, passed as the formatting argument.
     * @param key The error code sequence number
     * @param value The printer, media or attribute that was not found
     */
    public NoSuchPrintAttributeException(int key, String value) {
        // The value is the only formatting argument of the message for the code.
        super(key, new Object[] {value}, null);
    }
}
