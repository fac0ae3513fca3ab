package jet.controls;

/**
 * 属性超出范围时进入此类
 * 
 */
public class PropertyOutofRangeException extends RuntimeException {

    /**
     * Constructor for the PropertyOutofRangeException object
     */
    public PropertyOutofRangeException() {
        // Unchecked, so methods may throw it without a throws clause.
        super();
    }
}
