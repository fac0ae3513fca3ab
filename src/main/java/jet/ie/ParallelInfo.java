/*
 * Holds a size, parallel int arrays paraLen and paraPos, and a name table; setParaSize reallocates
 * both arrays at that size.
 */
package jet.ie;

import java.util.Hashtable;

public class ParallelInfo {
    protected int size;
    protected int[] paraLen;
    protected int[] paraPos;
    protected Hashtable nameIndex = new Hashtable();

    public ParallelInfo() {
    }

    public void setParaSize(int size) {
        this.size = size;
        this.paraLen = new int[size];
        this.paraPos = new int[size];
    }
}
