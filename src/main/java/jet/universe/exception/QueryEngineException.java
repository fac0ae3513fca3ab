/*
 * Empty marker interface; it declares no methods and is implemented by several exception classes
 * here.
 */
package jet.universe.exception;

public interface QueryEngineException
{
}
