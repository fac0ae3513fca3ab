/*
 * Wraps an int count that starts at zero or a given value and moves up or down by one or any
 * amount.
 */
package jet.util;

/**
 * A simple mutable integer counter.
 *
 */

public class Counter
{
    /**
     * Package-private, so classes in jet.util can read it directly.
     */
    int count;

    public Counter()
    { count = 0; }

    public Counter(int countNum)
    { count = countNum; }

    public final void increase()
    { count++; }

    public final void increase(int amount)
    { count += amount; }

    public final void decrease()
    { count--; }

    public final void decrease(int amount)
    { count -= amount; }

    public final int getCount()
    { return count; }
}
