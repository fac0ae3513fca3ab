/*
 * Checked exception for an unsupported image format, with a default message or the caller's own.
 */
package jet.datastream.render;

public class UnSupportedImageTypeException extends Exception {


    public UnSupportedImageTypeException() {
        super("Unsupported image format");
    }

    public UnSupportedImageTypeException(String     message) {
        super(message);
    }

}
