package jet.util;

/**
 * A stack of int values; the stack of guitools.toolkit with the isEmpty test of the collections.
 */
public class IntStack extends guitools.toolkit.IntStack
{
    public boolean isEmpty()
    {
        // Adds no state. It only gives empty() the name collections use.
        return empty();
    }
}
