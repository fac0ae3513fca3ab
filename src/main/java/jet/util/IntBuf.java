package jet.util;

/**
 * An int buffer that values are appended to, then taken out as an array.
 */
public class IntBuf extends IntVector
{
}
