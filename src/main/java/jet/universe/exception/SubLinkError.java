/*
 * Query-engine exception storing one field name; it sets no message, so getMessage returns null as
 * Exception does by default.
 */
package jet.universe.exception;

public class SubLinkError extends Exception implements QueryEngineException
{
    private String invalidFieldName;
    
    public SubLinkError(String invalidFieldName) {
        this.invalidFieldName = invalidFieldName;
    }
    
    public String getInvalidFldName() {
        return this.invalidFieldName;
    }
}
