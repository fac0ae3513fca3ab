package jet.util;

/**
 * Data read and written at any position.
 */
public interface RandomInputOutputable extends RandomInputable, RandomOutputable
{
}
