/*
 * Declares a string search stepped by findNext and ended by endFind.
 */
package guitools.toolkit;

// to find string.

public interface Find {
    public boolean findNext(
        String strfind, boolean matchCase, boolean matchWrap, boolean backSearch);

    public void endFind();
}
