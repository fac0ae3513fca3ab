package jet.util;

/**
 * An engine whose work a CPUToken checks.
 */
public interface tokenChecker
{
}
