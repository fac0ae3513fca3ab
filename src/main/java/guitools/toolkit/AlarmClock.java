/*
 * Single-method callback whose clock method takes no arguments and returns nothing.
 */
package guitools.toolkit;

public interface AlarmClock {
    void clock();
}
