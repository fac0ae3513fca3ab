/*
 * Marker query-engine exception with no fields and no message of its own.
 */
package jet.universe.exception;

public class CannotUseGlobalVarInFrmlWhere extends Exception implements QueryEngineException
{
    public CannotUseGlobalVarInFrmlWhere() {
    }
}
