/*
 * Vector property also readable as int or String arrays.
 */
package jet.convert;

import java.util.Vector;

public abstract interface VectorInfo extends PropInfo {

    public abstract Vector get();
    public abstract int[] toIntArray();

    public abstract String[] toStringArray();

}
