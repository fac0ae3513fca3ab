package jet.udo;

/**
 * User-defined object.
 */

public interface TextGeneratable {
    /**
     * Generate text for current UDO.
     */
    public abstract String toText();
}
